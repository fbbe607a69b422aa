/*
 * Gesture callbacks for two custom views, chosen by mode. Mode 0 pans a CustomScalableRecyclerView
 * on scroll, and mode 1 turns a tap on a CustomSelectorView into a selection change or a centering
 * scroll. target is cast to the type for the mode, so a mismatched pair throws ClassCastException.
 * onDown returns true in every mode, so a caller that returns the detector's result for
 * ACTION_DOWN keeps getting the gesture.
 */
package app.ui.common;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calvovel.ows.custom.CustomScalableRecyclerView;
import com.calvovel.ows.custom.CustomSelectorView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final View target;
    public final int mode;

    public ViewGestureListener(View view, int mode) {
        super();
        this.mode = mode;
        this.target = view;
    }


    @Override
    public final boolean onDown(MotionEvent e) {
        boolean z = true;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(e, "e");
                return true;

            default:
                Intrinsics.checkNotNullParameter(e, "e");
                return z;
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        switch (this.mode) {
            case 1: {
                Intrinsics.checkNotNullParameter(e, "e");
                CustomSelectorView view = (CustomSelectorView) this.target;
                // With no items there is nothing to hit. Returning here also keeps the modulo by
                // drawables.size() below from dividing by zero.
                if (view.drawables.isEmpty()) return true;
                float centerX = view.getMeasuredWidth() / 2.0f;
                float centerY = view.getMeasuredHeight() / 2.0f;
                // Each slot is width / visibleCount wide, so width 600 and visibleCount 3 give
                // halfItemWidth 100.
                float halfItemWidth = view.getMeasuredWidth() / (view.visibleCount * 2.0f);
                int visibleSpan = view.visibleSpan;
                int itemOffset = view.itemOffset;
                // The x centre of the selected item. With itemOffset 0 and visibleSpan 3 this is 0
                // + (300 - 300) + 100 = 100, the middle of the first slot. Each itemOffset step
                // moves it one slot right.
                float startX = itemOffset * 2 * halfItemWidth + (centerX - visibleSpan * halfItemWidth) + halfItemWidth;
                float offsetY = 0;
                float itemY = centerY + offsetY;
                int firstIndex = view.selectedIndex - itemOffset;
                int halfVisibleCount = view.halfVisibleCount;
                // Scans halfVisibleCount extra items past each edge of the window, since those can
                // be partly drawn too.
                int index = firstIndex - halfVisibleCount;
                int lastIndex = firstIndex + visibleSpan - 1 + halfVisibleCount;
                if (index <= lastIndex) {
                    // Hit-test every drawn item against the tap position
                    while (true) {
                        int relative = index - view.selectedIndex;
                        ArrayList drawables = view.drawables;
                        Drawable drawable = (StateListDrawable) view.getItemAt(index, drawables);
                        // Items sit one slot apart counting from the selected one, so relative 2
                        // lands at 100 + 2*200 = 500.
                        float itemCenterX = relative * halfItemWidth * 2.0f + startX;
                        float itemCenterY = itemY + offsetY;
                        RectF bounds;
                        if (drawable == null) {
                            bounds = null;
                        } else {
                            bounds = new RectF(itemCenterX - drawable.getIntrinsicWidth() / 2.0f,
                                    itemCenterY - drawable.getIntrinsicHeight() / 2.0f,
                                    drawable.getIntrinsicWidth() / 2.0f + itemCenterX,
                                    drawable.getIntrinsicHeight() / 2.0f + itemCenterY);
                        }
                        if (bounds != null && bounds.contains(e.getX(), e.getY())) {
                            int count = view.visibleSpan;
                            int newOffset = view.itemOffset + relative;
                            // On a hit inside the visible window, the highlight moves without
                            // scrolling and the listener gets the new index. The other branch
                            // never calls the listener.
                            if (newOffset >= 0 && newOffset < count) {
                                view.itemOffset = newOffset;
                                int wrapped = (view.selectedIndex + relative) % drawables.size();
                                // Adding size before the second modulo maps Java's negative
                                // remainder into range. For example, size 5, selected 0 and
                                // relative -2 give -2, then (5 - 2) % 5 = 3.
                                int selected = view.selectedIndex = (drawables.size() + wrapped) % drawables.size();
                                IndexChangeListener listener = view.itemSelectListener;
                                if (listener != null) {
                                    listener.onIndexChanged(selected);
                                }
                            } else {
                                // Item outside the visible window: scroll it to the center
                                int wrapped = (view.selectedIndex + relative) % drawables.size();
                                view.selectedIndex = (drawables.size() + wrapped) % drawables.size();
                                view.snapScroller.forceFinished(true);
                                // Stops any running scroll first. It then animates over 500 ms
                                // from minus the gap between the view centre and the item centre
                                // back to 0.
                                view.snapScroller.startScroll(-(int) (view.getMeasuredWidth() / 2.0f - bounds.centerX()), 0,
                                        (int) (view.getMeasuredWidth() / 2.0f - bounds.centerX()), 0, 500);
                            }
                            view.invalidate();
                            return true;
                        }
                        // Taps that hit no item still return true.
                        if (index == lastIndex) {
                            return true;
                        }
                        index++;
                    }
                }
                return true;
            }
            default:
                return super.onSingleTapUp(e);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(e2, "e2");
                CustomScalableRecyclerView view = (CustomScalableRecyclerView) target;
                // GestureDetector reports distance as previous minus current position, so
                // translating by its negation makes the content follow the finger. keepInBounds
                // then runs before the redraw.
                view.matrix.postTranslate(-distanceX, -distanceY);
                CustomScalableRecyclerView.keepInBounds(view);
                view.invalidate();
                return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
