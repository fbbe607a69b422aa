/*
 * Picks the chunk class by four-character code, and any unknown code is read as a plain WebpChunk.
 * The reader position before the header becomes the chunk's offset, and the header's size becomes
 * its payload size. The drop in reader.available() measures what the chunk's own read consumed.
 * The rest, up to the padded size, is skipped so that the next call starts at the next chunk
 * header.
 */
package webp;

import com.github.penfeizhou.animation.webp.io.WebPReader;

import java.io.IOException;

/**
 * Reads one RIFF chunk: its four-character code and payload size, then the payload through the
 * chunk class for that code. The reader is left after the payload and its padding byte.
 */
public final class WebpParser {
    private WebpParser() {
    }

    public static WebpChunk parseChunk(WebPReader reader) throws IOException {
        int offset = reader.position();
        int fourCc = reader.getFourCC();
        int size = reader.getUInt32();
        WebpChunk chunk;
        if (fourCc == Vp8xChunk.tag) {
            chunk = new Vp8xChunk();
        } else if (fourCc == AnimChunk.tag) {
            chunk = new AnimChunk();
        } else if (fourCc == AnmfChunk.tag) {
            chunk = new AnmfChunk();
        } else if (fourCc == AlphChunk.tag) {
            chunk = new AlphChunk();
        } else if (fourCc == Vp8Chunk.tag) {
            chunk = new Vp8Chunk();
        } else if (fourCc == Vp8lChunk.tag) {
            chunk = new Vp8lChunk();
        } else if (fourCc == IccpChunk.tag) {
            chunk = new IccpChunk();
        } else if (fourCc == XmpChunk.tag) {
            chunk = new XmpChunk();
        } else if (fourCc == ExifChunk.tag) {
            chunk = new ExifChunk();
        } else {
            chunk = new WebpChunk();
        }
        chunk.offset = offset;
        chunk.size = size;
        int before = reader.available();
        chunk.read(reader);
        // Payloads of odd size carry one padding byte.
        int consumed = before - reader.available();
        // For example, size 5 pads to 6 and size 6 stays 6.
        int padded = size + (size & 1);
        // A read that went past the padded payload fails here instead of skipping a negative
        // count.
        if (consumed > padded) {
            throw new IOException("Chunk read past its payload");
        }
        reader.skip(padded - consumed);
        return chunk;
    }
}
