package app.fota5;

import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.firmware.FirmwareCallback;
import app.firmware.FirmwareOptions;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * For each firmware file, this closes the current BLE session and then starts the upload through
 * the preferences object.
 */
public final class FileUploadCoroutine extends SuspendLambda implements Function2 {
    public Object file;
    public final FirmwareUpdateViewModel viewModel;
    public final String firmwareName;
    public final String firmwareVersion;
    public final FirmwareOptions options;
    public final FirmwareCallback callback;

    public FileUploadCoroutine(FirmwareUpdateViewModel viewModel, String firmwareName, String firmwareVersion, FirmwareOptions options, FirmwareCallback callback, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.firmwareName = firmwareName;
        this.firmwareVersion = firmwareVersion;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Each file gets a fresh instance carrying the same name, version, options and callback.
        return ((FileUploadCoroutine) this.create((File) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FileUploadCoroutine coroutine = new FileUploadCoroutine(this.viewModel, this.firmwareName, this.firmwareVersion, this.options, this.callback, continuation);
        coroutine.file = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        g1.s_2.A(obj);
        File file = (File) this.file;
        GattClient client = BleSession.client;
        // The session is closed before the upload call begins.
        BleSession.close();
        // The result of upload is returned as is, including a suspend marker, so the caller waits
        // on it.
        return viewModel.prefs.upload(this.firmwareName, this.firmwareVersion, file, options, callback);
    }
}
