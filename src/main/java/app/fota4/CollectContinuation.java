package app.fota4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.datastore.ConnectionFlow;

public final class CollectContinuation extends ContinuationImpl {
    public final ConnectionFlow flow;
    public Object result;
    public int label;

    public CollectContinuation(ConnectionFlow flow, Continuation continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets label's sign bit, then re-enters emit with a null first argument and this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
