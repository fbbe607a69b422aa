/*
 * Marker for ALPH chunks; with no read override, only offset and size are kept.
 */
package webp;

public final class AlphChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("ALPH");

    public AlphChunk() {
    }
}
