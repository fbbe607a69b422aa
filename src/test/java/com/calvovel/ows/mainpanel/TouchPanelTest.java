/*
 * Checks the touch page's gesture selectors against the earbud that AppHost holds. Dragging a
 * selector one item on, and confirming a reset dialog, must change the musicKeys and callKeys
 * arrays the earbud keeps, and after a reset the selectors must show the defaults again. The
 * second test builds a CustomSelectorView with no items outside any activity. It lays it out at
 * 600 by 200, draws it and taps it, to show that an empty list neither throws nor moves the
 * selection off 0.
 */
package com.calvovel.ows.mainpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomSelectorView;
import com.calvovel.ows.databinding.FragmentTouchActionModeCallBinding;
import com.calvovel.ows.databinding.FragmentTouchActionModeMusicBinding;
import com.calvovel.ows.databinding.FragmentTouchPanelBinding;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.touchpanel.TouchActionModeCallFragment;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;
import com.calvovel.ows.features.touchpanel.TouchPanelFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** The touch page: music-mode and call-mode gestures, each choice and reset sent as key bindings. */
@RunWith(RobolectricTestRunner.class)
public class TouchPanelTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** Moves the selector one item on (its next item comes to the middle). */
    private static void next(CustomSelectorView selector) {
        // The drag starts at the centre and moves left by a third of the width. On a 600-pixel
        // view that is from x 300 to x 200, enough for the selector to settle on the next item.
        Panel.drag(selector, selector.getWidth() / 2f, selector.getHeight() / 2f, -selector.getWidth() / 3f, 0);
    }

    private void reset() {
        // The dialog is found by the literal text "Reset", not by a string resource.
        Panel.until(host, 5, () -> Panel.dialog().contains("Reset"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
    }

    @Test
    public void gestureChoicesAndResetsAreSentToTheEarbuds() {
        MainActivity panel = Panel.open(host);
        panel.getBinding().navigationView.setSelectedItemId(R.id.nav_touch);
        // The touch page is item 1 of the panel's pager; waiting for it lets the music page be
        // created before it is looked up.
        Panel.until(host, 5, () -> panel.getBinding().viewPager.getCurrentItem() == 1);

        // Music mode (AirFlow): double tap from Next track to Previous track (action 3), both buds.
        FragmentTouchActionModeMusicBinding music = (FragmentTouchActionModeMusicBinding) Panel.page(host, panel, TouchActionModeMusicFragment.class).getBinding();
        assertEquals(1, music.doubleTapActionSelector.selectedIndex);
        next(music.doubleTapActionSelector);
        // Each half of the array holds one bud's four keys. Index 1 (and 5) is the double tap,
        // which goes from 4 to 3; the reset check below reads 4 back at index 1.
        Panel.until(host, 5, () -> Arrays.equals(host.earbud.musicKeys, new int[]{2, 3, 3, 12, 2, 3, 3, 12}));
        music.resetToDefault.performClick();
        reset();
        // The reset is checked on both sides: the earbud's value and the selector's index, which
        // is back at 1.
        Panel.until(host, 5, () -> host.earbud.musicKeys[1] == 4 && music.doubleTapActionSelector.selectedIndex == 1);

        // Call mode: single tap from Answer / end call round to No action; reset writes the app's defaults.
        FragmentTouchPanelBinding touch = (FragmentTouchPanelBinding) Panel.page(host, panel, TouchPanelFragment.class).getBinding();
        // Tab 1 of the inner pager is the call-mode page, and it is looked up only after that
        // pager has reached it.
        touch.tabLayout.getTabAt(1).select();
        Panel.until(host, 5, () -> touch.viewPager.getCurrentItem() == 1);
        FragmentTouchActionModeCallBinding call = (FragmentTouchActionModeCallBinding) Panel.page(host, panel, TouchActionModeCallFragment.class).getBinding();
        assertEquals(2, call.singleTapActionSelector.selectedIndex);
        next(call.singleTapActionSelector);
        // Indices 0 and 4 are the single tap of each bud; both must become 1 after the one drag.
        Panel.until(host, 5, () -> host.earbud.callKeys[0] == 1 && host.earbud.callKeys[4] == 1);
        call.resetToDefault.performClick();
        reset();
        Panel.until(host, 5, () -> host.earbud.callKeys[3] == 11 && call.doubleTapActionSelector.selectedIndex == 2);
        // After the reset the whole array holds the app's defaults, with the same four values for
        // each bud.
        assertArrayEquals(new int[]{1, 7, 1, 11, 1, 7, 1, 11}, host.earbud.callKeys);
    }

    @Test
    public void anEmptySelectorDrawsAndTakesTaps() {
        CustomSelectorView selector = new CustomSelectorView(host.app, null);
        // An empty list is the edge case under test; with no item, nothing can be selected.
        selector.setItems(Collections.emptyList());
        FrameLayout parent = new FrameLayout(host.app);
        parent.addView(selector);
        parent.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 600, 200);
        // Drawing into a real bitmap runs the selector's drawing code with no items, so a crash
        // there fails the test.
        parent.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));
        Panel.drag(selector, 300, 100, 0, 0);
        // A tap at the centre, a drag of (0, 0), must leave the index at 0, since there is nothing
        // to select.
        assertEquals(0, selector.selectedIndex);
    }
}
