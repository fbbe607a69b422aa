/*
 * Holds one key-map frame's event, action and value, with a single flags byte shared by all
 * frames. describe lays a frame out as 8 bytes in the order event, flags, action, value and
 * renders them as hex.
 */
package frame;

import java.util.ArrayList;
import java.util.List;

import util.ByteUtils;

/**
 * One 8-byte frame of the key map: the key event, the shared flags byte, the action (2 bytes LE)
 * and a value (4 bytes LE). The key events are the five keys and the extra events some multi-frame
 * actions use.
 */
public final class CommandFrame {
    public static final byte firstKey = 0x01;
    public static final byte secondKey = 0x02;
    public static final byte thirdKey = 0x03;
    public static final byte fourthKey = 0x04;
    public static final byte fifthKey = 0x05;
    public static final byte thirdKeyHead = 0x23;
    public static final byte thirdKeyTail = 0x33;
    public static final byte thirdKeyAlt = 0x43;
    public static final byte fifthKeyPartner = 0x25;
    public static final byte trailerKey = 0x0F;
    /** The flags byte every frame carries; parse keeps the last one read. */
    public static byte flags = 0;
    /** Frames the device is known to start with. */
    public static List<CommandFrame> presetFrames = new ArrayList<>();

    public byte event;
    public short action;
    public int value;

    public CommandFrame() {
    }

    public CommandFrame(byte event, short action) {
        this.event = event;
        this.action = action;
    }

    /** The frame as 16 hex digits, the form the codec joins and parses. */
    public String describe() {
        // Each (byte) cast keeps the low 8 bits, low byte first: action 0x0102 gives 02 01, and
        // value 0x01020304 gives 04 03 02 01. flags is static, so the output carries whatever was
        // last set, not a per-frame value.
        return ByteUtils.bytesToHex("", new byte[]{event, flags, (byte) action, (byte) (action >> 8),
                (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }
}
