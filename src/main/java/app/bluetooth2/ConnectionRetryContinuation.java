package app.bluetooth2;

import app.datastore.ConnectionFlow;

/**
 * Holds label and result for re-entering ConnectionFlow.connect with this same object.
 */
public final class ConnectionRetryContinuation extends h9.c_2 {
    public int label;
    public Object result;
    public final ConnectionFlow owner;

    public ConnectionRetryContinuation(ConnectionFlow owner, f9.e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object r(Object result) {
        this.result = result;
        // The sign bit of label is set before connect is called again, and the lower bits are left
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return owner.connect(null, this);
    }
}
