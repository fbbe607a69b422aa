/*
 * Cancels a coroutine continuation when its parent job is cancelled, using the cause taken from
 * that job. For a reusable continuation it first loops over the dispatched continuation's reusable
 * slot. If the slot is claimed, the cause is stored there and the handler returns, so the holder
 * of the claim finishes the cancellation. If the slot already holds a Throwable, nothing is done.
 * Otherwise the slot is set to null and the continuation is cancelled.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.JobCancellingNode
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.REUSABLE_CLAIMED

internal class ResumeOnCancel(
    @JvmField val continuation: CancellableContinuationImpl<*>
) : JobCancellingNode() {
    override fun invoke(cause: Throwable?) {
        val parentCause = continuation.getContinuationCancellationCause(job)
        // A reusable continuation postpones the cancellation while its dispatched state is claimed
        if (continuation.isReusable()) {
            val dispatched = continuation.delegate as DispatchedContinuation<*>
            while (true) {
                val state = dispatched._reusableCancellableContinuation.value
                if (state == REUSABLE_CLAIMED) {
                    // A failed compareAndSet means another thread changed the slot, so the loop
                    // reads it again.
                    if (dispatched._reusableCancellableContinuation.compareAndSet(REUSABLE_CLAIMED, parentCause)) {
                        return
                    }
                    continue
                }
                if (state is Throwable) {
                    return
                }
                if (dispatched._reusableCancellableContinuation.compareAndSet(state, null)) {
                    break
                }
            }
        }
        continuation.cancel(parentCause)
        // Only non-reusable continuations are detached from the parent job here; a reusable one
        // stays attached.
        if (!continuation.isReusable()) {
            continuation.detachChild()
        }
    }
}
