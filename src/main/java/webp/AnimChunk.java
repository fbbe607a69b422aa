package webp;

import chunk.ChunkReader;

import java.io.IOException;

import stream.RewindableStream;

public final class AnimChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("ANIM");
    public int backgroundColor;
    public int loopCount;

    public AnimChunk() {
    }

    @Override
    public final void read(ChunkReader chunkReader) throws IOException {
        this.backgroundColor = chunkReader.readInt32();
        byte[] scratch = ChunkReader.scratch();
        ((RewindableStream) chunkReader.stream).read(scratch, 0, 2);
        // Loop count is an unsigned 16-bit little-endian value, so bytes 0x02 0x01 give 258.
        this.loopCount = (scratch[0] & 255) | ((scratch[1] & 255) << 8);
    }
}
