/*
 * Parses a partition answer into fixed 11-byte records read from byte 8 on, one immutable
 * PartitionEntry each; the address and size fields get their own copied 4-byte arrays.
 */
package app.relay.command;

import java.util.Arrays;

/**
 * A partition as the AB1562 device reports it (0x1C00 answer, from byte 7): the count, then per
 * partition its id (0xFF when the device has none), the partition asked for (type: 0 firmware,
 * 1 file system), its storage type (index), address (4 bytes) and size (4 bytes). The later
 * steps address a partition by id and index.
 */
public final class PartitionEntry {
    public static final int SIZE = 11;

    public final byte id;
    public final byte type;
    public final byte index;
    public final byte[] address;
    public final byte[] size;

    public PartitionEntry(byte id, byte type, byte index, byte[] address, byte[] size) {
        this.id = id;
        this.type = type;
        this.index = index;
        this.address = address;
        this.size = size;
    }

    public static PartitionEntry[] parse(byte[] packet) {
        // The declared count (byte 7, read unsigned) is cut to the records that wholly fit: a
        // 30-byte packet claiming 5 yields (30 - 8) / 11 = 2 entries, and a packet of 8 bytes or
        // fewer yields none.
        int count = packet.length > 7 ? packet[7] & 0xFF : 0;
        count = Math.min(count, (packet.length - 8) / SIZE);
        PartitionEntry[] entries = new PartitionEntry[Math.max(count, 0)];
        for (int i = 0; i < entries.length; i++) {
            // Record i starts at 8 + 11 * i; bytes 0..2 of it are id, type and index, 3..6 the
            // address, 7..10 the size.
            int at = 8 + i * SIZE;
            entries[i] = new PartitionEntry(packet[at], packet[at + 1], packet[at + 2],
                    Arrays.copyOfRange(packet, at + 3, at + 7), Arrays.copyOfRange(packet, at + 7, at + 11));
        }
        return entries;
    }
}
