/*
 * Both fields are set once by the constructor. payload keeps the caller's array rather than a
 * copy, so changes to that array show here.
 */
package com.galvozo.devicemanager.cmd;

/**
 * A reassembled frame of command type 2: the device's answer to a request. Holds the
 * command code and the merged payload.
 */
public final class Response {
    public final byte command;
    public final byte[] payload;

    public Response(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }
}
