/*
 * Parses a state answer into 3-byte records from byte 8 on, each becoming one immutable
 * ResponseItem with its own copied data pair.
 */
package app.relay.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One item of an AB1562 state answer (0x1C04, from byte 7): the count, then per item its type
 * (0xFF: a FOTA state) and two bytes of data, low byte first.
 */
public final class ResponseItem {
    public final byte type;
    public final byte[] data;

    public ResponseItem(byte type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public static ResponseItem[] parse(byte[] packet) {
        List<ResponseItem> items = new ArrayList<>();
        int count = packet.length > 7 ? packet[7] & 0xFF : 0;
        // Stops at the declared count or at the first record that no longer fits whole, so a
        // truncated packet gives fewer items instead of an exception: count 3 in a 15-byte packet
        // gives 2 items (bytes 8..13).
        for (int i = 0, at = 8; i < count && at + 3 <= packet.length; i++, at += 3) {
            items.add(new ResponseItem(packet[at], Arrays.copyOfRange(packet, at + 1, at + 3)));
        }
        return items.toArray(new ResponseItem[0]);
    }
}
