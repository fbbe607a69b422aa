package app.fota4;

import java.io.File;

import app.connectmgr.handlers.ConnectManagerCoroutine;
import app.datastore.IndexedFlowCollector;
import app.fota.flow.FirmwareFlowFactory;
import app.fota.model.Side;
import app.fota.model.TransportType;

/**
 * Builds Left and Right update flows for one device and combines them into a single z9.z_2.
 */
public final class ConnectTask extends h9.i_2 implements n9.p_2 {
    public final FirmwareFlowFactory repository;
    public final String deviceAddress;
    public final String peerAddress;
    public final int retries;
    public final File file;
    public final TransportType transportType;
    public final boolean flag;

    public ConnectTask(
            FirmwareFlowFactory repository,
            String deviceAddress,
            String peerAddress,
            int retries,
            File file,
            TransportType transportType,
            boolean flag,
            f9.e_2 continuation
    ) {
        super(2, continuation);
        this.repository = repository;
        this.deviceAddress = deviceAddress;
        this.peerAddress = peerAddress;
        this.retries = retries;
        this.file = file;
        this.transportType = transportType;
        this.flag = flag;
    }

    @Override
    public final Object l(Object p1, Object p2) {
        return ((ConnectTask) this.p(p1, (f9.e_2) p2)).r(b9.n_2.a);
    }

    @Override
    public final f9.e_2 p(Object value, f9.e_2 continuation) {
        return new ConnectTask(
                this.repository,
                this.deviceAddress,
                this.peerAddress,
                this.retries,
                this.file,
                this.transportType,
                this.flag,
                continuation);
    }

    @Override
    public final Object r(Object p1) {
        final Object suspended = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(p1);
        final Side left = Side.Left;
        final Side right = Side.Right;
        // Both flows share every argument except side. Left is wrapped with 5 and Right with 4,
        // passed as given.
        final IndexedFlowCollector indexedFlowCollector = new IndexedFlowCollector(FirmwareFlowFactory.createFlow(repository, deviceAddress, peerAddress, retries, file, left, transportType, flag), 5);
        final IndexedFlowCollector indexedFlowCollector2 = new IndexedFlowCollector(FirmwareFlowFactory.createFlow(repository, deviceAddress, peerAddress, retries, file, right, transportType, flag), 4);

        // Only the Right collector goes through ConnectManagerCoroutine; the Left one is handed to
        // z9.z_2 directly.
        final ConnectManagerCoroutine connectManagerCoroutine = new ConnectManagerCoroutine(indexedFlowCollector2, null, 1);
        return new z9.z_2(indexedFlowCollector, connectManagerCoroutine);
    }
}
