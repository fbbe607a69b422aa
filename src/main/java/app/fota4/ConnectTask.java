/*
 * Suspend lambda that turns one device pair and firmware file into a single update flow.
 * FirmwareFlowFactory builds a Left flow and a Right flow with the same address, retry, file,
 * transport and flag values. Each is wrapped in an IndexedFlowCollector, with 5 for Left and 4 for
 * Right, and onCompletion appends the Right one after the Left. create copies all captured fields,
 * and invoke starts that copy with Unit.
 */
package app.fota4;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

import java.io.File;

import app.datastore.IndexedFlowCollector;
import app.fota.flow.FirmwareFlowFactory;
import app.fota.model.Side;
import app.fota.model.TransportType;

/**
 * Builds Left and Right update flows for one device and chains them into a single flow.
 */
public final class ConnectTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareFlowFactory repository;
    public final String deviceAddress;
    public final String peerAddress;
    /**
     * Passed unchanged to both createFlow calls; ConnectDataTask constructs this task with 0.
     */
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
            Continuation continuation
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
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a new instance through create and runs it with Unit as the resume
        // value.
        return ((ConnectTask) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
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
    public final Object invokeSuspend(Object p1) {
        // Rethrows a failed resume value before either flow is created.
        ResultKt.throwOnFailure(p1);
        final Side left = Side.Left;
        final Side right = Side.Right;
        // Both flows are created here, before collection starts, so createFlow runs for Right even
        // if the Left flow later ends with an error and Right is never emitted.
        final IndexedFlowCollector indexedFlowCollector = new IndexedFlowCollector(repository.createFlow(deviceAddress, peerAddress, retries, file, left, transportType, flag), 5);
        final IndexedFlowCollector indexedFlowCollector2 = new IndexedFlowCollector(repository.createFlow(deviceAddress, peerAddress, retries, file, right, transportType, flag), 4);

        // The Right flow is emitted once the Left one has completed without an error.
        return FlowKt.onCompletion(indexedFlowCollector, (collector, cause, continuation) ->
                cause == null ? FlowKt.emitAll((FlowCollector) collector, indexedFlowCollector2, (Continuation) continuation) : Unit.INSTANCE);
    }
}
