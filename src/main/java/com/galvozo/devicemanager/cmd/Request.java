package com.galvozo.devicemanager.cmd;

/**
 * A message the app sends to the device (command type 1); its answer is the Response with the same
 * command code.
 */
public final class Request extends Command {
    public Request(byte command, byte[] payload) {
        super(command, (byte) 1, payload);
    }
}
