/*
 * Continuation for a suspending ConnectionFlow.emit. On resume it stores the result, sets the sign
 * bit of label and calls emit again with itself.
 */
package app.fota4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.datastore.ConnectionFlow;

public final class ReadContinuation extends ContinuationImpl {
    /**
     * Set once in the constructor; every resume goes back into this flow's emit.
     */
    public final ConnectionFlow flow;
    public Object result;
    public int label;

    public ReadContinuation(ConnectionFlow flow, Continuation continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Resumes into emit just as CollectContinuation does, with null as the first
        // argument.
        return this.flow.emit(null, this);
    }
}
