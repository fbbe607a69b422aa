/*
 * Names the three link types, each with a numeric value and a display string.
 */
package com.lorvevel.sdk.api.utils;

/** How the SDK reaches the device: classic SPP, a BLE GATT link, or LE audio. */
public enum ConnectionProtocol {
    PROTOCOL_SPP(0, "PROTOCOL_SPP"),
    PROTOCOL_BLE(1, "PROTOCOL_BLE"),
    PROTOCOL_LEA(2, "PROTOCOL_LEA");

    /**
     * Each value equals the constant's ordinal (0, 1, 2) and each name its declared name, so
     * getName gives the same text as name().
     */
    private final int value;
    private final String name;

    ConnectionProtocol(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
