/*
 * Builds a command with opcode 90 and event 1026. Its payload is a kind byte, a count byte, then
 * one 261-byte block per entry. The first entry's address becomes the target address, so at least
 * one entry is required.
 */
package app.packet;

import race.RaceCommand;

public final class MultiDataCommand extends RaceCommand {
    public final byte count;
    public final DataEntry[] entries;

    public MultiDataCommand(byte kind, byte count, DataEntry[] entries) {
        super((byte) 90, 1026, null);
        this.count = count;
        this.entries = entries;
        // Example: count 2 gives 2 × 261 + 2 = 524 bytes. A negative count makes the size negative
        // and throws. A value longer than 256 bytes overruns its block and throws.
        byte[] payload = new byte[count * 261 + 2];
        payload[0] = kind;
        payload[1] = count;

        // each entry fills a 261-byte block: type, address at offset 1, value at offset 5
        for (int i = 0; i < this.count; i++) {
            DataEntry entry = this.entries[i];
            byte[] block = new byte[261];
            block[0] = entry.type;
            byte[] address = entry.address;
            System.arraycopy(address, 0, block, 1, address.length);
            byte[] value = entry.value;
            System.arraycopy(value, 0, block, 5, value.length);
            System.arraycopy(block, 0, payload, i * 261 + 2, 261);
        }

        this.setPayload(payload);
        this.targetAddress = this.entries[0].address;
    }
}
