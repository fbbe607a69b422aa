/*
 * Declares the callbacks a firmware-update listener receives: run lifecycle (start, finish,
 * cancel, reset, result), progress as current and range counts, state, command, event and response
 * updates, and errors tagged with a device role.
 */
package app.fota3;

import role.DeviceRole2;
import app.fota3.model.DualFotaAction;
import app.fota3.model.DualFotaInfo;
import app.fota3.model.FotaState;
import app.fota3.model.HostDataCache;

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
