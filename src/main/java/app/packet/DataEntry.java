/*
 * Holds one entry's type byte, address bytes and value bytes for MultiDataCommand to pack into a
 * block.
 */
package app.packet;

public final class DataEntry {
    public final byte type;
    public final byte[] address;
    public final byte[] value;

    public DataEntry(byte type, byte[] address, byte[] value) {
        this.type = type;
        this.address = address;
        this.value = value;
    }
}
