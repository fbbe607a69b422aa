package com.lorvevel.sdk.api.utils;

/** State of a firmware update as reported to the app. */
public enum FotaStatus {
    STATUS_UNKNOWN,
    STATUS_STARTED,
    STATUS_SUCCEED,
    STATUS_REBOOT,
    STATUS_AUTO_REBOOT,
    USER_CANCELLED,
    BATTERY_LOW,
    CONNECTION_ERROR,
    INTERRUPTED,
    RESPONSE_TIMEOUT,
    EXCEPTION,
    ERROR_STATUS,
    FOTA_BIN_FILE_NOT_FOUND,
    FOTA_START_FAIL,
    RHO_FAIL;

    /** The status at this position of values(); out of range gives STATUS_UNKNOWN. */
    public static FotaStatus getEnum(int index) {
        FotaStatus[] all = values();
        return index >= 0 && index < all.length ? all[index] : STATUS_UNKNOWN;
    }
}
