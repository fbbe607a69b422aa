package com.galvozo.devicemanager.cmd;

/**
 * A reassembled frame of command type 3: a message the device sends on its own.
 */
public final class Notification extends Command {
    public Notification(byte command, byte[] payload) {
        super(command, (byte) 3, payload);
    }
}
