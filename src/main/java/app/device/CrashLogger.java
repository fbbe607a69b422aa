/*
 * Coroutine exception handler that logs an uncaught throwable's stack trace as an error, tagged
 * with the lifecycle owner's simple class name, then throws that same throwable again; both kind
 * branches take the same steps.
 */
package app.device;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CrashLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final int kind;
    public final LifecycleOwner owner;

    public CrashLogger(LifecycleOwner owner, int kind) {
        // Keying the element by CoroutineExceptionHandler.Key lets a coroutine context find it as
        // its exception handler.
        super(CoroutineExceptionHandler.Key);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        switch (this.kind) {
            case 0:
                Log.e(this.owner.getClass().getSimpleName(), Log.getStackTraceString(th));
                throw CrashLogger.<RuntimeException>rethrow(th);
            default:
                Log.e(this.owner.getClass().getSimpleName(), Log.getStackTraceString(th));
                throw CrashLogger.<RuntimeException>rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original object is thrown unwrapped; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
