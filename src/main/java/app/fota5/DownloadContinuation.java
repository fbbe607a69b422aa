package app.fota5;

public final class DownloadContinuation extends h9.c_2 {
    public final ManagerCallback owner;
    public Object result;
    public int label;
    public z9.h_2 handle;

    public DownloadContinuation(ManagerCallback owner, f9.e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object r(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping the rest, then re-enters call with this object.
        this.label |= Integer.MIN_VALUE;
        return owner.call(null, this);
    }
}
