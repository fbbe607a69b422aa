package webp;

import chunk.ChunkReader;

import java.io.IOException;

import stream.RewindableStream;

public final class Vp8xChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("VP8X");
    public byte flags;
    public int canvasWidth;
    public int canvasHeight;

    public Vp8xChunk() {
    }

    @Override
    public final void read(ChunkReader chunkReader) throws IOException {
        this.flags = chunkReader.readByte();
        ((RewindableStream) chunkReader.stream).skip(3L);
        this.canvasWidth = chunkReader.readUInt24() + 1;
        this.canvasHeight = chunkReader.readUInt24() + 1;
    }
}
