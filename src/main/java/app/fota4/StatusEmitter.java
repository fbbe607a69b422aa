package app.fota4;

import app.lorvevel.device.Ab155xDeviceControl;
import app.fota.model.FotaResultEvent;

public final class StatusEmitter {
    public final y9.v_2 sink;

    public StatusEmitter(final y9.v_2 sink) {
        super();
        this.sink = sink;
    }

    /**
     * Sends the result event first, then calls g(null) on the sink.
     */
    public void emit(Ab155xDeviceControl fotaResult) {
        FotaResultEvent fotaResultEvent = new FotaResultEvent(fotaResult);
        ((y9.u_2) sink).j(fotaResultEvent);
        ((y9.u_2) sink).g(null);
    }
}
