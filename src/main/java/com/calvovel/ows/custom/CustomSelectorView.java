/*
 * Draws a horizontal carousel of icon-and-label items built by setItems, with the item at
 * selectedIndex in the checked state and the selected text size and colour. A one-finger drag adds
 * horizontal movement to scrollX, which onDraw uses to shift the items. On release handleTouch
 * folds whole item slots into selectedIndex, reports the new index and starts the scroller, which
 * computeScroll replays into scrollX to animate the leftover offset back to zero. Items wrap
 * around at both ends, and a dashed line runs behind the icons through the vertical centre.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.common.IndexChangeListener;
import app.ui.common.MenuItem2;
import app.ui.common.ViewGestureListener;

public final class CustomSelectorView extends View {
    /**
     * drawables and labels are filled together by setItems, so one index names an icon and its
     * text.
     */
    public final ArrayList drawables;
    public final ArrayList labels;
    /**
     * Horizontal drag offset in pixels since the last snap; whole slots of it choose which items
     * are shown and the remainder shifts them.
     */
    public float scrollX;
    public float snapX;
    public int visibleSpan;
    public final Scroller scroller;
    public int visibleCount;
    public final int halfVisibleCount;
    public int itemOffset;
    public final Scroller snapScroller;
    public final Paint textPaint;
    public final Paint linePaint;
    public final int textColor;
    public final int selectedTextColor;
    public final float textSize;
    public final float selectedTextSize;
    public final float textOffset;
    public final float horizontalPadding;
    public final boolean centerText;
    public final boolean circular;
    public int selectedIndex;
    public final PointF lastTouch;
    public int activePointerId;
    public final GestureDetector gestureDetector;
    @Nullable
    public IndexChangeListener itemSelectListener;

    public CustomSelectorView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.drawables = new ArrayList();
        this.labels = new ArrayList();
        this.visibleSpan = 1;
        this.scroller = new Scroller(getContext());
        this.visibleCount = 3;
        // With visibleCount 3 and visibleSpan 1 this is (3 - 1) / 2 + 1 = 2, so onDraw visits two
        // items on each side of the centre; it is computed once here.
        this.halfVisibleCount = (this.visibleCount - this.visibleSpan) / 2 + 1;
        this.snapScroller = new Scroller(getContext());
        this.textPaint = new Paint();
        this.linePaint = new Paint();
        this.textColor = -10066330;
        this.selectedTextColor = -12763843;
        this.textSize = dpToPx(12.0f);
        this.selectedTextSize = dpToPx(16.0f);
        this.textOffset = dpToPx(8.0f);
        this.horizontalPadding = dpToPx(8.0f);
        this.centerText = true;
        this.circular = true;
        this.lastTouch = new PointF();
        this.activePointerId = -1;
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeCap(Paint.Cap.BUTT);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setFakeBoldText(true);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeCap(Paint.Cap.BUTT);
        this.linePaint.setColor(1294834687);
        this.linePaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(2.0f), dpToPx(2.0f)}, 0.0f));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(dpToPx(1.5f));
        this.gestureDetector = new GestureDetector(getContext(), new ViewGestureListener(this, 1));
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // Out-of-range positions wrap around when the selector is circular.
    public final Object getItemAt(int position, ArrayList list) {
        Object item;
        if (position >= 0 && position <= CollectionsKt.getLastIndex(list)) {
            item = list.get(position);
        } else if (this.circular) {
            item = list.get((list.size() + position % list.size()) % list.size());
        } else {
            item = null;
        }

        return item;
    }

    public final void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            // ACTION_DOWN and ACTION_POINTER_DOWN: the newest pointer drives the drag.
            case 0:
            case 5:
                this.activePointerId = event.getPointerId(event.getActionIndex());
                this.lastTouch.set(
                        event.getX(event.findPointerIndex(this.activePointerId)),
                        event.getY(event.findPointerIndex(this.activePointerId))
                );
                break;
            case 1:
            case 3:
                // Snap to the nearest item and report the new selection.
                float snap_width = (float) getMeasuredWidth() / (this.visibleCount * 2.0f);
                float snap_span = snap_width * 2;
                float scroll_x = this.scrollX < 0.0f ? this.scrollX - snap_width : this.scrollX + snap_width;
                int snap_factor = (int) (scroll_x / snap_span);
                float snap_x = this.scrollX - (snap_span * snap_factor);
                // Moving the index by the same count of slots removed from the offset leaves the
                // picture unchanged, because onDraw subtracts (int)(scrollX / slot) from each
                // position. The index wraps to [0, size) even when circular is false; with no
                // items the modulo throws.
                this.selectedIndex -= snap_factor;
                this.selectedIndex = ((this.selectedIndex % this.drawables.size()) + this.drawables.size()) % this.drawables.size();
                if(itemSelectListener != null){
                    IndexChangeListener listener = this.itemSelectListener;
                    if(listener != null){
                        listener.onIndexChanged(this.selectedIndex);
                    }
                }
                // The new animation starts at the remainder and brings it to 0 over 500 ms, with
                // computeScroll copying each step into scrollX.
                this.scroller.forceFinished(true);
                this.scroller.startScroll((int) snap_x,
                        0,
                        (int) (0 - snap_x),
                        0,
                        500
                );
                invalidate();
                break;
            case 2:
                // ACTION_MOVE: only horizontal movement since the last event is added to scrollX;
                // vertical movement is ignored.
                int id1 = event.findPointerIndex(this.activePointerId);
                PointF current = new PointF(
                        event.getX(id1),
                        event.getY(id1)
                );
                PointF delta = new PointF(current.x, current.y);
                delta.offset(-this.lastTouch.x, -this.lastTouch.y);
                this.lastTouch.set(
                        event.getX(id1),
                        event.getY(event.findPointerIndex(this.activePointerId))
                );
                this.scrollX += delta.x;
                invalidate();
                break;
            case 4:
                return;
            // ACTION_POINTER_UP: when the lifted pointer is the active one, the drag passes to
            // pointer id 1 if it was id 0, and to id 0 otherwise.
            case 6:
                int pointerId = event.getPointerId(event.getActionIndex());
                if (pointerId == this.activePointerId) {
                    this.activePointerId = this.activePointerId == 0 ? 1 : 0;
                    this.lastTouch.set(
                            event.getX(event.findPointerIndex(this.activePointerId)),
                            event.getY(event.findPointerIndex(this.activePointerId))
                    );
                }
                break;
        }
    }

    @Override
    public final void onDraw(@NotNull Canvas canvas) {
        // Returning here also keeps the modulo operations below from dividing by zero.
        if (this.drawables.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(this.snapX, 0.0f);
        // Moves all content up by half the selected label's text height; labels are drawn below
        // their icons.
        if (this.centerText) {
            Paint paint = this.textPaint;
            paint.setTextSize(this.selectedTextSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.translate(0.0f, -0.5f * (metrics.descent - metrics.ascent));
        }

        float cx_item = ((float)getMeasuredWidth()) / 2.0f;
        float cy = ((float)getMeasuredHeight()) / 2.0f;
        // px_per_item is half a slot. With the defaults start_x equals the view centre, so for
        // width 600 the positions -2 to +2 around selectedIndex sit at x = -100, 100, 300, 500 and
        // 700.
        float px_per_item = ((float)getMeasuredWidth()) / (this.visibleCount * 2.0f);
        float min_x = cx_item;
        float max_x = cx_item;
        // The dashed line reaches two half-slots past an edge when an item exists beyond the drawn
        // range on that side; otherwise that end starts at the centre and is only widened by the
        // icons measured below.
        if (this.getItemAt(this.selectedIndex - this.halfVisibleCount - 1, this.drawables) != null) {
            min_x = 0 - px_per_item * 2.0f;
        }
        if (this.getItemAt(this.selectedIndex + this.halfVisibleCount + 1, this.drawables) != null) {
            max_x = getMeasuredWidth() + px_per_item * 2.0f;
        }
        float start_x = (cx_item - this.visibleSpan * px_per_item) + this.itemOffset * 2 * px_per_item + px_per_item;

        // This pass only measures how far the icons extend, to size the dashed line.
        for(int i = this.selectedIndex - this.itemOffset - this.halfVisibleCount; i <= this.selectedIndex - this.itemOffset + this.visibleSpan - 1 + this.halfVisibleCount; ++i) {
            float item_x = start_x + (i - this.selectedIndex) * px_per_item * 2.0f;
            StateListDrawable drawable = (StateListDrawable)this.getItemAt(i, this.drawables);
            if (drawable != null) {
                drawable.setState(i == this.selectedIndex ? new int[]{16842912} : new int[]{-16842912});
                float left = item_x - ((float)drawable.getIntrinsicWidth() / 2.0f);
                float right = item_x + ((float)drawable.getIntrinsicWidth() / 2.0f);
                min_x = Math.min(min_x, left);
                max_x = Math.max(max_x, right);
            }
        }

        canvas.save();
        // Only the remainder within one slot shifts the dashes, so they follow the drag by less
        // than one slot.
        canvas.translate(this.scrollX % (px_per_item * 2), 0.0f);
        canvas.drawLine(min_x, cy, max_x, cy, this.linePaint);
        canvas.restore();
        float scroll = this.scrollX;
        cx_item = ((float)getMeasuredWidth()) / 2.0f;
        cy = ((float)getMeasuredHeight()) / 2.0f;
        px_per_item = ((float)getMeasuredWidth()) / (this.visibleCount * 2.0f);
        start_x = (cx_item - this.visibleSpan * px_per_item) + this.itemOffset * 2 * px_per_item + px_per_item;
        float pivotY = cy + 0.0F;
        float item_span = 2 * px_per_item;
        // Whole slots scrolled pick which item fills each position, and the remainder translation
        // moves everything smoothly; together they reproduce the full drag offset.
        int scrolledItems = (int)(scroll / item_span);
        int saveCount = canvas.save();
        canvas.translate(scroll % item_span, 0.0f);

        for(int i = this.selectedIndex - this.itemOffset - this.halfVisibleCount; i <= this.selectedIndex - this.itemOffset + this.visibleSpan - 1 + this.halfVisibleCount; ++i) {
            float item_x = start_x + (i - this.selectedIndex) * px_per_item * 2.0f;
            float item_y = pivotY + 0.0F;
            // The remainder can be negative, so it is shifted back into [0, size).
            int index = (i - scrolledItems) % (this.drawables.size());
            index = (index + this.drawables.size()) % this.drawables.size();
            // Example with five items and selectedIndex 0: after a drag of exactly one slot to the
            // right scrolledItems is 1, so position 0 shows item 4. The highlight compares the
            // item index with selectedIndex, so it travels with its item during a drag and returns
            // to the centre only after release.
            StateListDrawable drawable = (StateListDrawable)this.getItemAt(index, this.drawables);
            String label = (String)this.getItemAt(index, this.labels);
            if(drawable != null && label != null){
                // Both state sets were registered in setItems, so this chooses between the
                // selected and normal icon.
                drawable.setState(index == this.selectedIndex ? new int[]{16842912} : new int[]{-16842912});
                int iconSave = canvas.save();
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                canvas.translate(item_x - drawable.getIntrinsicWidth() / 2, item_y - drawable.getIntrinsicHeight() / 2);
                drawable.draw(canvas);
                canvas.restoreToCount(iconSave);
                this.textPaint.setTextSize(index == this.selectedIndex ? this.selectedTextSize : this.textSize);
                int selectedColor = index == this.selectedIndex ? this.selectedTextColor : this.textColor;
                this.textPaint.setColor(selectedColor);

                // The selected label may exceed its slot by one padding on each side; others lose
                // two paddings on each side. Example with a 200 px slot and 16 px padding: 232 px
                // selected, 136 px for the rest.
                float maxWidth = index == this.selectedIndex
                        ? px_per_item * 2.0f + this.horizontalPadding * 2.0f
                        : px_per_item * 2.0f - 2.0f * this.horizontalPadding * 2.0f;
                TextPaint paint = new TextPaint(this.textPaint);
                CharSequence ellipsized
                        = TextUtils.ellipsize(label, paint, maxWidth, TextUtils.TruncateAt.END);
                // Centres the possibly shortened label on item_x; its baseline sits half a text
                // height plus half the icon's intrinsic width plus textOffset below the centre
                // line.
                float text_x = -this.textPaint.
                        measureText(ellipsized, 0, ellipsized.length()) / 2.0f;
                Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
                float text_half_height = 0.5f * (metrics.descent - metrics.ascent);
                float text_gap = (float)drawable.getIntrinsicWidth() * 0.5F + this.textOffset;
                canvas.drawText(
                        ellipsized,
                        0,
                        ellipsized.length(),
                        text_x + item_x,
                        item_y + text_half_height + text_gap,
                        this.textPaint
                );
            }
        }
        // Pops the remainder translation; the restore after it undoes the first save with the
        // snapX and text-height shifts.
        canvas.restoreToCount(saveCount);
        canvas.restore();
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // scroller animates scrollX back after a snap and snapScroller moves snapX; each
        // invalidate leads to another computeScroll until the animation finishes.
        if (this.scroller.computeScrollOffset()) {
            this.scrollX = (float)this.scroller.getCurrX();
            this.invalidate();
        }

        if (this.snapScroller.computeScrollOffset()) {
            this.snapX = (float)this.snapScroller.getCurrX();
            this.invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(@NotNull MotionEvent event) {
        // Ancestors may not intercept, so a parent scroll container cannot take over horizontal
        // drags.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getActionMasked() == 0) {
            // A new touch halts a running snap-back so the drag continues from the current
            // scrollX.
            this.scroller.forceFinished(true);
        }

        this.gestureDetector.onTouchEvent(event);
        if (this.visibleSpan > 1) {
            return true;
        } else {
            // Exceptions from handleTouch, such as the modulo by zero with no items, are printed
            // and swallowed, and the event still counts as handled.
            try {
                this.handleTouch(event);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return true;
        }
    }

    public final void setItems(@NotNull List<MenuItem2> items){
        ArrayList drawableList = this.drawables;
        drawableList.clear();
        // Each entry pairs the normal icon with the unchecked state set and the selected icon with
        // the checked one; selectedIndex is left as it was.
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));

        for (MenuItem2 menuItem2 : items) {
            int normalDrawable = menuItem2.normalIcon;
            Resources resources = getResources();
            Drawable notselect = ResourcesCompat.getDrawable(resources, normalDrawable, null);
            Drawable select = ResourcesCompat.getDrawable(getResources(), menuItem2.selectedIcon, null);
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{-16842912}, notselect);
            stateDrawable.addState(new int[]{16842912}, select);
            destination.add(stateDrawable);
        }

        drawableList.addAll(destination);
        ArrayList labelList = this.labels;
        labelList.clear();
        ArrayList labelDestination = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));

        for (MenuItem2 menuItem2 : items) {
            labelDestination.add(menuItem2.text);
        }

        labelList.addAll(labelDestination);
        this.postInvalidate();
    }

    /**
     * selectedIndex is clamped to [0, size - 1], so with no items it ends at -1; itemOffset moves
     * by the same change but stays within [0, visibleSpan - 1], which is 0 while visibleSpan is 1.
     * No listener is called and scrollX is kept.
     */
    public final void setCurIndex(int index){
        int diff = index - this.selectedIndex;

        this.selectedIndex = index;
        this.selectedIndex = Math.max(0, this.selectedIndex);
        this.selectedIndex = Math.min(this.drawables.size() - 1, this.selectedIndex);
        this.itemOffset = Math.max(Math.min(this.itemOffset + diff, this.visibleSpan - 1), 0);
        this.postInvalidate();
    }

    public final void setItemSelectListener(@Nullable IndexChangeListener listener){
        this.itemSelectListener = listener;
    }
}
