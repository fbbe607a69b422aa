package protocol;

import com.lorvevel.liblogger.LorvevelLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts the received byte stream into packets. With H4 framing (the vendor packets) a packet is
 * {@code 05 | type | len LE | ...} with len + 4 bytes in all; bytes before a 0x05 start byte are
 * dropped, and a partial packet waits for its next chunk. With bypass (0) and NMEA (2) framing each
 * chunk is a packet. Complete packets wait in buffer until processBuffer removes the first.
 */
public final class PacketParser {
    public static final int FRAMING_BYPASS = 0;
    public static final int FRAMING_H4 = 1;
    public static final int FRAMING_NMEA = 2;
    private static final byte START = 0x05;
    private static final int HEADER_LENGTH = 4;

    public final int framing;
    public final List<byte[]> buffer = new ArrayList<>();
    public LorvevelLogger logger = LorvevelLogger.getInstance();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public PacketParser(int framing) {
        this.framing = framing;
    }

    /** The vendor packet (H4) parser. */
    public PacketParser() {
        this(FRAMING_H4);
    }

    public void addPacket(byte[] packet) {
        synchronized (buffer) {
            buffer.add(packet);
        }
    }

    /** Adds the chunk and returns whether at least one complete packet is waiting. */
    public boolean parse(byte[] data) {
        if (data == null) {
            return !isEmpty();
        }
        if (framing != FRAMING_H4) {
            addPacket(data);
            return true;
        }
        pending.write(data, 0, data.length);
        byte[] bytes = pending.toByteArray();
        int index = 0;
        int dropped = 0;
        while (index < bytes.length) {
            if (bytes[index] != START) {
                dropped++;
                index++;
                continue;
            }
            if (bytes.length - index < HEADER_LENGTH) {
                break;
            }
            int length = (bytes[index + 2] & 0xFF) | ((bytes[index + 3] & 0xFF) << 8);
            int total = length + HEADER_LENGTH;
            if (bytes.length - index < total) {
                break;
            }
            addPacket(Arrays.copyOfRange(bytes, index, index + total));
            index += total;
        }
        if (dropped > 0) {
            logger.e("PacketParser", "error = dropped " + dropped + " bytes before a start byte");
        }
        pending.reset();
        pending.write(bytes, index, bytes.length - index);
        return !isEmpty();
    }

    /** Drops the first complete packet, once it has been delivered. */
    public void processBuffer() {
        synchronized (buffer) {
            if (!buffer.isEmpty()) {
                buffer.remove(0);
            }
        }
    }

    private boolean isEmpty() {
        synchronized (buffer) {
            return buffer.isEmpty();
        }
    }
}
