/*
 * Builds a ten-byte payload of flag, type, four address bytes and four data bytes, then sends it
 * as a CommandPacket with 90 and 0x433.
 */
package net.ixvevel;

import packet.CommandPacket;

public final class BasicPacket extends CommandPacket {
    public final byte type;

    public BasicPacket(byte type, byte flag, byte[] address, byte[] data) {
        super((byte) 90, 0x433, null);
        this.type = type;
        byte[] payload = new byte[10];
        payload[0] = flag;
        payload[1] = type;
        System.arraycopy(address, 0, payload, 2, 4);
        System.arraycopy(data, 0, payload, 6, 4);
        setPayload(payload);
        this.address = address;
    }
}
