/*
 * Mutable update configuration whose enum fields start at Single, Active and Firmware, so a fresh
 * instance describes a single-device, active firmware update. The paths, the battery threshold and
 * the partial read length are stored as given, with no checks against each other or against the
 * chosen target.
 */
package com.lorvevel.sdk.api.ota;

/** How to run an update: single device or pair, transfer mode, image paths and battery minimum. */
public class FotaSettings {
    public enum FotaTargetEnum {
        Single,
        Dual
    }

    public enum FotaModeEnum {
        Active,
        Background,
        Adaptive
    }

    /** What the image updates: the firmware or the file system. */
    public enum FotaTypeEnum {
        Firmware,
        FileSystem
    }

    private FotaTargetEnum fotaTarget = FotaTargetEnum.Single;
    private FotaModeEnum fotaMode = FotaModeEnum.Active;
    private FotaTypeEnum fotaType = FotaTypeEnum.Firmware;
    private String leftBinFilePath;
    /**
     * The right image path is kept even for a Single target; nothing here clears it or requires
     * it.
     */
    private String rightBinFilePath;
    /**
     * Zero until set; the class never compares it against any battery level.
     */
    private int batteryLevelThrd;
    /**
     * A length in kilobytes, stored as given; it reads zero until set.
     */
    private int partialReadFlashLengthKB;

    public FotaTargetEnum getFotaTarget() {
        return fotaTarget;
    }

    public void setFotaTarget(FotaTargetEnum fotaTarget) {
        this.fotaTarget = fotaTarget;
    }

    public FotaModeEnum getFotaMode() {
        return fotaMode;
    }

    public void setFotaMode(FotaModeEnum fotaMode) {
        this.fotaMode = fotaMode;
    }

    public FotaTypeEnum getFotaType() {
        return fotaType;
    }

    public void setFotaType(FotaTypeEnum fotaType) {
        this.fotaType = fotaType;
    }

    /**
     * True only for Background; Adaptive and Active both return false.
     */
    public boolean isBackgroundFOTA() {
        return fotaMode == FotaModeEnum.Background;
    }

    public String getLeftBinFilePath() {
        return leftBinFilePath;
    }

    public void setLeftBinFilePath(String leftBinFilePath) {
        this.leftBinFilePath = leftBinFilePath;
    }

    public String getRightBinFilePath() {
        return rightBinFilePath;
    }

    public void setRightBinFilePath(String rightBinFilePath) {
        this.rightBinFilePath = rightBinFilePath;
    }

    public int getBatteryLevelThrd() {
        return batteryLevelThrd;
    }

    public void setBatteryLevelThrd(int batteryLevelThrd) {
        this.batteryLevelThrd = batteryLevelThrd;
    }

    public int getPartialReadFlashLengthKB() {
        return partialReadFlashLengthKB;
    }

    public void setPartialReadFlashLengthKB(int partialReadFlashLengthKB) {
        this.partialReadFlashLengthKB = partialReadFlashLengthKB;
    }
}
