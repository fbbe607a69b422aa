/*
 * Marker for EXIF chunks; with no read override, only offset and size are kept.
 */
package webp;

public final class ExifChunk extends WebpChunk {
    public static final int tag = WebpChunk.toFourCc("EXIF");

    public ExifChunk() {
    }
}
