/*
 * Both fields are set once by the constructor. payload is the caller's array itself, not a copy,
 * so later writes to it show here.
 */
package com.galvozo.devicemanager.cmd;

/**
 * A reassembled frame of command type 3: a message the device sends on its own. Holds the
 * command code and the merged payload.
 */
public final class Notification {
    public final byte command;
    public final byte[] payload;

    public Notification(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }
}
