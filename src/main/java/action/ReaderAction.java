/*
 * Turns a command into a request frame: each subclass fixes its category and code through the
 * constructor and may override getPayload, and payload() puts that body behind the six-byte
 * header.
 */
package action;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A command of the earbud's own GATT protocol. Its frame is a 6-byte header, then the payload:
 * a start byte, a type byte (0 for a request), the payload length as a little-endian short, then
 * category and code. The earbud answers with a frame of the same category and code, and sends its
 * reports the same way. A read (query.Get*) has the code of the matching write with bit 7 set.
 */
public abstract class ReaderAction {
    public final int category;
    public final int code;

    public ReaderAction(int category, int code) {
        this.category = category;
        this.code = code;
    }

    /**
     * The bytes after the header; a query has none.
     */
    public byte[] getPayload() {
        return new byte[0];
    }

    /**
     * The whole request frame written to the characteristic.
     */
    public final byte[] payload() {
        byte[] body = getPayload();
        // Allocates the body length plus six header bytes, so a query with no body gives six
        // bytes; category 1, code 5 gives AA 00 00 00 01 05. The length short is little-endian, so
        // a 300-byte body writes 2C 01.
        return ByteBuffer.allocate(body.length + 6).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0xAA).put((byte) 0).putShort((short) body.length)
                .put((byte) this.category).put((byte) this.code).put(body).array();
    }
}
