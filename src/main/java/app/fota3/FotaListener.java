package app.fota3;

import device.DeviceRole2;
import model.DualFotaAction;
import model.DualFotaInfo;
import model.FotaState;
import model.HostDataCache;

/**
 * Callback set for the update flow. onError also carries the DeviceRole2 that the message refers
 * to.
 */
public interface FotaListener {
    void onStart();

    void onFinish();

    void onCancel();

    void onProgress(int curr, int range);

    void onReset();

    void onResult(boolean suc);

    void onStateChanged(HostDataCache hostDataCache);

    void onCommand(DualFotaInfo dualFotaInfo);

    void onEvent(DualFotaAction dualFotaAction);

    void onResponse(FotaState fotaState);

    void onError(DeviceRole2 role, String msg);
}
