package app.device;

import android.util.Log;

import androidx.lifecycle.a0_2;

import coroutines.ExceptionHandler;
import coroutines.ExceptionHandlerKey;

import runtime.ContextElementBase;
import runtime.CoroutineContext;

/**
 * Coroutine exception handler that logs the stack trace under the owner's simple class name and
 * then rethrows the throwable. Both kinds behave the same.
 */
public final class CrashLogger extends ContextElementBase implements ExceptionHandler {
    public final int kind;
    public final a0_2 owner;

    public CrashLogger(a0_2 owner, int kind) {
        super(ExceptionHandlerKey.INSTANCE);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        switch (this.kind) {
            case 0:
                Log.e(this.owner.getClass().getSimpleName(), Log.getStackTraceString(th));
                // The unchecked rethrow lets any throwable, checked or not, escape unwrapped, so
                // the caller sees the original type and stack.
                throw CrashLogger.<RuntimeException>rethrow(th);
            default:
                Log.e(this.owner.getClass().getSimpleName(), Log.getStackTraceString(th));
                throw CrashLogger.<RuntimeException>rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
