package app.pdf;

import android.widget.ImageView;

import g1.q1_2;

/**
 * The ImageView itself is the item's root view, with no wrapper layout.
 */
public final class ImageViewHolder extends q1_2 {

    public final ImageView imageView;

    public ImageViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
