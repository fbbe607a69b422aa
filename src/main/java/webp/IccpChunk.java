/*
 * Marker for ICCP chunks; with no read override, only offset and size are kept.
 */
package webp;

public final class IccpChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("ICCP");

    public IccpChunk() {
    }
}
