/*
 * Wraps a flag, type, address and data payload in a CommandPacket with 90 and 0x431, in either of
 * two layouts.
 */
package net.ixvevel;

import packet.CommandPacket;

public final class ExtendedPacket extends CommandPacket {
    public final byte type;

    public ExtendedPacket(byte type, byte flag, byte[] address, byte[] data) {
        super((byte) 90, 0x431, null);
        this.type = type;
        // Ten-byte layout: flag, type, then the address and data arrays; each array must hold at
        // least four bytes or arraycopy throws.
        byte[] payload = new byte[10];
        payload[0] = flag;
        payload[1] = type;
        System.arraycopy(address, 0, payload, 2, 4);
        System.arraycopy(data, 0, payload, 6, 4);
        setPayload(payload);
        this.address = address;
    }

    public ExtendedPacket(byte type, byte flag, byte[] address, byte[] data, int marker) {
        super((byte) 90, 0x431, null);
        this.type = type;
        // Eleven-byte layout: a fixed 1, then type before flag, then the address and data arrays.
        byte[] payload = new byte[11];
        payload[0] = 1;
        payload[1] = type;
        payload[2] = flag;
        System.arraycopy(address, 0, payload, 3, 4);
        System.arraycopy(data, 0, payload, 7, 4);
        setPayload(payload);
        this.address = address;
    }
}
