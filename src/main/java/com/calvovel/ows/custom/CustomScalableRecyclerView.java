/*
 * Shows a RecyclerView whose drawn children pass through one shared Matrix, so the gesture
 * listeners given this view can zoom and pan the content. Touch events reach the scale detector
 * first, and while a pinch is in progress list scrolling and the plain gesture detector are
 * skipped. keepInBounds reads the current matrix and post-translates it so the mapped content
 * stays centred or flush with the padded edges.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.common.ViewGestureListener;
import app.ui.common.ZoomScaleListener;

public final class CustomScalableRecyclerView extends RecyclerView {
    public final Matrix matrix = new Matrix();
    public final float minScale = 1.0f;
    public final float maxScale = 3.0f;
    public final Rect visibleRect = new Rect();
    public final RectF visibleRectF = new RectF();
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    // Centers the transformed content when it is smaller than the padded area, otherwise clamps it to the edges.
    public static final void keepInBounds(CustomScalableRecyclerView view) {
        // Example: padded height 1000, mapped content height 800 and top 50 give ty = (1000 - 800)
        // / 2 - 50 = 50; a mapped height of 1500 with top 20 instead gives ty = -20, pulling the
        // top edge back to 0.
        Matrix matrix = view.matrix;
        Rect rect = view.visibleRect;
        view.getLocalVisibleRect(rect);
        RectF bounds = view.visibleRectF;
        bounds.set(rect);
        matrix.mapRect(bounds);
        float width = bounds.width();
        float height = bounds.height();
        float vertical_gap = view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float ty = height <= vertical_gap ? (vertical_gap - height) / 2 - bounds.top : (bounds.top > 0.0f ? -bounds.top : bounds.bottom < vertical_gap ? vertical_gap - bounds.bottom : 0.0f);
        float horizontalGap = view.getMeasuredWidth() - view.getPaddingStart() - view.getPaddingEnd();
        float tx = width <= horizontalGap
                ? (horizontalGap - width) / 2 - bounds.left
                : (bounds.left > 0.0f ? -bounds.left : bounds.right < horizontalGap ? horizontalGap - bounds.right : 0.0f);
        matrix.postTranslate(tx, ty);
    }

    public CustomScalableRecyclerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(getContext(), new ViewGestureListener(this, 0));
        this.scaleDetector = new ScaleGestureDetector(getContext(), new ZoomScaleListener(this));
    }

    @Override
    public final void dispatchDraw(@NotNull Canvas canvas) {
        // setMatrix replaces the canvas's current matrix rather than concatenating it, so the save
        // and restore keep the zoom out of any later drawing.
        canvas.save();
        canvas.setMatrix(this.matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(@NotNull MotionEvent e) {
        this.scaleDetector.onTouchEvent(e);
        if (!this.scaleDetector.isInProgress()) {
            super.onTouchEvent(e);
            this.gestureDetector.onTouchEvent(e);
        }
        // Every event is consumed so the view keeps receiving the rest of each gesture.
        return true;
    }
}
