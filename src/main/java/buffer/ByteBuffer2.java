/*
 * An ArrayList of byte-array chunks, pre-sized at construction; it adds no behaviour of its own.
 */
package buffer;

import java.util.ArrayList;

/**
 * Chunks of bytes in arrival order. Users lock on the buffer around each access; the receive
 * thread takes chunks from the front.
 */
public final class ByteBuffer2 extends ArrayList<byte[]> {
    public ByteBuffer2(int initialCapacity) {
        super(initialCapacity);
    }
}
