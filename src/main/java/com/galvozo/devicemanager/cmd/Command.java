package com.galvozo.devicemanager.cmd;

/**
 * A message of the device protocol: its command code, its command type (2 = response,
 * 3 = notification) and its merged payload.
 */
public class Command {
    private final byte command;
    private final byte commandType;
    private final byte[] payload;

    public Command(byte command, byte commandType, byte[] payload) {
        this.command = command;
        this.commandType = commandType;
        this.payload = payload;
    }

    public byte getCommand() {
        return command;
    }

    public byte getCommandType() {
        return commandType;
    }

    public byte[] getPayload() {
        return payload;
    }
}
