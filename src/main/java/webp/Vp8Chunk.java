/*
 * Marker for VP8 chunks; with no read override, only offset and size are kept.
 */
package webp;

public final class Vp8Chunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("VP8 ");

    public Vp8Chunk() {
    }
}
