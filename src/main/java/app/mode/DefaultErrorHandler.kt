/*
 * A single shared callback that logs a failed Result's exception as a warning and does nothing for
 * a success.
 */
package app.mode

import android.util.Log

/**
 * Result callback for earbud commands whose answer the screen does not wait for: a failed command
 * is only logged.
 */
object DefaultErrorHandler : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        result.exceptionOrNull()?.let { Log.w("DefaultErrorHandler", "command failed", it) }
    }
}
