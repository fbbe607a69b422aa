package app.fota5;

import app.connectmgr.handlers.IndexedFlowCollector;

/**
 * Resumption state for a suspended collect call on the owning collector; result holds the value it
 * resumes with.
 */
public final class UpdateCheckContinuation extends h9.c_2 {
    public final IndexedFlowCollector owner;
    public Object result;
    public int label;

    public UpdateCheckContinuation(IndexedFlowCollector owner, f9.e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object r(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping the other bits, then re-enters collect with this
        // object.
        this.label |= Integer.MIN_VALUE;
        return owner.collect(null, this);
    }
}
