package app.fota4;

import app.datastore.ConnectionFlow;

public final class CollectContinuation extends h9.c_2 {
    public final ConnectionFlow flow;
    public Object result;
    public int label;

    public CollectContinuation(ConnectionFlow flow, f9.e_2 continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object r(Object result) {
        this.result = result;
        // Sets label's sign bit, then re-enters collectFlow with a null first argument and this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collectFlow(null, this);
    }
}
