package app.fota4;

import java.io.File;

import app.fota.flow.FirmwareFlowFactory;
import app.fota.model.Side;
import app.fota.model.TransportType;

/**
 * This is a coroutine body that builds the firmware-update flow for the chosen side from the
 * captured fields.
 */
public final class ConnectDataTask extends h9.i_2 implements n9.p_2 {
    public final File file;
    public final TransportType transportType;
    public final boolean flag2;
    public final Side side;
    public final FirmwareFlowFactory repository;
    public final String deviceAddress;
    public final String peerAddress;

    public ConnectDataTask(Side side, FirmwareFlowFactory repository, String deviceAddress, String peerAddress, File file, TransportType transportType, boolean flag2, f9.e_2 continuation) {
        super(2, continuation);
        this.side = side;
        this.repository = repository;
        this.deviceAddress = deviceAddress;
        this.peerAddress = peerAddress;
        this.file = file;
        this.transportType = transportType;
        this.flag2 = flag2;
    }

    @Override
    public final f9.e_2 p(Object value, f9.e_2 continuation) {
        // Copies every captured field into a new instance bound to the given continuation; value
        // is not used.
        return new ConnectDataTask(this.side, this.repository, this.deviceAddress, this.peerAddress, this.file, this.transportType, this.flag2, continuation);
    }

    @Override
    public final Object l(Object value, Object continuation) {
        // Each call runs a fresh copy, starting it with b9.n_2.a as the result.
        return ((ConnectDataTask) this.p(value, (f9.e_2) continuation)).r(b9.n_2.a);
    }

    @Override
    public final Object r(Object result) {
        Object object = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);
        // DualInSingle goes through ConnectTask, which builds separate Left and Right flows. Every
        // other side gets one flow for that side.
        if (this.side == Side.DualInSingle) {
            String deviceAddress = this.deviceAddress;
            String peerAddress = this.peerAddress;
            File file = this.file;
            TransportType transportType = this.transportType;
            boolean flag2 = this.flag2;
            FirmwareFlowFactory repository = this.repository;

            z9.j_2 executionContext = b9.e_2.u(b9.n_2.a);
            // Retries is passed as 0 and the continuation as null.
            ConnectTask connectTask = new ConnectTask(repository, deviceAddress, peerAddress, 0, file, transportType, flag2, null);

            return b9.e_2.t(connectTask, executionContext);
        }

        FirmwareFlowFactory repository = this.repository;
        String deviceAddress = this.deviceAddress;
        String peerAddress = this.peerAddress;
        File file = this.file;
        Side side = this.side;
        TransportType transportType = this.transportType;
        boolean flag2 = this.flag2;

        // Retries is 0 here too, matching the DualInSingle path.
        return FirmwareFlowFactory.createFlow(repository, deviceAddress, peerAddress, 0, file, side, transportType, flag2);
    }
}
