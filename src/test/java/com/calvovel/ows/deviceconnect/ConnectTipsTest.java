package com.calvovel.ows.deviceconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.databinding.FragmentConnectTipsDetailBinding;
import com.calvovel.ows.features.deviceconnect.ConnectTipsActivity;
import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsSelectProductFragment;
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
        select.getBinding().airflowProduct.performClick();
        idle();
        assertTrue(select.getBinding().airflowProduct.isChecked());

        select.getBinding().connectTips.performClick();
        idle();
        ConnectTipsDetailFragment detail = (ConnectTipsDetailFragment)
                tips.getSupportFragmentManager().findFragmentByTag("ConnectTipsDetailFragment");
        FragmentConnectTipsDetailBinding steps = detail.getBinding();
        assertEquals(0, steps.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, steps.groupStep1.getVisibility());
        ImageView first = (ImageView) steps.viewPager.getChildAt(0).findViewById(com.calvovel.ows.R.id.image_preview);
        assertTrue(((WebPDrawable) first.getDrawable()).isRunning());

        steps.nextStep.performClick();
        idle();
        assertEquals(1, steps.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, steps.groupStep2.getVisibility());
        assertEquals(View.INVISIBLE, steps.groupStep1.getVisibility());

        steps.gotoSetup.performClick();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
        steps.connectAgain.performClick();
        assertTrue(tips.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
