package app.fota4;

public final class ConnectContinuation extends h9.c_2 {
    public final StatusCollector owner;
    public Object result;
    public int label;

    public ConnectContinuation(StatusCollector owner, f9.e_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object r(Object result) {
        this.result = result;
        // Sets label's sign bit before re-entering f with this continuation as its state.
        label |= Integer.MIN_VALUE;
        return this.owner.f(null, this);
    }
}
