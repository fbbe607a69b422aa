/*
 * Turns response byte arrays into typed device state by skipping a fixed six-byte header (byte,
 * byte, little-endian short, byte, byte) and reading payload bytes from offset 6 onward. Every
 * method wraps the array in a fresh little-endian ByteBuffer, so calls share no state and may come
 * in any order. Single-byte payloads become an int or are matched against an enum's getValue()
 * codes. The multi-byte records read all their bytes first, then map each one to an enum and pack
 * the results into BatteryState or KeyState. An array that is too short ends in
 * BufferUnderflowException, and a code with no matching enum entry ends in NoSuchElementException.
 */
package app.ble.device;

import connection.model.BatteryState;
import connection.model.KeyState;
import connection.model.SubRecord;
import app.device.settings.BooleanFlag;
import app.device.settings.BooleanSetting;
import app.device.settings.ChargingState;
import app.device.settings.ConnectionState;
import app.device.settings.EarbudInsertion;
import app.device.settings.KeyAction;
import app.device.settings.OnOffState;
import app.device.settings.PlaybackState;
import app.device.settings.Side;

import java.nio.ByteBuffer;
import kotlin.NoWhenBranchMatchedException;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Decodes the payload bytes that follow a six-byte header.
 */
public final class HeaderDecoder {
    /**
     * Shared instance; the decoding methods are all static and none of them reads it.
     */
    public static final HeaderDecoder INSTANCE = new HeaderDecoder();

