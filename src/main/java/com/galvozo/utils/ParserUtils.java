/*
 * A single static helper; the private constructor blocks instances.
 */
package com.galvozo.utils;

/**
 * Bit helpers for parsing frame headers.
 */
public final class ParserUtils {
    private ParserUtils() {
    }

    /**
     * The bit at position bit (0 = lowest) of value, as 0 or 1.
     */
    public static int getBitValue(byte value, int bit) {
        // The byte is sign-extended before the shift, so bits above 7 of a negative byte read 1.
        // For -128, bit 7 gives 1.
        return (value >> bit) & 1;
    }
}
