package support

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The exception handler that a screen adds to its lifecycle scope: an uncaught exception in one of
 * the screen's coroutines is logged under the screen's name (kind 0: an activity, 1: a fragment).
 */
class LifecycleScopeContext(private val owner: LifecycleOwner, private val kind: Int) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val scope = if (kind == 0) "activity" else "fragment"
        Log.e(owner.javaClass.simpleName, "uncaught in the $scope scope", exception)
    }
}
