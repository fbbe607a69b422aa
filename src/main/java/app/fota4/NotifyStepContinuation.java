package app.fota4;

public final class NotifyStepContinuation extends h9.c_2 {
    public NotifyStepContinuation(FirmwareRepository source, f9.e_2 continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object r(Object paramObject) {
        this.result = paramObject;
        this.label |= Integer.MIN_VALUE;
        // Re-enters getAirFlowSpecialFirmware with this continuation after marking label's sign
        // bit.
        return this.source.getAirFlowSpecialFirmware(this);
    }

    public Object result;
    public int label;
    public final FirmwareRepository source;
}
