/*
 * Parses and rebuilds a PEQ payload made of one header byte, four global bytes, then 18-byte band
 * records. Each record holds an enabled byte, a type byte and four 4-byte values in hundredths.
 * The byte constructor fills bands from the data, toBytes writes the same layout back, and
 * describe builds a readable summary. toBytes copies the stored byte arrays rather than the
 * floats, so editing a band's floats alone does not change its output.
 */
package app.peq;

import com.lorvevel.liblogger.LorvevelLogger;
import util.ByteUtils;

import java.util.LinkedList;
import java.util.List;

public final class PeqBandInfo {
    public byte header;
    public byte[] globalBytes;
    public List<PeqBand> bands;
    /**
     * -12.0 after the byte constructor; the empty constructor leaves 0.
     */
    public double defaultGain;
    public LorvevelLogger logger;

    public PeqBandInfo(byte[] data) {
        this.defaultGain = -12.0;
        this.logger = LorvevelLogger.getInstance();
        // data needs at least 5 bytes, or these reads throw ArrayIndexOutOfBoundsException.
        this.header = data[0];
        this.globalBytes = new byte[] {data[1], data[2], data[3], data[4]};
        this.bands = new LinkedList<>();
        // each band occupies 18 bytes after the 5-byte header
        for (int i = 5; i < data.length; i += 18) {
            // A length not of the form 5 + 18n makes the last copy run past the end and throw. For
            // example, 30 bytes gives bands at offsets 5 and 23, and 23 + 18 exceeds 30.
            byte[] bandData = new byte[18];
            System.arraycopy(data, i, bandData, 0, 18);
            PeqBand band = new PeqBand();
            band.enabled = bandData[0];
            band.type = bandData[1];
            band.freqBytes = new byte[4];
            System.arraycopy(bandData, 2, band.freqBytes, 0, 4);
            band.gainBytes = new byte[4];
            System.arraycopy(bandData, 6, band.gainBytes, 0, 4);
            band.bandwidthBytes = new byte[4];
            System.arraycopy(bandData, 10, band.bandwidthBytes, 0, 4);
            band.qBytes = new byte[4];
            System.arraycopy(bandData, 14, band.qBytes, 0, 4);
            // Each 4-byte value goes through ByteUtils.bytesToInt and is divided by 100, so 100050
            // becomes 1000.5.
            band.freq = (float) (ByteUtils.bytesToInt(band.freqBytes) / 100.0);
            band.gain = (float) (ByteUtils.bytesToInt(band.gainBytes) / 100.0);
            band.bandwidth = (float) (ByteUtils.bytesToInt(band.bandwidthBytes) / 100.0);
            band.q = (float) (ByteUtils.bytesToInt(band.qBytes) / 100.0);
            this.bands.add(band);
        }
    }

    public PeqBandInfo() {
    }

    /** The layout the byte constructor reads: header, the 4 global bytes, then 18 bytes a band. */
    public final byte[] toBytes() {
        // The size grows with the band list; for example, two bands give 5 + 36 = 41 bytes.
        byte[] data = new byte[5 + 18 * this.bands.size()];
        data[0] = this.header;
        // globalBytes needs at least 4 bytes, and the empty constructor leaves it null, so the
        // bytes must be set first.
        System.arraycopy(this.globalBytes, 0, data, 1, 4);
        for (int i = 0; i < this.bands.size(); i++) {
            PeqBand band = this.bands.get(i);
            int offset = 5 + 18 * i;
            data[offset] = band.enabled;
            data[offset + 1] = band.type;
            System.arraycopy(band.freqBytes, 0, data, offset + 2, 4);
            System.arraycopy(band.gainBytes, 0, data, offset + 6, 4);
            System.arraycopy(band.bandwidthBytes, 0, data, offset + 10, 4);
            System.arraycopy(band.qBytes, 0, data, offset + 14, 4);
        }
        return data;
    }

    public final String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append("PeqBandInfo:\n");
        int count = 0;
        try {
            for (int i = 0; i < this.bands.size(); i++) {
                PeqBand band = this.bands.get(i);
                // Only an enabled value of exactly 1 is counted, but every band is listed.
                if (band.enabled == 1) {
                    count++;
                }
                builder.append("Freq: ").append(band.freq)
                        .append(", Gain: ").append(band.gain)
                        .append(", BW: ").append(band.bandwidth)
                        .append(", Q: ").append(band.q)
                        .append("\n");
            }
            builder.append("Enabled Band Count: ").append(count);
        } catch (Exception e) {
            logger.e(e);
        }
        return builder.toString();
    }

}
