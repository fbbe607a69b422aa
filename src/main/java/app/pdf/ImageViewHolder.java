/*
 * View holder whose item view is a bare ImageView, kept as a typed field so binding code can set
 * images without a cast.
 */
package app.pdf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;

    public ImageViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
