/*
 * Suspend lambda that picks the firmware update flow for one Side. A DualInSingle side gets a
 * one-item Unit flow that flatMapLatest switches into a ConnectTask, which chains the Left and
 * Right updates. Any other side goes straight to FirmwareFlowFactory.createFlow with that side.
 * Both branches pass 0 as the retry count. create copies every captured field into a new instance,
 * so each invoke runs a fresh copy.
 */
package app.fota4;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import java.io.File;

import app.fota.flow.FirmwareFlowFactory;
import app.fota.model.Side;
import app.fota.model.TransportType;

public final class ConnectDataTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;
    public final TransportType transportType;
    public final boolean flag2;
    public final Side side;
    public final FirmwareFlowFactory repository;
    public final String deviceAddress;
    public final String peerAddress;

    public ConnectDataTask(Side side, FirmwareFlowFactory repository, String deviceAddress, String peerAddress, File file, TransportType transportType, boolean flag2, Continuation continuation) {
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
    public final Continuation create(Object value, Continuation continuation) {
        return new ConnectDataTask(this.side, this.repository, this.deviceAddress, this.peerAddress, this.file, this.transportType, this.flag2, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // Each call runs a fresh copy, starting it with Unit.INSTANCE as the result.
        return ((ConnectDataTask) this.create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the coroutine resumed with a failure, before any flow is built.
        ResultKt.throwOnFailure(result);
        if (this.side == Side.DualInSingle) {
            String deviceAddress = this.deviceAddress;
            String peerAddress = this.peerAddress;
            File file = this.file;
            TransportType transportType = this.transportType;
            boolean flag2 = this.flag2;
            FirmwareFlowFactory repository = this.repository;

            // flowOf emits exactly one Unit, so flatMapLatest runs connectTask once and the result
            // follows the single flow it returns.
            Flow executionContext = FlowKt.flowOf(Unit.INSTANCE);
            // The continuation is null because flatMapLatest calls it through Function2.invoke,
            // and invoke goes through create with a real continuation.
            ConnectTask connectTask = new ConnectTask(repository, deviceAddress, peerAddress, 0, file, transportType, flag2, null);

            return FlowKt.flatMapLatest(executionContext, connectTask);
        }

        FirmwareFlowFactory repository = this.repository;
        String deviceAddress = this.deviceAddress;
        String peerAddress = this.peerAddress;
        File file = this.file;
        Side side = this.side;
        TransportType transportType = this.transportType;
        boolean flag2 = this.flag2;

        // Nothing suspends here: the flow is returned directly and does no work until someone
        // collects it.
        return repository.createFlow(deviceAddress, peerAddress, 0, file, side, transportType, flag2);
    }
}
