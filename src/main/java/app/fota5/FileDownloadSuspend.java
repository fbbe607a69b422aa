package app.fota5;

import java.io.File;
import app.ble.device.BleSession;
import app.ble.device.GattClient;

/**
 * Downloads firmware into the given file using the version, URL, digest and policy captured at
 * construction.
 */
public final class FileDownloadSuspend extends h9.i_2 implements n9.p_2 {
    public final FirmwareUpdateViewModel store;
    public final String version;
    public final String url;
    public final app.firmware.Md5Digest md5;
    public final app.firmware.DownloadPolicy policy;
    public Object file;

    public FileDownloadSuspend(
            FirmwareUpdateViewModel store,
            String version,
            String url,
            app.firmware.Md5Digest md5,
            app.firmware.DownloadPolicy policy,
            f9.e_2 continuation) {
        super(2, continuation);
        this.store = store;
        this.version = version;
        this.url = url;
        this.md5 = md5;
        this.policy = policy;
    }

    @Override
    public final Object l(Object file, Object continuation) {
        return ((FileDownloadSuspend) p((File) file, (f9.e_2) continuation)).r(b9.n_2.a);
    }

    @Override
    public final f9.e_2 p(Object file, f9.e_2 continuation) {
        // A fresh instance per call keeps each file in its own object, with the same captured
        // values.
        FileDownloadSuspend fileDownloadSuspend =
                new FileDownloadSuspend(
                        this.store,
                        this.version,
                        this.url,
                        this.md5,
                        this.policy,
                        continuation);
        fileDownloadSuspend.file = file;
        return fileDownloadSuspend;
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 coroutineSingletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);
        File file = (File) this.file;
        GattClient session = BleSession.client;
        // Closes the shared BLE session before the download starts. The download's return value
        // becomes this block's result.
        BleSession.close();
        return store.prefs.download(version, url, file, md5, policy);
    }
}
