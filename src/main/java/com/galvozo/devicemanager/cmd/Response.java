package com.galvozo.devicemanager.cmd;

/**
 * A reassembled frame of command type 2: the device's answer to a request.
 */
public final class Response extends Command {
    public Response(byte command, byte[] payload) {
        super(command, (byte) 2, payload);
    }
}
