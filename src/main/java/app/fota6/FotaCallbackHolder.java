/*
 * Declares the events a FOTA flow reports: progress comes as an int paired with the DeviceRole2 it
 * belongs to, and a failure carries a FotaStatus2.
 */
package app.fota6;

import role.DeviceRole2;

/** Hears how a FOTA transfer goes: progress per role, completion, failure, reboot and RHO. */
public interface FotaCallbackHolder {
    void onProgress(int progress, DeviceRole2 role);

    void onCompleted();

    void onFailed(FotaStatus2 errorEnum);

    void onTransferCompleted();

    void onRhoNotification();

    void onDeviceRebooted();

    void onRhoCompleted();
}
