/*
 * Immutable frequency and gain pair, with equality on both values.
 */
package connection.model;

/**
 * One custom EQ band: frequency in Hz and gain.
 */
public final class EqBand {
    public final int frequency;
    public final int gain;

    public EqBand(int frequency, int gain) {
        this.frequency = frequency;
        this.gain = gain;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EqBand && ((EqBand) other).frequency == frequency && ((EqBand) other).gain == gain;
    }

    @Override
    public int hashCode() {
        // Combines the two ints: for example, frequency 1000 and gain 3 give 31003. Different
        // bands can share a hash.
        return frequency * 31 + gain;
    }

    @Override
    public String toString() {
        return "EqBand(frequency=" + frequency + ", gain=" + gain + ')';
    }
}
