package zentatia;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.q_2;

import helper.ResourceHelper;

import gifdecode.FrameDecoder;

import pool.ArrayCache;

/**
 * Kind 0 wraps any drawable. Other kinds must wrap an AnimatedGifDrawable, because their branches
 * cast without checking.
 */
public final class DrawableResource extends DrawableWrapper {
	public final int kind;

	public DrawableResource(Drawable drawable, int resourceKind) {
		kind = resourceKind;
		super(drawable);
	}

	@Override
	public final void prepare() {

		// Kinds other than 1 check the drawable's type first and do nothing for types other than
		// bitmaps and GIFs.
		switch (this.kind) {
			default: {
				if (this.drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) this.drawable).getBitmap();
					bitmap.prepareToDraw();
					return;
				} else if (this.drawable instanceof app.gif.AnimatedGifDrawable) {
					Bitmap bitmap = ((app.gif.AnimatedGifDrawable) this.drawable).state.frameLoader.firstFrame;
					bitmap.prepareToDraw();
					return;
				} else {
					return;
				}
			}
			case 1:
				((app.gif.AnimatedGifDrawable) this.drawable).state.frameLoader.firstFrame.prepareToDraw();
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
				app.gif.FrameLoader frameLoader = ((app.gif.AnimatedGifDrawable) this.drawable).state.frameLoader;
				// Sums the raw data bytes, the block array, the pixel array at four bytes per int,
				// and frameSize.
				return ((FrameDecoder) frameLoader.decoder).rawData.limit() + ((FrameDecoder) frameLoader.decoder).block.length +
						(((FrameDecoder) frameLoader.decoder).pixels.length * 4) + frameLoader.frameSize;
			}
		}
	}

	@Override
	public final Class getResourceClass() {
		switch (this.kind) {
			case 0:
				return this.drawable.getClass();
			default:
				return app.gif.AnimatedGifDrawable.class;
		}
	}

	@Override
	public final void recycle() {
		switch (this.kind) {
			// Kind 0 has nothing to release.
			case 0:
				break;
			default:
				app.gif.AnimatedGifDrawable gifDrawable = (app.gif.AnimatedGifDrawable) this.drawable;
				// Playback stops and the drawable is marked recycled before any frame is released.
				gifDrawable.stop();
				gifDrawable.isRecycled = true;
				app.gif.FrameLoader state = gifDrawable.state.frameLoader;
				state.callbacks.clear();
				Bitmap bitmap = state.firstFrame;
				if (bitmap != null) {
					state.bitmapCache.release(bitmap);
					state.firstFrame = null;
				}
				state.isRunning = false;
				app.gif.FrameTarget currentTarget = state.current;
				q_2 requestManager = state.requestManager;
				if (currentTarget != null) {
					// Each target is cleared through the request manager and then set to null, so
					// a repeated recycle skips it.
					requestManager.l(currentTarget);
					state.current = null;
				}
				app.gif.FrameTarget nextTarget = state.next;
				if (nextTarget != null) {
					requestManager.l(nextTarget);
					state.next = null;
				}
				app.gif.FrameTarget pendingTarget = state.pending;
				if (pendingTarget != null) {
					requestManager.l(pendingTarget);
					state.pending = null;
				}
				((FrameDecoder) state.decoder).frame = null;
				FrameDecoder decoder = (FrameDecoder) state.decoder;
				byte[] block = decoder.block;
				ResourceHelper bitmapProvider = decoder.bitmapProvider;
				// hand the decoder's buffers back to the shared pools
				if (block != null) {
					ArrayCache arrayCache = (ArrayCache) bitmapProvider.second;
					// With no array pool, the buffers are not returned and are left to garbage
					// collection.
					if (arrayCache != null) {
						arrayCache.release(block);
					}
				}
				int[] pixels = decoder.pixels;
				if (pixels != null) {
					ArrayCache arrayCache2 = (ArrayCache) bitmapProvider.second;
					if (arrayCache2 != null) {
						arrayCache2.release(pixels);
					}
				}
				Bitmap previousImage = decoder.previousImage;
				// previousImage goes back to the bitmap pool in bitmapProvider.first, not to the
				// array pool.
				if (previousImage != null) {
					((pool.BitmapCache) bitmapProvider.first).release(previousImage);
				}
				decoder.previousImage = null;
				decoder.rawData = null;
				decoder.header = null;
				byte[] workBuffer = decoder.workBuffer;
				if (workBuffer != null) {
					ArrayCache arrayCache3 = (ArrayCache) bitmapProvider.second;
					if (arrayCache3 != null) {
						arrayCache3.release(workBuffer);
					}
				}
				// isCleared is set only after every buffer and target has been released.
				state.isCleared = true;
		}
	}
}
