/*
 * Fixed 8-byte frame header. The constructor derives a feature bit mask from its length argument
 * via featureMask. encode writes type, the shared static group, length and that mask
 * little-endian, then formats the bytes with ByteUtils.format.
 */
package protocol.frame;

import util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public final class FrameHeader {
    public byte type;
    public short length;
    public int value;

    public FrameHeader(byte type, short length) {
        this.type = type;
        this.length = length;
        this.value = featureMask(length);
    }

    // Builds a bit mask with one bit set per feature supported by the command
    public static int featureMask(short command) {
        byte[] features = new byte[0];
        // Zero yields -1, with every bit set. Unlisted values leave features empty and yield 0.
        if (command == 0) return -1;

        switch (command) {
            // Sets bits 3-6, 8-10, 16 and 24 but not 7, so the mask is 16844664.
            case 10, 11 -> {
                features = new byte[]{FLAG_LONG, FLAG_EXTENDED, FEATURE_REPEAT, FEATURE_PREV, FEATURE_NEXT, FEATURE_SEEK, FEATURE_PAUSE, FEATURE_PLAY, FEATURE_MUTE};
            }

            case 139, 148, 189 -> {
                // Sets bits 1 to 10, giving 2046.
                features = new byte[]{FEATURE_REPEAT, FEATURE_PREV, FEATURE_NEXT, FEATURE_STOP, FEATURE_SEEK, FEATURE_PAUSE, FEATURE_PLAY, FEATURE_MUTE, FEATURE_VOLUME, FEATURE_POWER};
            }

            case 51, 83, 97 -> {
                features = new byte[]{FEATURE_MUTE};
            }

            case 90, 91 -> {
                features = new byte[]{FEATURE_MUTE};
            }
        }

        int pos = 0;
        int res = 0;
        while (pos < features.length) {
            // Each feature constant is a bit position. FEATURE_MUTE 3 gives 1 << 3 = 8 for
            // commands 51, 83, 97, 90 and 91.
            res = res | (1 << features[pos]);
            pos++;
        }
        return res;
    }

    public final String encode() {
        byte[] encoded = new byte[8];
        encoded[0] = type;
        encoded[1] = group;
        // Low byte first: length 51 with mask 8 encodes bytes 2-7 as 33 00 08 00 00 00 in hex.
        encoded[2] = (byte) (length & 255);
        encoded[3] = (byte) ((length >> 8) & 255);
        encoded[4] = (byte) (value & 255);
        encoded[5] = (byte) ((value >> 8) & 255);
        encoded[6] = (byte) ((value >> 16) & 255);
        encoded[7] = (byte) ((value >> 24) & 255);
        return ByteUtils.format(encoded);
    }

    public FrameHeader() {}

    /**
     * Static and mutable, so changing it affects encode for every header.
     */
    public static byte group = 0;
    public static final byte TYPE_HELLO = 3;
    public static final byte TYPE_SETUP = 5;
    public static final byte TYPE_ACK = 6;
    public static final byte FEATURE_POWER = 1;
    public static final byte FEATURE_VOLUME = 2;
    public static final byte FEATURE_MUTE = 3;
    public static final byte FEATURE_PLAY = 4;
    public static final byte FEATURE_PAUSE = 5;
    public static final byte FEATURE_SEEK = 6;
    public static final byte FEATURE_STOP = 7;
    public static final byte FEATURE_NEXT = 8;
    public static final byte FEATURE_PREV = 9;
    public static final byte FEATURE_REPEAT = 10;
    public static final byte FLAG_EXTENDED = 16;
    public static final byte FLAG_LONG = 24;
    public static List pendingPackets = new ArrayList<>();
    public static List packetLog = new ArrayList<>();
}
