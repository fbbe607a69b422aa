package app.image;

import android.graphics.ImageDecoder;

/**
 * Abstract holder for a static cast check whose result is discarded.
 */
public abstract class ImageSourceHelper {
    // Fails with a ClassCastException unless the value is an ImageDecoder.Source.
    public static void requireSource(Object value) {
        ImageDecoder.Source source = (ImageDecoder.Source) value;
    }
}
