/*
 * Maps each supported sample rate to its value in Hz; the declaration order fixes the bit each
 * rate takes in a mask.
 */
package app.peq;

/** Sample rates PEQ coefficients are made for; the ordinal is the bit used in rate bitmasks. */
public enum SampleRate {
    R8(8000),
    R16(16000),
    R32(32000),
    R441(44100),
    R48(48000),
    R882(88200),
    R96(96000);

    private final int sampleRateValue;

    SampleRate(int sampleRateValue) {
        this.sampleRateValue = sampleRateValue;
    }

    public int getSampleRateValue() {
        return sampleRateValue;
    }

    /** The rate with this ordinal. */
    public static SampleRate valueOf(short ordinal) {
        // Indexes values() directly, so ordinal 3 gives R441 (44100 Hz); a value outside 0..6
        // throws ArrayIndexOutOfBoundsException.
        return values()[ordinal];
    }
}
