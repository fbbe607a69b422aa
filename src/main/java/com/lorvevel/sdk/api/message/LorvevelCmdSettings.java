/*
 * Mutable pair of a raw command byte array, kept by reference, and a single response-type byte;
 * neither is checked or copied.
 */
package com.lorvevel.sdk.api.message;

/** A custom command the app sends as is: the command bytes and the answer type it waits for. */
public class LorvevelCmdSettings {
    private byte[] command;
    private byte respType;

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public byte getRespType() {
        return respType;
    }

    public void setRespType(byte respType) {
        this.respType = respType;
    }
}
