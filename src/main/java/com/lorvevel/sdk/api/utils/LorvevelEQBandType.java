/*
 * Two band types whose values are one above their ordinals: HIGH_PASS has ordinal 0 but value 1.
 */
package com.lorvevel.sdk.api.utils;

/** Filter type of one PEQ band, as stored in the band's type byte (2 is a peaking band). */
public enum LorvevelEQBandType {
    HIGH_PASS(1),
    BAND_PASS(2);

    private final int value;

    LorvevelEQBandType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
