package t6;

import app.datastore.ConnectionFlow;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for ConnectionFlow.emit. Resuming re-enters emit with this object so it
 * continues where it stopped.
 */
public final class RetryContinuation extends ContinuationImpl {
    public final ConnectionFlow owner;
    public Object result;
    public int state;

    public RetryContinuation(ConnectionFlow owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the call as resumed from this continuation.
        this.state |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
