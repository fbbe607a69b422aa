/*
 * Creates Handlers whose messages are asynchronous, so synchronization barriers do not hold them
 * back. Loading the object eagerly builds a HandlerContext on the main looper and drops the
 * result, ignoring any failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.mainthread

import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext
import java.lang.reflect.InvocationTargetException

object MainHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds the main-thread dispatcher eagerly; a failure is ignored
        try {
            HandlerContext(createHandler(Looper.getMainLooper()))
        } catch (throwable: Throwable) {
        }
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun createHandler(looper: Looper?): Handler {
        // From API 28, the public Handler.createAsync is looked up and invoked reflectively, and
        // exceptions it throws arrive wrapped in InvocationTargetException.
        if (VERSION.SDK_INT >= VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        } else {
            try {
                // Below API 28, the hidden (Looper, Callback, boolean) constructor is used with
                // async set to true.
                return Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true) as Handler
            } catch (e: NoSuchMethodException) {
                // Without that constructor, a plain synchronous Handler is returned, and a null
                // looper throws here.
                return Handler(looper!!)
            }
        }
    }
}
