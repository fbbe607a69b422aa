/*
 * A suspend lambda called once per firmware File. invoke copies it with the file and runs the
 * copy, which closes the BLE session and returns whatever prefs.upload gives back for the fixed
 * addresses, side and transport type.
 */
package app.fota5;

import kotlin.ResultKt;

import app.ble.device.BleSession;
import app.fota.model.Side;
import app.fota.model.TransportType;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * For each firmware file, this closes the current BLE session and then starts the upload through
 * the update engine.
 */
public final class FileUploadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The File of the current call, set by create; the instance built from the constructor
     * arguments leaves it null.
     */
    public Object file;
    public final FirmwareUpdateViewModel viewModel;
    public final String bleAddress;
    public final String clsAddress;
    public final Side side;
    public final TransportType transportType;

    public FileUploadCoroutine(FirmwareUpdateViewModel viewModel, String bleAddress, String clsAddress, Side side, TransportType transportType, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.bleAddress = bleAddress;
        this.clsAddress = clsAddress;
        this.side = side;
        this.transportType = transportType;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Each file gets a fresh instance carrying the same addresses, side and link.
        return ((FileUploadCoroutine) this.create((File) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FileUploadCoroutine coroutine = new FileUploadCoroutine(this.viewModel, this.bleAddress, this.clsAddress, this.side, this.transportType, continuation);
        coroutine.file = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        File file = (File) this.file;
        // Runs before the upload of every file, so a session left open by an earlier file or step
        // is closed first.
        BleSession.close();
        // The result of upload is passed through unchanged as the result of this call.
        return viewModel.prefs.upload(this.bleAddress, this.clsAddress, file, side, transportType);
    }
}
