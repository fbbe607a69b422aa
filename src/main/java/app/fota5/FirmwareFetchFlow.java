/*
 * Starts a firmware update for a downloaded file. An instance built with the target addresses,
 * side and transport acts as a template: invoke calls create, which copies those values and the
 * file into a fresh instance, then runs invokeSuspend on it and returns its result.
 */
package app.fota5;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.io.File;

import app.fota.model.Side;
import app.fota.model.TransportType;
import app.ble.device.BleSession;

/**
 * Hands the given firmware file to the update engine for the addresses, sides and link captured at
 * construction.
 */
public final class FirmwareFetchFlow extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareUpdateViewModel store;
    public final String bleAddress;
    public final String clsAddress;
    public final Side side;
    public final TransportType transportType;
    /**
     * Set only by create and cast back to File in invokeSuspend.
     */
    public Object file;

    public FirmwareFetchFlow(
            FirmwareUpdateViewModel store,
            String bleAddress,
            String clsAddress,
            Side side,
            TransportType transportType,
            Continuation continuation) {
        super(2, continuation);
        this.store = store;
        this.bleAddress = bleAddress;
        this.clsAddress = clsAddress;
        this.side = side;
        this.transportType = transportType;
    }

    @Override
    public final Object invoke(Object file, Object continuation) {
        // Unlike the state-loop lambdas, this returns what invokeSuspend returns instead of Unit.
        return ((FirmwareFetchFlow) create((File) file, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object file, Continuation continuation) {
        FirmwareFetchFlow firmwareFetchFlow =
                new FirmwareFetchFlow(
                        this.store,
                        this.bleAddress,
                        this.clsAddress,
                        this.side,
                        this.transportType,
                        continuation);
        firmwareFetchFlow.file = file;
        return firmwareFetchFlow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resume value is a failure. invoke always passes Unit, so on that path
        // this never throws.
        ResultKt.throwOnFailure(result);
        File file = (File) this.file;
        // Closes the shared BLE session before the update starts. The update's flow becomes this
        // block's result.
        BleSession.close();
        // All five captured values and the file are passed straight through, and none of them is
        // checked here.
        return store.prefs.download(bleAddress, clsAddress, file, side, transportType);
    }
}
