/*
 * Draws a vertical slider holding a float clamped to -6..6, with a round thumb whose height on the
 * track reflects the value. Vertical drags change the value in proportion to finger movement over
 * the padded height. Releasing or cancelling passes the whole node set of the attached
 * EqualizerViewHolder's view to that view's valueChangedListener. setValue moves the thumb from
 * code with the same clamping.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.common.EqualizerViewHolder;

public final class CustomSeekBar extends View {
    public final float minValue = -6.0f;
    public final float maxValue = 6.0f;
    public final float strokeWidth = TypedValue.applyDimension(1, 8.0f, getResources().getDisplayMetrics());
    public float value = -0.0f;
    public final float thumbSize = TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics());
    public final Paint paint = new Paint();
    public final GradientDrawable thumbDrawable;
    /**
     * Previous touch position; each move takes its delta from here and then overwrites it.
     */
    public final PointF lastTouch = new PointF();
    public int activePointerId = -1;
    @Nullable
    public EqualizerViewHolder valueChangeListener;

    public CustomSeekBar(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(-1052689);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(1);
        drawable.setStroke((int) TypedValue.applyDimension(1, 3.0f, getResources().getDisplayMetrics()), -13918721);
        drawable.setColor(-1);
        drawable.setSize((int) this.thumbSize, (int) this.thumbSize);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.thumbDrawable = drawable;
    }

    @Override
    public final boolean onTouchEvent(@NotNull MotionEvent event) {
        switch (event.getActionMasked()) {
            // ACTION_DOWN and ACTION_POINTER_DOWN: the newest pointer becomes the one that drives
            // the slider.
            case 0:
            case 5:
                this.activePointerId = event.getPointerId(event.getActionIndex());
                this.lastTouch.set(
                        event.getX(event.findPointerIndex(this.activePointerId)),
                        event.getY(event.findPointerIndex(this.activePointerId))
                );
                break;
            // ACTION_UP and ACTION_CANCEL: the listener gets every node of the holder's view, not
            // only this bar's value, once per gesture rather than on each move.
            case 1:
            case 3:
                int pointerIndex = event.findPointerIndex(this.activePointerId);
                this.lastTouch.set(event.getX(pointerIndex), event.getY(pointerIndex));
                EqualizerViewHolder localValueChangeListener = this.valueChangeListener;
                if (localValueChangeListener != null) {
                    EqualizerViewHolder holder = (EqualizerViewHolder) localValueChangeListener;
                    Function1 valueChangedListener = holder.view.valueChangedListener;
                    if (valueChangedListener != null) {
                        valueChangedListener.invoke(holder.view.getEqNodes());
                    }
                }
                break;
            case 2: {
                int id = event.findPointerIndex(this.activePointerId);
                PointF current = new PointF(event.getX(id), event.getY(id));
                PointF delta = new PointF(current.x, current.y);
                delta.offset(-this.lastTouch.x, -this.lastTouch.y);
                this.lastTouch.set(event.getX(id), event.getY(id));
                // Up is positive because screen y grows downward. Example: range 12, padded height
                // 300 and a 25 px upward move give 12 * 25 / 300 = 1.0, so a full-height drag
                // covers the whole range.
                float ratio = (this.maxValue - this.minValue) * (-delta.y) / (getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
                this.value = Math.min(this.value + ratio, this.maxValue);
                this.value = Math.max(this.value, this.minValue);
                invalidate();
            }
            break;
            case 4:
            default:
                break;
            // ACTION_POINTER_UP: if the lifted pointer sits at index 0 the pointer at index 1
            // takes over, otherwise the one at index 0 does.
            case 6:
                int index = event.getActionIndex();
                this.activePointerId = event.getPointerId(index == 0 ? 1 : 0);
                this.lastTouch.set(
                        event.getX(event.findPointerIndex(this.activePointerId)),
                        event.getY(event.findPointerIndex(this.activePointerId))
                );
                break;
        }
        return true;
    }

    public final void setValueChangeListener(@Nullable EqualizerViewHolder listener) {
        this.valueChangeListener = listener;
    }

    public final float getValue() {
        return this.value;
    }

    @Override
    public final void onDraw(@NotNull Canvas canvas) {
        float vertical_gap = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        float horizontalGap = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        float centerX = (horizontalGap / 2.0f) + getPaddingStart();
        float centerY = (vertical_gap / 2.0f) + getPaddingTop();
        // topY and bottomY reduce to the padded top and bottom; the line is shortened by half the
        // stroke at each end so its round caps stay inside the padding.
        float topY = centerY - (vertical_gap * 0.5f);
        float bottomY = centerY + (vertical_gap * 0.5f);
        float startY = topY + (this.strokeWidth * 0.5f);
        float endY = bottomY - (this.strokeWidth * 0.5f);
        canvas.drawLine(centerX, startY, centerX, endY, this.paint);

        float trackLength = (bottomY - (this.thumbSize * 0.5f)) - (topY + (this.thumbSize * 0.5f));
        // The range midpoint maps to the centre and larger values move the thumb up. Example:
        // value 6 gives (0 - 6) / 12 = -0.5, so the thumb centre sits half a thumb below the
        // padded top, since trackLength already leaves out one thumb size.
        float normalizedValue = (((this.maxValue + this.minValue) / 2.0f) - this.value) * 1.0f / (this.maxValue - this.minValue);
        float offset = trackLength * normalizedValue;
        canvas.save();
        canvas.translate(centerX - (this.thumbSize * 0.5f), (centerY + offset) - (this.thumbSize * 0.5f));
        this.thumbDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // When the parent only caps the width, the bar asks for the thumb plus horizontal padding,
        // or less if the cap is smaller; other modes take the offered width, and height always
        // takes the offered size.
        if(widthMode == MeasureSpec.AT_MOST){
            int minimumWidth = MathKt.roundToInt(this.thumbSize) + this.getPaddingStart() + this.getPaddingEnd();
            widthSize = Math.min(widthSize, minimumWidth);
        }
        setMeasuredDimension(widthSize, MeasureSpec.getSize(heightMeasureSpec));
    }

    public final void setValue(float newValue) {
        this.value = newValue;
        this.value = Math.min(this.value, this.maxValue);
        this.value = Math.max(this.value, this.minValue);
        // postInvalidate queues the redraw, so this can be called off the UI thread; no listener
        // is notified here.
        postInvalidate();
    }
}
