package app.fota4;

public final class WriteStepContinuation extends h9.c_2 {
    public WriteStepContinuation(FirmwareRepository source, f9.e_2 continuation) {
        super(continuation);
        this.source = source;
    }

    public Object result;
    public int label;
    public final FirmwareRepository source;

    @Override
    public final Object r(Object var) {
        this.result = var;
        this.label |= Integer.MIN_VALUE;
        // Re-enters getAirflowFirmware with this continuation after marking label's sign bit.
        return this.source.getAirflowFirmware(this);
    }
}
