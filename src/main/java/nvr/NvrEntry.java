package nvr;

import util.ByteUtils;

/** One NV key of an NVR file: its id in hex and its value in hex. */
public final class NvrEntry {
    public final String id;
    public final String value;

    public NvrEntry(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public byte[] payload() {
        return ByteUtils.hexToBytes(value);
    }
}
