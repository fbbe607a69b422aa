/*
 * Marker for XMP chunks; with no read override, only offset and size are kept.
 */
package webp;

public final class XmpChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("XMP ");

    public XmpChunk() {
    }
}
