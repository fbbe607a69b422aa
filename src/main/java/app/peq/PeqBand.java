/*
 * One parametric EQ band, kept both as floats and as scaled byte arrays. The full constructor
 * derives q and the byte forms, while the empty one leaves every field for a parser to fill.
 */
package app.peq;

import util.ByteUtils;

public final class PeqBand {

    public float freq;
    public float bandwidth;
    public float gain;
    public float q;

    public byte enabled;
    public byte type;
    public byte[] freqBytes;
    public byte[] gainBytes;
    public byte[] bandwidthBytes;
    public byte[] qBytes;

    public PeqBand(byte key, float freq, float bandWidth, float gain, byte enabled) {
        this.freq = freq;
        this.bandwidth = bandWidth;
        this.gain = gain;
        // q is frequency over bandwidth; for example, 1000 and 500 give 2.0.
        this.q = freq / bandWidth;
        this.enabled = enabled;
        this.type = key;
        // Values are stored in hundredths, truncated toward zero: 1000.5 becomes 100050, and a
        // gain of -3.456 becomes -345.
        this.freqBytes = ByteUtils.toBytes((int) (this.freq * 100));
        this.gainBytes = ByteUtils.toBytes((int) (this.gain * 100));
        this.bandwidthBytes = ByteUtils.toBytes((int) (this.bandwidth * 100));
        this.qBytes = ByteUtils.toBytes((int) (this.q * 100));
    }

    public PeqBand() {
    }

}
