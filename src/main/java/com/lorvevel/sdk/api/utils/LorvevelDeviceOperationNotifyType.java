/*
 * Two notification kinds whose getValue numbers, 0 and 1, equal their ordinals.
 */
package com.lorvevel.sdk.api.utils;

/** Kind of a device operation notification. */
public enum LorvevelDeviceOperationNotifyType {
    NOTIFY_PAIRING_MODE_STATE(0),
    NOTIFY_DEVICE_LINK_STATUS(1);

    private final int value;

    LorvevelDeviceOperationNotifyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
