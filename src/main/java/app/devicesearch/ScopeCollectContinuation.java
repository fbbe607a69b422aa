package app.devicesearch;

import app.datastore.ConnectionFlow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Stores the result and label of an emit call so they survive a resume.
 */
public final class ScopeCollectContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ConnectionFlow flow;

    public ScopeCollectContinuation(ConnectionFlow flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this call to emit as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
