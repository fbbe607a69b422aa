/*
 * Parses VP8X: a flags byte, three skipped bytes, then canvas width and height stored minus one,
 * so a stored 99 yields 100; WebpAnimDecoder takes its canvas size and animated flag from here.
 */
package webp;

import com.github.penfeizhou.animation.webp.io.WebPReader;

import java.io.IOException;

public final class Vp8xChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("VP8X");
    public byte flags;
    public int canvasWidth;
    public int canvasHeight;

    public Vp8xChunk() {
    }

    @Override
    public final void read(WebPReader chunkReader) throws IOException {
        this.flags = chunkReader.peek();
        chunkReader.skip(3L);
        this.canvasWidth = chunkReader.getUInt24() + 1;
        this.canvasHeight = chunkReader.getUInt24() + 1;
    }
}