    /**
     * Checks an operate response without returning any data: the caller learns of success only
     * from the absence of an exception.
     */
    public static void parseOperateResp(byte[] bytes) {
        // Rejects a null array with an exception before any buffer is made, so the header skip
        // below never sees null; every method here opens with the same check.
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the six header bytes; the short counts as two, so byte 6 is the first payload
        // byte. An array of fewer than seven bytes fails here or at the version read with
        // BufferUnderflowException.
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        // Masks to 0..255 so that a byte such as 0x81 compares as 129 rather than -127.
        int ver = buffer.get() & 0xff;
        // Only version 1 passes; any other value of byte 6, including 0 and 255, throws
        // NoWhenBranchMatchedException.
        if (ver != 1) {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Reads the device's use time in minutes. Requires at least 8 bytes. Returns 0..65535.
     */
    public static int parseDeviceUseTime(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the same six header bytes as the other decoders; the documented 8-byte minimum is
        // these six plus the two time bytes.
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        // The two bytes are joined by hand with the first byte as the high byte, so the use time is
        // big-endian even though the buffer is little-endian. Example: bytes 0x01, 0x2C give (1 <<
        // 8) | 44 = 300. Java evaluates the left get() first, which keeps this order.
        return ((buffer.get() & 255) << 8) | (buffer.get() & 255);
    }

    /**
     * Returns payload byte 6 as an unsigned value 0..255 with no further interpretation; 0xFF
     * comes back as 255, not -1. The array needs at least seven bytes.
     */
    public static int readFlags(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        return buffer.get() & 0xff;
    }

    /**
     * Maps payload byte 6 to the first PlaybackState entry whose getValue() equals it, walking
     * getEntries() in order; if two entries shared a code, the earlier one would win.
     */
    public static PlaybackState decodePlaybackState(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        // Unsigned, so codes 128..255 can match getValue() results in that range.
        int v = buffer.get() & 0xff;
        Object match = null;
        Iterator it = PlaybackState.getEntries().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element = it.next();
            if (((PlaybackState) element).getValue() == v) {
                match = element;
                break;
            }
        }
        // A byte that matches no entry throws instead of yielding null, so callers never receive a
        // null state.
        if (match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        return (PlaybackState) match;
    }

    /**
     * Same linear lookup as decodePlaybackState, over the OnOffState codes.
     */
    public static OnOffState decodeOnOffState(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        int v = buffer.get() & 0xff;
        Object match = null;
        Iterator it = OnOffState.getEntries().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element = it.next();
            if (((OnOffState) element).getValue() == v) {
                match = element;
                break;
            }
        }
        if (match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        return (OnOffState) match;
    }

    /**
     * Same lookup over BooleanSetting codes; payload byte 6 must equal some entry's getValue(), or
     * NoSuchElementException is thrown.
     */
    public static BooleanSetting decodeKindO(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        int v = buffer.get() & 0xff;
        Object match = null;
        Iterator it = BooleanSetting.getEntries().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element = it.next();
            if (((BooleanSetting) element).getValue() == v) {
                match = element;
                break;
            }
        }
        if (match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        return (BooleanSetting) match;
    }

    /**
     * Same lookup over Side codes, with the same first-match and throw-on-miss rules.
     */
    public static Side decodeKindP(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        int v = buffer.get() & 0xff;
        Object match = null;
        Iterator it = Side.getEntries().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element = it.next();
            if (((Side) element).getValue() == v) {
                match = element;
                break;
            }
        }
        if (match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        return (Side) match;
    }

    /**
     * Decodes a ten-byte payload at offsets 6 to 15, so the array needs at least 16 bytes. Seven
     * of the bytes become enums, and three (lv, rv, cs) pass through as raw ints 0..255.
     */
    public static BatteryState decodeRecord(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        // All ten bytes are read before any lookup, so a short array fails with
        // BufferUnderflowException before any enum matching is tried. Read order: left connection,
        // left charging, lv, right connection, right charging, rv, cs, insertion, left flag, right
        // flag.
        int l = buffer.get() & 0xff;
        int cl = buffer.get() & 0xff;
        // lv stays a raw unsigned byte; for example, 0x64 is passed on as 100 with no scaling.
        int lv = buffer.get() & 0xff;
        int r = buffer.get() & 0xff;
        int cr = buffer.get() & 0xff;
        int rv = buffer.get() & 0xff;
        // cs is also raw: byte 12 reaches BatteryState unchanged.
        int cs = buffer.get() & 0xff;
        int ep = buffer.get() & 0xff;
        int inL = buffer.get() & 0xff;
        int inR = buffer.get() & 0xff;
        Object leftMatch = null;
        // Left and right both use the ConnectionState table; only the byte being matched differs.
        Iterator it = ConnectionState.getEntries().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element = it.next();
            if (((ConnectionState) element).getValue() == l) {
                leftMatch = element;
                break;
            }
        }
        if (leftMatch == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        ConnectionState left = (ConnectionState) leftMatch;
        Object connectionLeftMatch = null;
        // connectionLeft holds the ChargingState for byte 7, not a ConnectionState; the same
        // pattern applies on the right side with byte 10.
        Iterator it2 = ChargingState.getEntries().iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            Object element2 = it2.next();
            if (((ChargingState) element2).getValue() == cl) {
                connectionLeftMatch = element2;
                break;
            }
        }
        // Lookups run in argument order, so when several bytes are unknown, the exception comes
        // from the first one: left connection before left charging, and so on through the right
        // flag.
        if (connectionLeftMatch == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        ChargingState connectionLeft = (ChargingState) connectionLeftMatch;
        Object rightMatch = null;
        Iterator it3 = ConnectionState.getEntries().iterator();
        while (true) {
            if (!it3.hasNext()) {
                break;
            }
            Object element3 = it3.next();
            if (((ConnectionState) element3).getValue() == r) {
                rightMatch = element3;
                break;
            }
        }
        if (rightMatch == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        ConnectionState right = (ConnectionState) rightMatch;
        Object connectionRightMatch = null;
        Iterator it4 = ChargingState.getEntries().iterator();
        while (true) {
            if (!it4.hasNext()) {
                break;
            }
            Object element4 = it4.next();
            if (((ChargingState) element4).getValue() == cr) {
                connectionRightMatch = element4;
                break;
            }
        }
        if (connectionRightMatch == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        ChargingState connectionRight = (ChargingState) connectionRightMatch;
        Object insertionMatch = null;
        // Byte 13 is a single insertion code for both earbuds, unlike the paired left and right
        // fields.
        Iterator it5 = EarbudInsertion.getEntries().iterator();
        while (true) {
            if (!it5.hasNext()) {
                break;
            }
            Object element5 = it5.next();
            if (((EarbudInsertion) element5).getValue() == ep) {
                insertionMatch = element5;
                break;
            }
        }
        if (insertionMatch == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        EarbudInsertion insertion = (EarbudInsertion) insertionMatch;
        Object leftFlagMatch = null;
        // Bytes 14 and 15 are each matched against BooleanFlag separately, so either side can fail
        // on its own.
        Iterator it6 = BooleanFlag.getEntries().iterator();
        while (true) {
            if (!it6.hasNext()) {
                break;
            }
            Object element6 = it6.next();
            if (((BooleanFlag) element6).getValue() == inL) {
                leftFlagMatch = element6;
                break;
            }
        }
        if (leftFlagMatch == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        BooleanFlag sL = (BooleanFlag) leftFlagMatch;
        Object rightFlagMatch = null;
        Iterator it7 = BooleanFlag.getEntries().iterator();
        while (true) {
            if (!it7.hasNext()) {
                break;
            }
            Object element7 = it7.next();
            if (((BooleanFlag) element7).getValue() == inR) {
                rightFlagMatch = element7;
                break;
            }
        }
        if (rightFlagMatch == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        BooleanFlag sR = (BooleanFlag) rightFlagMatch;
        // The arguments follow the byte order read above, with lv, rv and cs as raw ints;
        // reordering the reads without reordering this call would silently swap fields.
        return new BatteryState(left, connectionLeft, lv, right, connectionRight, rv, cs, insertion, sL, sR);
    }

    /**
     * Decodes eight KeyAction codes at offsets 6 to 13, so the array needs at least 14 bytes: the
     * first four codes are the left side and the next four the right.
     */
    public static KeyState decodeKindG(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get();
        buffer.get();
        buffer.getShort();
        buffer.get();
        buffer.get();
        // Reads all eight bytes up front, so a 12-byte array throws BufferUnderflowException at
        // r2, before any lookup runs.
        int l0 = buffer.get() & 0xff;
        int l1 = buffer.get() & 0xff;
        int l2 = buffer.get() & 0xff;
        int l3 = buffer.get() & 0xff;
        int r0 = buffer.get() & 0xff;
        int r1 = buffer.get() & 0xff;
        int r2 = buffer.get() & 0xff;
        int r3 = buffer.get() & 0xff;
        Object left0Match = null;
        // Every slot uses the same KeyAction table, so a given code means the same action in any
        // position; only the slot tells them apart.
        Iterator it = KeyAction.getEntries().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element = it.next();
            if (((KeyAction) element).getValue() == l0) {
                left0Match = element;
                break;
            }
        }
        if (left0Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction left0 = (KeyAction) left0Match;
        Object left1Match = null;
        Iterator it2 = KeyAction.getEntries().iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            Object element2 = it2.next();
            if (((KeyAction) element2).getValue() == l1) {
                left1Match = element2;
                break;
            }
        }
        if (left1Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction left1 = (KeyAction) left1Match;
        Object left2Match = null;
        Iterator it3 = KeyAction.getEntries().iterator();
        while (true) {
            if (!it3.hasNext()) {
                break;
            }
            Object element3 = it3.next();
            if (((KeyAction) element3).getValue() == l2) {
                left2Match = element3;
                break;
            }
        }
        if (left2Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction left2 = (KeyAction) left2Match;
        Object left3Match = null;
        Iterator it4 = KeyAction.getEntries().iterator();
        while (true) {
            if (!it4.hasNext()) {
                break;
            }
            Object element4 = it4.next();
            if (((KeyAction) element4).getValue() == l3) {
                left3Match = element4;
                break;
            }
        }
        if (left3Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction left3 = (KeyAction) left3Match;
        // SubRecord takes the four left actions in read order l0..l3, so the position of each byte
        // within its group carries its meaning.
        SubRecord left = new SubRecord(left0, left1, left2, left3);
        Object right0Match = null;
        Iterator it5 = KeyAction.getEntries().iterator();
        while (true) {
            if (!it5.hasNext()) {
                break;
            }
            Object element5 = it5.next();
            if (((KeyAction) element5).getValue() == r0) {
                right0Match = element5;
                break;
            }
        }
        if (right0Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction right0 = (KeyAction) right0Match;
        Object right1Match = null;
        Iterator it6 = KeyAction.getEntries().iterator();
        while (true) {
            if (!it6.hasNext()) {
                break;
            }
            Object element6 = it6.next();
            if (((KeyAction) element6).getValue() == r1) {
                right1Match = element6;
                break;
            }
        }
        if (right1Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction right1 = (KeyAction) right1Match;
        Object right2Match = null;
        Iterator it7 = KeyAction.getEntries().iterator();
        while (true) {
            if (!it7.hasNext()) {
                break;
            }
            Object element7 = it7.next();
            if (((KeyAction) element7).getValue() == r2) {
                right2Match = element7;
                break;
            }
        }
        if (right2Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction right2 = (KeyAction) right2Match;
        Object right3Match = null;
        Iterator it8 = KeyAction.getEntries().iterator();
        while (true) {
            if (!it8.hasNext()) {
                break;
            }
            Object element8 = it8.next();
            if (((KeyAction) element8).getValue() == r3) {
                right3Match = element8;
                break;
            }
        }
        if (right3Match == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        KeyAction right3 = (KeyAction) right3Match;
        // Built from r0..r3 in the same way, and only after all four left lookups have succeeded.
        SubRecord right = new SubRecord(right0, right1, right2, right3);
        // Left group first, right second; an unmatched code anywhere throws before any KeyState
        // exists, so no partial result escapes.
        return new KeyState(left, right);
    }
}
