/*
 * Lists 36 statuses, and getEnum turns a position in that list back into a constant, so the
 * declaration order is part of the contract and must not be changed.
 */
package com.lorvevel.sdk.api.utils;

/**
 * State of a firmware update as reported to the app. The first 32 statuses keep the order of the
 * SDK's internal FotaStatus2 (the controls map one onto the other with getEnum(ordinal)); the
 * states of a running update follow.
 */
public enum FotaStatus {
    STATUS_SUCCEED,
    EXCEPTION,
    INTERRUPTED,
    ERROR_STATUS,
    RESPONSE_TIMEOUT,
    BATTERY_LOW,
    WRONG_PARTITION_ADDR,
    FOTA_BIN_FILE_NOT_FOUND,
    CONNECTION_ERROR,
    USER_CANCELLED,
    DEVICE_CANCELLED,
    DEVICE_CANCELLED_PARTNER_LOSS,
    DEVICE_CANCELLED_FOTA_FAIL,
    DEVICE_CANCELLED_FOTA_TIMEOUT,
    DEVICE_CANCELLED_FOTA_NOT_ALLOWED,
    RESERVED_0,
    RESERVED_1,
    RESERVED_2,
    RESERVED_3,
    RESERVED_4,
    DEVICE_CANCELLED_UNKNOWN_REASON,
    RESERVED_5,
    FOTA_BIN_FILE_SIZE_TOO_LARGE,
    PING_FAIL,
    RHO_FAIL,
    RESERVED_6,
    RESERVED_7,
    RESERVED_8,
    COMMIT_FAIL,
    CMD_RETRY_FAIL,
    FOTA_START_FAIL,
    UNEXPECTED_RHO,
    STATUS_UNKNOWN,
    STATUS_STARTED,
    STATUS_REBOOT,
    STATUS_AUTO_REBOOT;

    /** The status at this position of values(); out of range gives STATUS_UNKNOWN. */
    public static FotaStatus getEnum(int index) {
        // values() returns a fresh array on each call.
        FotaStatus[] all = values();
        // Example: getEnum(5) gives BATTERY_LOW, and getEnum(36), one past the last index 35,
        // gives STATUS_UNKNOWN; STATUS_UNKNOWN is also index 32, so an in-range 32 and an
        // out-of-range index give the same result.
        return index >= 0 && index < all.length ? all[index] : STATUS_UNKNOWN;
    }
}
