/*
 * Carries up to four link UUIDs, set once in a constructor and afterwards only read through the
 * getters.
 */
package com.lorvevel.sdk.api.utils;

import java.util.UUID;

/**
 * The UUIDs a connection uses. Built from one UUID it is the SPP service UUID, and the BLE
 * service, TX and RX UUIDs stay unset.
 */
public class ConnectionUUID {
    private final UUID sppUUID;
    private final UUID bleServiceUUID;
    private final UUID bleTxUUID;
    private final UUID bleRxUUID;

    public ConnectionUUID(UUID sppUUID) {
        // Passes null for the three BLE UUIDs, so an instance built this way has no BLE service,
        // TX or RX UUID to offer and those getters return null.
        this(sppUUID, null, null, null);
    }

    public ConnectionUUID(UUID sppUUID, UUID bleServiceUUID, UUID bleTxUUID, UUID bleRxUUID) {
        this.sppUUID = sppUUID;
        this.bleServiceUUID = bleServiceUUID;
        this.bleTxUUID = bleTxUUID;
        this.bleRxUUID = bleRxUUID;
    }

    public UUID getSppUUID() {
        return sppUUID;
    }

    public UUID getBleServiceUUID() {
        return bleServiceUUID;
    }

    public UUID getBleTxUUID() {
        return bleTxUUID;
    }

    public UUID getBleRxUUID() {
        return bleRxUUID;
    }
}
