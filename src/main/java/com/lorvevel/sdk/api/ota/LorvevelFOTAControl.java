/*
 * Declares the firmware-update control of one device. A transfer reports a 0..100 progress and a
 * FotaStatus to a LorvevelFOTAStatusListener. That listener is either the one handed to
 * startDataTransfer or one added through registerOTAStatusListener.
 */
package com.lorvevel.sdk.api.ota;

import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.utils.FotaStatus;

/** Firmware update of one device: read what is installed, transfer an image, then apply it. */
public interface LorvevelFOTAControl {
    /** Hears the progress (0..100) and status of a transfer. */
    interface LorvevelFOTAStatusListener {
        void onFotaProgressChanged(int progress);

        void onFotaStatusChanged(FotaStatus status);
    }

    FotaInfo requestDFUInfo();

    /**
     * The target names which FotaSettings target is asked; requestROFSVersion takes the same kind
     * of target.
     */
    FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum target);

    RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum target);

    void preTransferInit();

    boolean startDataTransfer(FotaSettings settings, LorvevelFOTAStatusListener listener);

    boolean stopDataTransfer();

    void postTransferCleanup();

    /** Reboots into the new firmware when every battery is at least batteryThreshold. */
    boolean applyNewFirmware(int batteryThreshold);

    void registerOTAStatusListener(LorvevelFOTAStatusListener listener);

    void unregisterOTAStatusListener(LorvevelFOTAStatusListener listener);

    FotaStatus getOTAStatus();

    int getCurrentProgress();

    LorvevelDevice getDevice();

    void destroy();
}
