/*
 * A RecyclerView bound to a ViewPager2: accessibility events report the pager's current item as
 * both the from and to index, and touch handling follows the pager's user-input flag, so with
 * input disabled touches are neither intercepted nor handled. Everything else, including the
 * accessibility class name, is inherited unchanged.
 */
package app.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerRecyclerView extends RecyclerView {
    /**
     * Read on every accessibility event and touch, so a change to the pager's current item or
     * input flag takes effect at once.
     */
    public final ViewPager2 pager;

    public PagerRecyclerView(ViewPager2 viewPager2, Context context) {
        super(context, null);
        this.pager = viewPager2;
    }

    @Override
    public final CharSequence getAccessibilityClassName() {
        return super.getAccessibilityClassName();
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        ViewPager2 viewPager2 = this.pager;
        accessibilityEvent.setFromIndex(viewPager2.getCurrentItem());
        accessibilityEvent.setToIndex(viewPager2.getCurrentItem());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // While user input is disabled on the pager, touches are neither intercepted nor consumed;
        // onTouchEvent below follows the same rule.
        return this.pager.isUserInputEnabled() && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.pager.isUserInputEnabled() && super.onTouchEvent(motionEvent);
    }
}
