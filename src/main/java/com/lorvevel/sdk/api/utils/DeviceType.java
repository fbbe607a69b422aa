/*
 * Device kinds, with UNKNOWN at ordinal 0 and getName returning the declared name.
 */
package com.lorvevel.sdk.api.utils;

public enum DeviceType {
    UNKNOWN,
    HEADSET,
    EARBUDS,
    SPEAKER,
    DONGLE;

    public String getName() {
        return name();
    }
}
