/*
 * All fields are final and set only by the constructor. random is the caller's array itself, so
 * changing that array changes this record.
 */
package com.galvozo.devicemanager.db;

/**
 * A row of base_device: the device address (primary key), its name and its random bytes.
 */
public final class BaseDevice {
    public final String address;
    public final String name;
    public final byte[] random;

    public BaseDevice(String address, String name, byte[] random) {
        this.address = address;
        this.name = name;
        this.random = random;
    }
}
