package app.beldano;

import app.datastore.x_2;

public final class DelegatingContinuation extends h9.c_2 {
    public final x_2 delegate;
    public int label;
    public Object result;

    public DelegatingContinuation(x_2 flow, f9.e_2 continuation) {
        super(continuation);
        this.delegate = flow;
    }

    /**
     * Keeps the resumed value and sets the top bit of label, then calls delegate.f again with this
     * object as its continuation.
     */
    @Override // h9.c_2
    public final Object r(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.f(null, this);
    }
}
