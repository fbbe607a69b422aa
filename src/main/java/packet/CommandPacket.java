package packet;

/**
 * One vendor packet: {@code 05 | type | len LE | id LE | payload}, where len counts the id and the
 * payload (total length - 4). Type 0x5A is a request that the device answers with 0x5B; 0x5C is a
 * request without answer; 0x5D is an indication.
 */
public class CommandPacket {
    public static final byte START = 0x05;
    public static final byte TYPE_CMD = 0x5A;
    public static final byte TYPE_RESPONSE = 0x5B;
    public static final byte TYPE_CMD_NO_RESPONSE = 0x5C;
    public static final byte TYPE_INDICATION = 0x5D;

    /** Set while a FOTA request is outstanding; the FOTA managers clear it on (re)start and on disconnect. */
    public static boolean pending;
    /** Set while the AB155x FOTA flow waits for the device's answer. */
    public static boolean waitingForResponse;

    public final byte type;
    public final int raceId;
    protected byte[] payload;
    public byte[] address;
    public PacketStatus status = PacketStatus.NotSend;
    public int retryCount;

    public CommandPacket(byte type, int raceId, byte[] payload) {
        this.type = type;
        this.raceId = raceId;
        this.payload = payload;
    }

    /** A request (0x5A) without payload. */
    public CommandPacket(int raceId) {
        this(TYPE_CMD, raceId, null);
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /** setPayload under the name the FOTA requests call it by. */
    public void setData(byte[] payload) {
        setPayload(payload);
    }

    public byte[] getPayload() {
        return payload;
    }

    /** A request answers with a 0x5B packet of the same id; the sender starts its response timer. */
    public boolean needsResponse() {
        return type == TYPE_CMD;
    }

    public boolean needsResponseTimer() {
        return needsResponse();
    }

    public byte[] toBytes() {
        int payloadLength = payload == null ? 0 : payload.length;
        int length = payloadLength + 2;
        byte[] packet = new byte[payloadLength + 6];
        packet[0] = START;
        packet[1] = type;
        packet[2] = (byte) length;
        packet[3] = (byte) (length >> 8);
        packet[4] = (byte) raceId;
        packet[5] = (byte) (raceId >> 8);
        if (payloadLength > 0) {
            System.arraycopy(payload, 0, packet, 6, payloadLength);
        }
        return packet;
    }

    /** Id of a framed packet: bytes 4..5 little-endian. */
    public static int raceIdOf(byte[] packet) {
        return (packet[4] & 0xFF) | ((packet[5] & 0xFF) << 8);
    }

    /**
     * Status byte of an answer: the first payload byte, except for the module commands 0x0900 and
     * 0x0901, whose payload starts with the module id (2 bytes) before the status.
     */
    public static byte statusOf(int raceId, byte[] packet) {
        return (raceId == 0x0900 || raceId == 0x0901) ? packet[8] : packet[6];
    }
}
