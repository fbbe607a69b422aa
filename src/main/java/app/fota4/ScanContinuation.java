package app.fota4;

public final class ScanContinuation extends h9.c_2 {
    public Object result;
    public int label;
    public FirmwareRepository repository;
    public final FirmwareRepository source;
    public String deviceAddress;
    public String peerAddress;

    public ScanContinuation(FirmwareRepository source, f9.e_2 continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object r(Object var) {
        this.result = var;
        this.label |= Integer.MIN_VALUE;
        // Sets label's sign bit and re-enters downloadAndVerify with null arguments, passing this
        // continuation as its state.
        return this.source.downloadAndVerify(null, null, this);
    }
}
