package app.beldano;

import androidx.datastore.core.DataStore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation extends ContinuationImpl {
    public final DataStore delegate;
    public int label;
    public Object result;

    public DelegatingContinuation(DataStore flow, Continuation continuation) {
        super(continuation);
        this.delegate = flow;
    }

    /**
     * Keeps the resumed value and sets the top bit of label, then calls delegate.updateData again
     * with this object as its continuation.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.updateData(null, this);
    }
}
