/*
 * Parses the ANIM chunk: a 32-bit background color followed by a 16-bit loop count, both copied by
 * WebpAnimDecoder into its own fields.
 */
package webp;

import com.github.penfeizhou.animation.webp.io.WebPReader;

import java.io.IOException;

public final class AnimChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("ANIM");
    public int backgroundColor;
    public int loopCount;

    public AnimChunk() {
    }

    @Override
    public final void read(WebPReader chunkReader) throws IOException {
        this.backgroundColor = chunkReader.getUInt32();
        this.loopCount = chunkReader.getUInt16();
    }
}
