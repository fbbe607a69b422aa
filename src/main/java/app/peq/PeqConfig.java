package app.peq;

import com.lorvevel.liblogger.LorvevelLogger;

public final class PeqConfig {

    /**
     * Every field holds -1 until a caller assigns it. filterType is the EQ category, bandIndex the
     * payload index, channel the sample rate (or a bitmask of SampleRate ordinals below 8000),
     * flags the band count and version the overall gain in hundredths of a dB.
     */
    public int filterType = -1;
    public int bandIndex = -1;
    public int channel = -1;
    public short flags = -1;
    public int version = -1;

    public PeqConfig() {
        // the logger instance is requested but not kept
        LorvevelLogger.getInstance();
    }

    /** Reads the 12 bytes toBytes writes. */
    public PeqConfig(byte[] data) {
        this();
        this.filterType = data[0] & 0xFF;
        this.bandIndex = data[1] & 0xFF;
        this.channel = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8) | ((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 24);
        this.flags = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
        this.version = (data[8] & 0xFF) | ((data[9] & 0xFF) << 8) | ((data[10] & 0xFF) << 16) | ((data[11] & 0xFF) << 24);
    }

    /** filterType, bandIndex, channel (4 LE), flags (2 LE), version (4 LE): the UI ext data value. */
    public byte[] toBytes() {
        return new byte[]{(byte) filterType, (byte) bandIndex,
                (byte) channel, (byte) (channel >> 8), (byte) (channel >> 16), (byte) (channel >> 24),
                (byte) flags, (byte) (flags >> 8),
                (byte) version, (byte) (version >> 8), (byte) (version >> 16), (byte) (version >> 24)};
    }

}
