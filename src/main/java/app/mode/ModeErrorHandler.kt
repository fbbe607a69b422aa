/*
 * Logs the error that ended the page's state flow and emits nothing, so collection ends without
 * the error being rethrown.
 */
package app.mode

import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlin.coroutines.Continuation

/**
 * The audio page's state flow stops on an error; the error is logged (kind 0).
 */
class ModeErrorHandler(
    val kind: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (FlowCollector<Any?>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        Log.e("AudioPanelFragment", "device state flow failed", error)
    }

    /**
     * catching passes only upstream errors to the handler, with the downstream collector as its
     * first argument; since the handler does not rethrow, the flow then completes normally.
     */
    companion object {
        /** `flow.catch(handler)`, which Java can't name. */
        @JvmStatic
        fun catching(flow: Flow<Any?>, handler: ModeErrorHandler): Flow<Any?> = flow.catch { handler(this, it) }
    }
}
