/*
 * Formats one byte as two uppercase hexadecimal digits and exposes this as a Kotlin one-argument
 * function. Seven shared instances carry caseId 0 to 6. Every case of both invoke and toHex runs
 * the same formatting, so all instances return the same string for the same input.
 */
package app.bluetooth2;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HexByteFormatter extends Lambda implements Function1 {
    /**
     * Seven instances cover caseId 0 to 6. FIVE is set in its declaration and the rest in the
     * static block, all during class initialization.
     */
    public static final HexByteFormatter FIVE = new HexByteFormatter(5);
    public static final HexByteFormatter FOUR;
    public static final HexByteFormatter ONE;
    public static final HexByteFormatter SIX;
    public static final HexByteFormatter THREE;
    public static final HexByteFormatter TWO;
    public static final HexByteFormatter ZERO;
    /**
     * Only chooses the switch branch; no branch formats differently.
     */
    public final int caseId;

    static {
        ZERO = new HexByteFormatter(0);
        ONE = new HexByteFormatter(1);
        TWO = new HexByteFormatter(2);
        THREE = new HexByteFormatter(3);
        FOUR = new HexByteFormatter(4);
        SIX = new HexByteFormatter(6);
    }

    public HexByteFormatter(int i2) {
        super(1);
        this.caseId = i2;
    }

    /**
     * %02X on a Byte prints the unsigned 8-bit value padded to two digits: 10 gives "0A", and -1
     * gives "FF" because Formatter adds 256 to negative bytes.
     */
    public final String toHex(byte b2) {
        switch (this.caseId) {
            case 0:
                String format;
                Intrinsics.checkNotNullExpressionValue(format = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b2)}, 1)), "format(format, *args)");
                return format;
            case 1:
                String format2;
                Intrinsics.checkNotNullExpressionValue(format2 = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b2)}, 1)), "format(format, *args)");
                return format2;
            case 2:
                String format3;
                Intrinsics.checkNotNullExpressionValue(format3 = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b2)}, 1)), "format(format, *args)");
                return format3;
            case 3:
                String format4;
                Intrinsics.checkNotNullExpressionValue(format4 = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b2)}, 1)), "format(format, *args)");
                return format4;
            case 4:
                String format5;
                Intrinsics.checkNotNullExpressionValue(format5 = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b2)}, 1)), "format(format, *args)");
                return format5;
            case 5:
                String format6;
                Intrinsics.checkNotNullExpressionValue(format6 = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b2)}, 1)), "format(format, *args)");
                return format6;
            // Covers caseId 6 and any other value, with the same format.
            default:
                String format7;
                Intrinsics.checkNotNullExpressionValue(format7 = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b2)}, 1)), "format(format, *args)");
                return format7;
        }
    }

    /**
     * Accepts any Number and narrows it with byteValue, so only the low 8 bits count: Integer 300
     * becomes byte 44 and prints "2C". A non-Number argument throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return toHex(((Number) obj).byteValue());
            case 1:
                return toHex(((Number) obj).byteValue());
            case 2:
                return toHex(((Number) obj).byteValue());
            case 3:
                return toHex(((Number) obj).byteValue());
            case 4:
                return toHex(((Number) obj).byteValue());
            case 5:
                return toHex(((Number) obj).byteValue());
            default:
                return toHex(((Number) obj).byteValue());
        }
    }
}
