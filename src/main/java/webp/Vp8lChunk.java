/*
 * Marker for VP8L chunks; with no read override, only offset and size are kept.
 */
package webp;

public final class Vp8lChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("VP8L");

    public Vp8lChunk() {
    }
}
