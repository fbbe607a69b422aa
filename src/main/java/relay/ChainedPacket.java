package relay;

import app.settings.model.TwoByteHeader;
import packet.CommandPacket;

/**
 * The packets the stages build in fixed forms: the partner relay (0x0D01: destination type and id,
 * then the whole inner packet), the available-destination query (0x0D00), the DSP suspend
 * (0x0E01), the battery query (0x0CD6) and the full NV key write (0x0A01: key LE, then the value).
 */
public class ChainedPacket extends CommandPacket {
    public static final int RELAY = 0x0D01;
    public static final int GET_AVAILABLE_DST = 0x0D00;
    public static final int SUSPEND_DSP = 0x0E01;
    public static final int GET_BATTERY = 0x0CD6;
    public static final int NV_WRITE_FULL_KEY = 0x0A01;

    /** Kind 1 suspends the DSP; kind 3 asks which destinations (partner) are reachable. */
    public ChainedPacket(int kind) {
        super(TYPE_CMD, kind == 1 ? SUSPEND_DSP : GET_AVAILABLE_DST, null);
    }

    /** Battery level query; the payload holds the role id. */
    public ChainedPacket(byte[] payload) {
        super(TYPE_CMD, GET_BATTERY, payload);
    }

    /** Relays the inner packet to the destination (type, id) from the 0x0D00 answer. */
    public ChainedPacket(TwoByteHeader destination, CommandPacket inner) {
        super(TYPE_CMD, RELAY, null);
        byte[] innerBytes = inner.toBytes();
        byte[] body = new byte[innerBytes.length + 2];
        body[0] = destination.firstByte;
        body[1] = destination.secondByte;
        System.arraycopy(innerBytes, 0, body, 2, innerBytes.length);
        setPayload(body);
    }

    /** Writes the whole value of an NV key; kind 2 is the only form the stages use. */
    public ChainedPacket(int keyId, byte[] value, int kind) {
        super(TYPE_CMD, NV_WRITE_FULL_KEY, null);
        int valueLength = value == null ? 0 : value.length;
        byte[] body = new byte[valueLength + 2];
        body[0] = (byte) keyId;
        body[1] = (byte) (keyId >> 8);
        if (valueLength > 0) {
            System.arraycopy(value, 0, body, 2, valueLength);
        }
        setPayload(body);
    }
}
