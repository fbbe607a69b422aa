/*
 * Immutable wrapper around a single Bitmap reference.
 */
package app.pdf;

import android.graphics.Bitmap;

public final class BitmapHolder {

    public final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
