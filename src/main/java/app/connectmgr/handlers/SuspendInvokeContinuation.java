/*
 * Holds the suspended state of IndexedFlowCollector.emit: when resumed it stores the result and
 * calls emit again with itself as the continuation, so emit can carry on with the stored result.
 */
package app.connectmgr.handlers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendInvokeContinuation extends ContinuationImpl {
    public final IndexedFlowCollector target;
    public Object result;
    /**
     * Progress marker for emit; its sign bit is set on each resumption.
     */
    public int label;

    public SuspendInvokeContinuation(IndexedFlowCollector indexedFlowCollector, Continuation continuation) {
        super(continuation);
        this.target = indexedFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags this call as a resumption of the suspended emit.
        this.label |= Integer.MIN_VALUE;
        return this.target.emit((Boolean) null, (Continuation) this);
    }
}
