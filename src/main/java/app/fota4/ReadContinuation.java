package app.fota4;

import app.datastore.ConnectionFlow;

public final class ReadContinuation extends h9.c_2 {
    public final ConnectionFlow flow;
    public Object result;
    public int label;

    public ReadContinuation(ConnectionFlow flow, f9.e_2 continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object r(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Resumes into collectFlow just as CollectContinuation does, with null as the first
        // argument.
        return this.flow.collectFlow(null, this);
    }
}
