/*
 * Holds a remembered phone's address and name, fixed at construction, and the old and new link
 * status bytes. The setters can overwrite the status bytes, so one instance can track later
 * transitions.
 */
package com.lorvevel.sdk.api.message;

/** A phone the earbuds remember, and how its link status changed. */
public class LorvevelLinkDeviceStatus {
    private byte oldStatus;
    private byte newStatus;
    private final byte[] address;
    /**
     * Typed as Object, so callers must cast it according to what the producer stored.
     */
    private final Object name;

    public LorvevelLinkDeviceStatus(byte oldStatus, byte newStatus, byte[] address, Object name) {
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
        this.address = address;
        this.name = name;
    }

    public byte[] getAddress() {
        return address;
    }

    public Object getName() {
        return name;
    }

    public byte getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(byte oldStatus) {
        this.oldStatus = oldStatus;
    }

    public byte getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(byte newStatus) {
        this.newStatus = newStatus;
    }
}
