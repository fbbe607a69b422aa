package com.calvovel.ows.deviceconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFailedFragment;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.fota5.AirflowType;

/** The device-connect screen from the app's start: agreement, search, connect, failure. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSearchTest {
    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void firstRunAgreementThenSearchConnectsToTheEarbudAndOpensItsMainPanel() {
        host = new AppHost();
        DeviceConnectActivity screen = start();
        UserAgreementDialog agreement = (UserAgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        agreement.binding.agreeButton.performClick();
        Button search = searchFragment(screen).getBinding().searchButton;
        idleUntil(() -> !search.isEnabled(), 10);
        assertEquals(screen.getString(R.string.connect_scan), search.getText().toString());

        Intent main = idleUntilStarted(MainActivity.class, 20);
        assertEquals(AirflowType.AirFlow, main.getSerializableExtra("firmwareType"));
        idleUntil(search::isEnabled, 10);
        assertEquals(screen.getString(R.string.connect_title), search.getText().toString());
    }

    @Test
    public void withoutEarbudsTheSearchFailsAndRetrySearchesAgain() {
        host = new AppHost(false);
        DeviceConnectActivity screen = start();
        ((UserAgreementDialog) ShadowDialog.getLatestDialog()).binding.agreeButton.performClick();

        idleUntil(() -> failedFragment(screen) != null && failedFragment(screen).isVisible(), 30);
        DeviceSearchFailedFragment failed = failedFragment(screen);
        failed.getBinding().connectRetry.performClick();
        Button search = searchFragment(screen).getBinding().searchButton;
        idleUntil(() -> failed.isHidden() && !search.isEnabled(), 10);
    }

    private DeviceConnectActivity start() {
        host.launch();
        Activity screen = host.run(Duration.ofSeconds(3));
        return (DeviceConnectActivity) screen;
    }

    private static DeviceSearchFragment searchFragment(FragmentActivity screen) {
        return (DeviceSearchFragment) screen.getSupportFragmentManager().findFragmentByTag("DeviceSearchFragment");
    }

    private static DeviceSearchFailedFragment failedFragment(FragmentActivity screen) {
        return (DeviceSearchFailedFragment) screen.getSupportFragmentManager().findFragmentByTag("DeviceSearchFailedFragment");
    }

    /** Lets the app run (main looper and background threads) until done, for at most the given real seconds. */
    private static void idleUntil(BooleanSupplier done, int seconds) {
        long deadline = System.nanoTime() + seconds * 1_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met in " + seconds + " s", done.getAsBoolean());
    }

    /** Lets the app run until it asks for the given activity; returns the intent (not started). */
    private Intent idleUntilStarted(Class<? extends Activity> type, int seconds) {
        idleUntil(() -> {
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        }, seconds);
        return shadowOf(host.app).getNextStartedActivity();
    }
}
