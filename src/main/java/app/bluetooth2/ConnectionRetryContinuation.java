package app.bluetooth2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.datastore.ConnectionFlow;

/**
 * Holds label and result for re-entering ConnectionFlow.emit with this same object.
 */
public final class ConnectionRetryContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ConnectionFlow owner;

    public ConnectionRetryContinuation(ConnectionFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before emit is called again, and the lower bits are left
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
