/*
 * Drives the connection tips screen the way a failed search leaves the user on it: pick a product,
 * open the two-step detail pager, and check each page's animated image. It then checks the
 * Bluetooth settings shortcut and the "connect again" ending. The host is built with false, the
 * same setting the no-earbud search test uses. Every click is followed by idle() so fragment
 * transactions and pager moves run before the bindings are read. The step-image check finds the
 * current pager page by the adapter's tag and compares its image size with the resource's.
 */
package com.calvovel.ows.deviceconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.databinding.FragmentConnectTipsDetailBinding;
import com.calvovel.ows.features.deviceconnect.ConnectTipsActivity;
import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsImageFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsSelectProductFragment;
import com.calvovel.ows.mainpanel.Panel;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The connection tips screen, as the search-failed screen opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectTipsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, and close() ends
     * it afterwards.
     */
    private final AppHost host = new AppHost(false);

    @After
    public void close() {
        host.close();
    }

    @Test
    public void tipsSelectTheProductWalkTwoAnimatedStepsOpenBluetoothSettingsAndConnectAgain() {
        ConnectTipsActivity tips = (ConnectTipsActivity) host.start(new Intent(host.app, ConnectTipsActivity.class));
        ConnectTipsSelectProductFragment select = (ConnectTipsSelectProductFragment)
                tips.getSupportFragmentManager().findFragmentByTag("ConnectTipsSelectProductFragment");
        // Selecting the product comes first, and the isChecked check confirms the click took
        // effect before the tips button is pressed.
        select.getBinding().airflowProduct.performClick();
        idle();
        assertTrue(select.getBinding().airflowProduct.isChecked());

        select.getBinding().connectTips.performClick();
        idle();
        ConnectTipsDetailFragment detail = (ConnectTipsDetailFragment)
                tips.getSupportFragmentManager().findFragmentByTag("ConnectTipsDetailFragment");
        FragmentConnectTipsDetailBinding steps = detail.getBinding();
        // The pager opens on page 0, the first step, with step 1's group shown.
        assertEquals(0, steps.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, steps.groupStep1.getVisibility());
        assertShowsStepImage(detail, R.mipmap.anim_connect_step_1);

        steps.nextStep.performClick();
        idle();
        // Next step moves the pager to page 1 and swaps the groups: step 2 is shown and step 1
        // becomes INVISIBLE rather than GONE, so it still keeps its layout space.
        assertEquals(1, steps.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, steps.groupStep2.getVisibility());
        assertEquals(View.INVISIBLE, steps.groupStep1.getVisibility());
        assertShowsStepImage(detail, R.mipmap.anim_connect_step_2);

        steps.gotoSetup.performClick();
        // The settings screen is not really opened; the intent is only recorded, and its action is
        // what gets checked.
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
        steps.connectAgain.performClick();
        // Connect again finishes the screen with RESULT_OK, the same result the search test
        // delivers to make the failed screen retry.
        assertTrue(tips.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
    }

    /**
     * The pager's current page shows its step's animated image, decoded from that resource and
     * started. Its frames are not compared: the decoder steps them on its own thread.
     */
    private void assertShowsStepImage(ConnectTipsDetailFragment detail, int resId) {
        ViewPager pager = detail.getBinding().viewPager;
        // FragmentPagerAdapter tags each page with the pager's id and the page's position.
        ConnectTipsImageFragment page = (ConnectTipsImageFragment) detail.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        // imgResId holds the page's resource id; its value is read as a Number and narrowed to int
        // before comparing with resId.
        assertEquals(resId, ((Number) page.imgResId.getValue()).intValue());
        WebPDrawable image = (WebPDrawable) page.getBinding().imagePreview.getDrawable();
        // BitmapFactory decodes the same resource for reference, and the animated drawable's
        // intrinsic width and height must match that bitmap's.
        Bitmap resource = BitmapFactory.decodeResource(host.app.getResources(), resId);
        assertEquals(resource.getWidth(), image.getIntrinsicWidth());
        assertEquals(resource.getHeight(), image.getIntrinsicHeight());
        // The image starts on the decoder's own thread: wait until it runs.
        Panel.until(host, 10, image::isRunning);
    }

    private static void idle() {
        // Advances the paused main looper by 500 ms of simulated clock, running every message due
        // in that window, such as click handlers, fragment transactions and pager scrolls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
