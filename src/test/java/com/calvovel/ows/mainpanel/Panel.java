/*
 * Drives the app from launch to a connected main panel, and gives the tests small helpers that run
 * the host while they poll. open launches through AppHost, waits for a resumed
 * DeviceSearchFragment on the last shown activity, clicks its search button, then waits for a
 * MainActivity to become the last shown activity. until is the wait loop every helper and test
 * goes through, and it advances the host between checks. last, page and search all read host.shown
 * and take its last entry as the activity on screen.
 */
package com.calvovel.ows.mainpanel;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The way to the main panel: start, search, connect to the stand-in earbuds. */
public final class Panel {
    private Panel() {
    }

    /** Starts the app, presses search (the user has granted the Bluetooth permissions) and waits for the panel. */
    public static MainActivity open(AppHost host) {
        // Setting the system property panel.log sends Robolectric's log output to standard out for
        // the whole run.
        if (Boolean.getBoolean("panel.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        host.launch();
        until(host, 10, () -> search(host) != null);
        // The fragment is looked up again because the condition can only report that it exists,
        // not return it.
        search(host).getBinding().searchButton.performClick();
        until(host, 30, () -> last(host) instanceof MainActivity);
        MainActivity panel = (MainActivity) last(host);
        // Half a second more lets work the panel posts while starting run before the caller
        // touches it.
        host.run(Duration.ofMillis(500));
        return panel;
    }

    /** Lets the app run until the condition holds; fails after the given seconds. */
    public static void until(AppHost host, int seconds, BooleanSupplier condition) {
        // The deadline uses wall-clock time, so seconds is real elapsed time whatever host.run
        // advances. A condition that already holds returns without running the host.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop; host.shown in the message tells which
                // activities were on screen.
                fail("not reached in " + seconds + " s; shown " + host.shown);
            }
            host.run(Duration.ofMillis(100));
        }
    }

    /** The texts a view shows, with those of its children. */
    static String texts(View view) {
        if (view instanceof TextView) {
            // Each text ends with a newline, so texts from several views stay apart for contains
            // checks; views that are neither TextView nor ViewGroup add nothing.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing turns it into "".
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** A finger put on the view at (x, y), moved by (dx, dy) and lifted. */
    static void drag(View view, float x, float y, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // part runs 0, 0.5, 1, 1. For dx = -200 the events fall at x, x - 100, x - 200 and x -
            // 200, so the up lands where the second move ended.
            float part = Math.min(i, 2) / 2f;
            MotionEvent event = MotionEvent.obtain(time, time, actions[i], x + dx * part, y + dy * part, 0);
            view.dispatchTouchEvent(event);
            // Events from obtain are pooled, so each one is recycled once it has been dispatched.
            event.recycle();
        }
    }

    /** The page (or a page's inner page) of the given type, once the panel shows it. */
    static <T extends Fragment> T page(AppHost host, MainActivity panel, Class<T> type) {
        until(host, 5, () -> page(panel.getSupportFragmentManager(), type) != null);
        return page(panel.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Searches depth first: a fragment of the type is returned, otherwise its child
            // fragments are searched, so pages nested in pagers are found too. The first match in
            // getFragments order wins.
            T page = type.isInstance(fragment) ? type.cast(fragment) : page(fragment.getChildFragmentManager(), type);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    public static Activity last(AppHost host) {
        return host.shown.isEmpty() ? null : host.shown.get(host.shown.size() - 1);
    }

    private static DeviceSearchFragment search(AppHost host) {
        Activity activity = last(host);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // isResumed keeps a fragment that exists but is not yet running from being
                // clicked.
                if (fragment instanceof DeviceSearchFragment && fragment.isResumed()) {
                    return (DeviceSearchFragment) fragment;
                }
            }
        }
        return null;
    }
}
