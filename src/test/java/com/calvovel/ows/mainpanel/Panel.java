package com.calvovel.ows.mainpanel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The way to the main panel: start, search, connect to the stand-in earbuds. */
final class Panel {
    private Panel() {
    }

    /** Starts the app, presses search (the user has granted the Bluetooth permissions) and waits for the panel. */
    static MainActivity open(AppHost host) {
        shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        host.launch();
        until(host, 10, () -> search(host) != null);
        search(host).getBinding().searchButton.performClick();
        until(host, 30, () -> last(host) instanceof MainActivity);
        MainActivity panel = (MainActivity) last(host);
        host.run(Duration.ofMillis(500));
        return panel;
    }

    /** Lets the app run until the condition holds; fails after the given seconds. */
    static void until(AppHost host, int seconds, BooleanSupplier condition) {
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            host.run(Duration.ofMillis(100));
        }
        if (!condition.getAsBoolean()) {
            fail("not reached in " + seconds + " s");
        }
    }

    static Activity last(AppHost host) {
        return host.shown.isEmpty() ? null : host.shown.get(host.shown.size() - 1);
    }

    private static DeviceSearchFragment search(AppHost host) {
        Activity activity = last(host);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DeviceSearchFragment && fragment.isResumed()) {
                    return (DeviceSearchFragment) fragment;
                }
            }
        }
        return null;
    }
}
