package zentatia;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Kind 0 wraps any drawable. Other kinds must wrap a GifDrawable, because their branches
 * cast without checking.
 */
public final class DrawableResource extends DrawableWrapper {
	public final int kind;

	public DrawableResource(Drawable drawable, int resourceKind) {
		super(drawable);
		kind = resourceKind;
	}

	@Override
	public final void initialize() {

		// Kinds other than 1 check the drawable's type first and do nothing for types other than
		// bitmaps and GIFs.
		switch (this.kind) {
			default: {
				if (this.drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) this.drawable).getBitmap();
					bitmap.prepareToDraw();
					return;
				} else if (this.drawable instanceof GifDrawable) {
					Bitmap bitmap = ((GifDrawable) this.drawable).getFirstFrame();
					bitmap.prepareToDraw();
					return;
				} else {
					return;
				}
			}
			case 1:
				((GifDrawable) this.drawable).getFirstFrame().prepareToDraw();
		}
	}

	@Override
	public final int getSize() {
		switch (this.kind) {
			case 0: {
				// Estimates four bytes per pixel, with a floor of 1. A 100×50 drawable gives
				// 20000, and a zero or negative product gives 1.
				int intrinsicWidth = this.drawable.getIntrinsicWidth();
				return Math.max(1, this.drawable.getIntrinsicHeight() * intrinsicWidth * 4);
			}
			default: {
				// The GIF's raw data, decoder buffers and current frame.
				return ((GifDrawable) this.drawable).getSize();
			}
		}
	}

	@Override
	public final Class getResourceClass() {
		switch (this.kind) {
			case 0:
				return this.drawable.getClass();
			default:
				return GifDrawable.class;
		}
	}

	@Override
	public final void recycle() {
		switch (this.kind) {
			// Kind 0 has nothing to release.
			case 0:
				break;
			default:
				GifDrawable gifDrawable = (GifDrawable) this.drawable;
				// Playback stops before the drawable releases its frames, targets and buffers.
				gifDrawable.stop();
				gifDrawable.recycle();
		}
	}
}
