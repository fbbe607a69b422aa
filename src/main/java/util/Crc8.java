/*
 * Computes a CRC-8 a piece at a time. Each update folds more bytes into the running crc field,
 * getValue reads the result, and reset zeroes the field before a new block.
 */
package util;

/**
 * CRC-8 (polynomial 0x07, initial value 0) over the bytes given to update; the FOTA write steps
 * send its low byte with each 256-byte flash block.
 */
public final class Crc8 {
    private int crc;

    public void update(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                // The shift works from the top bit down, and & 0xFF keeps crc within 0..255. For
                // example, the single byte 0x01 climbs to 0x80 after seven rounds, and the eighth
                // round gives 0x07.
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
    }

    public long getValue() {
        return crc;
    }

    public void reset() {
        crc = 0;
    }
}
