/*
 * Splits a device frame into its fields once, at construction; every field is final and the
 * getters only return them.
 */
package anc.trigger;

import java.util.Arrays;

/**
 * A frame the device sent during the user-trigger flow (a relayed one already without its relay
 * header): 0x05, type (91 response, 93 notification), length (2 bytes LE), id (2 bytes LE), status,
 * then the rest. payload is the whole frame, data what follows the status byte.
 */
public final class ReceivedPacket {
    public final boolean fromPartner;
    public final byte[] payload;
    public final byte type;
    public final byte group;
    public final int id;
    public final int msgId;
    public final byte status;
    public final byte[] data;

    public ReceivedPacket(boolean fromPartner, byte[] packet) {
        this.fromPartner = fromPartner;
        this.payload = packet;
        // A short frame doesn't throw: a missing type or status reads 0, a missing id reads -1,
        // and data is empty when nothing follows byte 6.
        this.type = packet.length > 1 ? packet[1] : 0;
        // group and msgId hold the same values as type and id.
        this.group = this.type;
        // The id is little-endian, so bytes 4 and 5 holding 0x0D and 0x01 give 0x010D.
        this.id = packet.length > 5 ? (packet[4] & 0xFF) | (packet[5] & 0xFF) << 8 : -1;
        this.msgId = this.id;
        this.status = packet.length > 6 ? packet[6] : 0;
        this.data = packet.length > 7 ? Arrays.copyOfRange(packet, 7, packet.length) : new byte[0];
    }

    public int getMsgId() {
        return msgId;
    }

    public byte getStatus() {
        return status;
    }

    public byte getGroup() {
        return group;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isFromPartner() {
        return fromPartner;
    }
}
