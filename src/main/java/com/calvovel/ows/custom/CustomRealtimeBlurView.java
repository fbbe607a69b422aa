/*
 * Live frosted background. Before each frame it draws the activity's whole window, shrunk, into a
 * private bitmap and blurs that through the RenderScript objects held in BlurHolder. It then
 * paints the blurred bitmap stretched over its own bounds with a tint on top. onAttachedToWindow
 * finds the decor view and registers as its pre-draw listener, onPreDraw captures and blurs,
 * onDraw shows the result, and onDetachedFromWindow unregisters and frees the bitmaps. The
 * isCapturing flag, shared by onPreDraw and draw, keeps this view out of its own capture.
 */
package com.calvovel.ows.custom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import blur.BlurHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomRealtimeBlurView extends View implements android.view.ViewTreeObserver.OnPreDrawListener {

    public CustomRealtimeBlurView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Unit 1 is density-independent pixels, so the radius is 8 dp in pixels, e.g. 16 px at
        // density 2. A downsample factor of 4 makes the capture a quarter of the view's width and
        // height.
        this.blurRadius = TypedValue.applyDimension(1, 8.0F, context.getResources().getDisplayMetrics());
        this.downsampleFactor = 4.0F;
        this.overlayColor = 1090519039;
        this.overlayPaint = new Paint();
    }


    public final float blurRadius;

    public final float downsampleFactor;

    public final int overlayColor;

    /**
     * Only right and bottom of these rects are ever set; left and top stay 0, so the whole bitmap
     * maps onto the whole view.
     */
    public final Rect srcRect = new Rect();

    public final Rect dstRect = new Rect();

    /**
     * Holds the blur script and its input and output allocations used at the end of onPreDraw;
     * prepare runs whenever new bitmaps are made, and release runs whenever they are dropped.
     */
    public final BlurHolder blurState = new BlurHolder(8);

    public final Paint overlayPaint;

    /**
     * blurredBitmap receives the blur output; scaledBitmap receives the shrunken capture through
     * scaledCanvas. Both share the downsampled size and are null before the first successful
     * onPreDraw and after detach.
     */
    public Bitmap blurredBitmap;

    public Bitmap scaledBitmap;

    public Canvas scaledCanvas;

    /**
     * True only while onPreDraw draws the window into scaledCanvas.
     */
    public boolean isCapturing;

    /**
     * Set on attach; null when no activity was found, which turns onPreDraw into a no-op.
     */
    public View decorView;

    private final View getActivityDecorView() {
        Context context = getContext();
        int layers = 0;

        // Unwraps at most four ContextWrapper layers to find the Activity, so a view built with a
        // wrapped context still finds its window; otherwise null is returned.
        while (layers < 4 && !(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            layers++;
        }

        return context instanceof Activity
                ? ((Activity) context).getWindow().getDecorView()
                : null;
    }

    /**
     * windowRoot.draw in onPreDraw draws this view too; skipping the draw then keeps the previous
     * blur and tint out of the new capture.
     */
    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");

        // Skip drawing itself while the window content is captured
        if (!this.isCapturing) {
            super.draw(canvas);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        Bitmap bitmap = this.blurredBitmap;
        Rect dstRect = this.dstRect;

        // Until a blur exists no bitmap is drawn, but the tint still fills dstRect, which is empty
        // at first and otherwise keeps its last size.
        if (bitmap != null) {
            Rect srcRect = this.srcRect;
            // Stretches the downsampled bitmap back over the view, e.g. a 100x50 bitmap onto a
            // 400x200 view.
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();
            dstRect.right = this.getWidth();
            dstRect.bottom = this.getHeight();
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }

        Paint paint = this.overlayPaint;
        paint.setColor(this.overlayColor);
        canvas.drawRect(dstRect, paint);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.decorView = this.getActivityDecorView();
        View root = this.decorView;

        // Registering on the decor view's observer runs onPreDraw before every frame of the whole
        // window, not only when this view changes; without an activity nothing is registered.
        if (root != null) {
            ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnPreDrawListener(this);
            }
        }

    }

    @Override
    public final void onDetachedFromWindow() {
        // The listener is removed before the bitmaps are recycled, so no later pre-draw pass
        // touches recycled bitmaps. Nulling the fields makes a reattach create fresh ones.
        View root = this.decorView;

        if (root != null) {
            ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnPreDrawListener(this);
            }
        }

        Bitmap bitmap = this.scaledBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }

        this.scaledBitmap = null;
        bitmap = this.blurredBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }

        this.blurredBitmap = null;
        this.blurState.release();
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onPreDraw() {
        // Returning true lets the frame proceed; a hidden view or one without a decor view just
        // skips the capture.
        if (!this.isShown()) {
            return true;
        } else {
            View windowRoot = this.decorView;

            if (windowRoot == null) {
                return true;
            } else {
                // The radius is divided by the same factor as the bitmap because it acts on the
                // shrunken image, so 16 px becomes 4. Each side is at least 1 so a thin view still
                // gets a valid bitmap, e.g. 3x400 gives 1x100.
                float scale = this.blurRadius / this.downsampleFactor;
                int scaledWidth = Math.max(1, (int) (this.getWidth() / this.downsampleFactor));
                int scaledHeight = Math.max(1, (int) (this.getHeight() / this.downsampleFactor));

                // Rebuilt only when missing or when the view size changed; blurredBitmap's size
                // stands for both bitmaps because they are always made together.
                if (this.scaledCanvas != null
                        && this.blurredBitmap != null
                        && (this.blurredBitmap.getWidth() == scaledWidth && this.blurredBitmap.getHeight() == scaledHeight)) {
                    // Bitmaps are already created with correct dimensions
                } else {
                    if (this.scaledBitmap != null)
                        this.scaledBitmap.recycle();

                    this.scaledBitmap = null;
                    if (this.blurredBitmap != null)
                        this.blurredBitmap.recycle();

                    this.blurredBitmap = null;

                    // If either allocation or prepare runs out of memory, both bitmaps and the
                    // blur state are freed and this frame keeps no blur. The next pre-draw
                    // retries, because blurredBitmap is then null.
                    try {
                        this.scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                        Intrinsics.checkNotNull(this.scaledBitmap);
                        this.scaledCanvas = new Canvas(this.scaledBitmap);
                        this.blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                        Context context = this.getContext();
                        Intrinsics.checkNotNull(context, "getContext(...)");
                        this.blurState.prepare(context, this.scaledBitmap, scale);
                    } catch (OutOfMemoryError error) {
                        if (this.scaledBitmap != null)
                            this.scaledBitmap.recycle();

                        this.scaledBitmap = null;
                        if (this.blurredBitmap != null)
                            this.blurredBitmap.recycle();

                        this.blurredBitmap = null;
                        this.blurState.release();
                        return true;
                    }
                }

                // Offset of this view relative to the decor view
                int[] location = new int[2];
                int savedLeft = 0;
                int savedTop = 0;
                windowRoot.getLocationOnScreen(location);
                int left = savedLeft - location[0];
                int top = savedTop - location[1];
                this.getLocationOnScreen(location);
                // e.g. a decor view at (0, 24) and this view at (20, 124) on screen give an offset
                // of (20, 100).
                int targetLeft = left + location[0];
                int targetTop = top + location[1];

                Canvas saveCanvas = this.scaledCanvas;
                Intrinsics.checkNotNull(saveCanvas);
                // Saving before the scale and translate lets restoreToCount reset the canvas after
                // the capture; without it the transforms would stack frame after frame.
                int savedCount = saveCanvas.save();
                this.isCapturing = true;

                Canvas transformCanvas = this.scaledCanvas;
                Intrinsics.checkNotNull(transformCanvas);
                Intrinsics.checkNotNull(this.scaledBitmap);
                // The scale comes before the translate, so the offset is in view pixels. With a
                // 400-wide view and a 100-wide bitmap the scale is 0.25, and translating by (-20,
                // -100) puts this view's top-left at the bitmap origin, so the bitmap holds
                // exactly the window area behind this view.
                transformCanvas.scale((float) this.scaledBitmap.getWidth() * 1.0F / (float) this.getWidth(), (float) this.scaledBitmap.getHeight() * 1.0F / (float) this.getHeight());
                transformCanvas = this.scaledCanvas;
                Intrinsics.checkNotNull(transformCanvas);
                transformCanvas.translate(-((float) targetLeft), -((float) targetTop));

                Drawable windowBackground = windowRoot.getBackground();
                if (windowBackground != null) {
                    Canvas backgroundCanvas = this.scaledCanvas;
                    Intrinsics.checkNotNull(backgroundCanvas);
                    windowBackground.draw(backgroundCanvas);
                }

                Canvas rootCanvas = this.scaledCanvas;
                Intrinsics.checkNotNull(rootCanvas);
                windowRoot.draw(rootCanvas);
                // Cleared right after the window draw so this view's own draw in the coming frame
                // runs normally.
                this.isCapturing = false;

                Canvas restoreCanvas = this.scaledCanvas;
                Intrinsics.checkNotNull(restoreCanvas);
                restoreCanvas.restoreToCount(savedCount);

                Bitmap input = this.scaledBitmap;
                Bitmap output = this.blurredBitmap;
                this.blurState.getClass();
                if (input == null) {
                    String message = "Required value was null.".toString();
                    throw new IllegalArgumentException(message);
                } else if (output == null) {
                    String message = "Required value was null.".toString();
                    throw new IllegalArgumentException(message);
                } else {
                    // The capture goes into the input allocation, the script blurs it into the
                    // output allocation, and the result is copied into blurredBitmap for onDraw to
                    // show; each step is skipped when its script or allocation is absent.
                    if (this.blurState.inputAllocation != null) {
                        ((Allocation) this.blurState.inputAllocation).copyFrom(input);
                    }

                    if (this.blurState.blurScript != null) {
                        ((ScriptIntrinsicBlur) this.blurState.blurScript).setInput((Allocation) this.blurState.inputAllocation);
                    }

                    if (this.blurState.blurScript != null) {
                        ((ScriptIntrinsicBlur) this.blurState.blurScript).forEach((Allocation) this.blurState.outputAllocation);
                    }

                    if (this.blurState.outputAllocation != null) {
                        ((Allocation) this.blurState.outputAllocation).copyTo(output);
                    }

                    return true;
                }
            }
        }
    }





}
