package app.fota5;

import app.connectmgr.handlers.IndexedFlowCollector;

public final class RebootContinuationAlt extends h9.c_2 {
    public final IndexedFlowCollector handle;
    public Object result;
    public int label;

    public RebootContinuationAlt(IndexedFlowCollector handle, f9.e_2 completion) {
        super(completion);
        this.handle = handle;
    }

    @Override
    public final Object r(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping the rest, then re-enters collect with this object.
        this.label |= Integer.MIN_VALUE;
        return handle.collect(null, this);
    }
}
