/*
 * Parses an ANMF chunk's frame position, size, duration and flags byte, then walks the sub-chunks
 * nested in its payload, keeping only an ALPH chunk; WebpAnimFrame turns these values into a
 * drawable frame.
 */
package webp;

import com.github.penfeizhou.animation.webp.io.WebPReader;

import java.io.IOException;

public final class AnmfChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("ANMF");
    public AlphChunk alpha;
    public int frameDuration;
    public byte frameFlags;
    public int frameHeight;
    public int frameWidth;
    public int frameX;
    public int frameY;

    public AnmfChunk() {
    }

    @Override
    public final void read(WebPReader chunkReader) throws IOException {
        int available = chunkReader.available();
        this.frameX = chunkReader.getUInt24();
        this.frameY = chunkReader.getUInt24();
        // Width and height are stored minus one, so a stored 0 means 1 pixel.
        this.frameWidth = chunkReader.getUInt24() + 1;
        this.frameHeight = chunkReader.getUInt24() + 1;
        this.frameDuration = chunkReader.getUInt24();
        this.frameFlags = chunkReader.peek();
        // The loop stops once size bytes past where read began are consumed: with 500 bytes
        // available and size 120, sub-chunks are parsed while more than 380 remain.
        long end = available - this.size;
        while (chunkReader.available() > end) {
            WebpChunk readChunk = WebpParser.parseChunk(chunkReader);
            if (readChunk instanceof AlphChunk) {
                this.alpha = (AlphChunk) readChunk;
            } else if (readChunk instanceof Vp8Chunk) {
                Vp8Chunk vp8Chunk = (Vp8Chunk) readChunk;
            } else if (readChunk instanceof Vp8lChunk) {
                Vp8lChunk vp8lChunk = (Vp8lChunk) readChunk;
            }
        }
    }
}
