package com.calvovel.ows.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewKt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;
import com.calvovel.ows.features.beldano.UpdateFailedFragment;
import com.calvovel.ows.features.beldano.UpdateInProgressFragment;
import com.calvovel.ows.features.beldano.UpdatePrepareFragment;
import com.calvovel.ows.features.beldano.UpdateSuccessFragment;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.fota5.FirmwareUpdateInfo;
import app.upgrade.FirmwareUpdateRules;
import connection.model.FirmwareVersion;
import kotlin.Unit;
import standin.earbud.SppPeer;

/**
 * Firmware update over the air: the main panel's prompt for the server's newer firmware, the
 * update screen's download, the chip vendor SDK's FOTA engine writing and committing it to the
 * buds, the success and failure screens (and the failure's retry), and the version rules the
 * prompt rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * Null when a test builds none or has closed it itself; close() skips it then.
     */
    private AppHost host;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void promptOpensUpdateWhichDownloadsTransfersAndEndsOnSuccess() {
        host = new AppHost();
        host.server.offerFirmware("airflow", "1.3.0");
        // Installed before the app starts, so no FOTA packet goes unrecorded.
        Set<Integer> asked = asked(0x1C);
        openUpdateFromPrompt();
        fragment(UpdatePrepareFragment.class).getBinding().startButton.performClick();

        until(20, () -> fragment(UpdateInProgressFragment.class) != null);
        // Each percentage the progress page shows, as it shows it.
        List<Integer> shown = new CopyOnWriteArrayList<>();
        // Records each text the progress view takes, with the percent sign removed; for example,
        // "42%" becomes 42.
        TextViewKt.doAfterTextChanged(fragment(UpdateInProgressFragment.class).getBinding().progressText, text -> {
            shown.add(Integer.valueOf(String.valueOf(text).replace("%", "")));
            return Unit.INSTANCE;
        });
        // Waiting for the server to see the download request ensures the back press below happens
        // during a running update.
        until(20, () -> host.server.requests().contains("GET /firmware/airflow/airflow_1.3.0.bin"));
        // Leaving mid-update asks first: the screen stays, a dialog tells the update is running.
        Toolbar toolbar = last().findViewById(R.id.toolbar);
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        host.run(Duration.ofMillis(200));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(last().isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        // The chip's engine writes each bud as agent (a role switch between), commits the pair;
        // the buds reboot on the new firmware and the screen ends on success.
        until(180, () -> fragment(UpdateSuccessFragment.class) != null);
        assertTrue(asked.contains(0x1C11));
        // The progress page showed percentages that never went back or past 100.
        for (int i = 0; i < shown.size(); i++) {
            // Each value must be at least the one before (at least 0 for the first) and at most
            // 100. For example, 0, 40, 40, 100 passes, while 50 then 30 fails; the whole list is
            // the failure message.
            assertTrue(shown.toString(), shown.get(i) >= (i == 0 ? 0 : shown.get(i - 1)) && shown.get(i) <= 100);
        }
        assertEquals(Integer.valueOf(100), shown.get(shown.size() - 1));
        assertEquals("1.3.0", host.earbud.spp.fota.versionOf(host.earbud.spp.agent));
        assertEquals("1.3.0", host.earbud.spp.fota.versionOf(host.earbud.spp.partner));
    }

    @Test
    public void refusedWriteEndsOnFailure() {
        host = new AppHost();
        host.server.offerFirmware("airflow", "1.3.0");
        host.earbud.spp.fota.refuseWrites = true;
        Set<Integer> asked = asked(0x04);
        openUpdateFromPrompt();
        fragment(UpdatePrepareFragment.class).getBinding().startButton.performClick();

        until(120, () -> fragment(UpdateFailedFragment.class) != null);
        assertTrue(asked.contains(0x0402));
        assertEquals(0, host.earbud.spp.fota.blocksWritten);
    }

    @Test
    public void brokenDownloadEndsOnFailureWhoseRetryGoesBackToPrepare() {
        host = new AppHost();
        host.server.offerFirmware("airflow", "1.3.0");
        // The server breaks its downloads, so failure comes before any transfer to the buds.
        host.server.setBrokenDownloads(true);
        openUpdateFromPrompt();
        fragment(UpdatePrepareFragment.class).getBinding().startButton.performClick();

        until(20, () -> fragment(UpdateFailedFragment.class) != null);
        // Retry leads back to the prepare page rather than straight into another update.
        fragment(UpdateFailedFragment.class).getBinding().retryButton.performClick();
        until(10, () -> fragment(UpdatePrepareFragment.class) != null);
    }

    @Test
    public void closingTheUpdateScreenPutsBackTheCrashHandlerItFound() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler crashHandler = (thread, error) -> { };
        // A placeholder crash handler is installed JVM-wide before the app starts, so the test can
        // tell whether the screen restores the one it found.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        try {
            host = new AppHost();
            host.server.offerFirmware("airflow", "1.3.0");
            openUpdateFromPrompt();
            // While the update screen is open, a different default handler is in place.
            assertNotSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
            // Ending the app's activities destroys the update screen.
            host.close();
            // Cleared so close() after the test does not close the host a second time.
            host = null;
            assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            // The JVM-wide default is put back for the tests that follow.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void versionRules() {
        List<String> none = Collections.emptyList();
        FirmwareUpdateInfo offer = new FirmwareUpdateInfo("1.10.0", "u", "m", none, none);
        // Parts compare as numbers; the older bud counts; an equal version is no update.
        assertTrue(FirmwareUpdateRules.isOptionalUpgrade(new FirmwareVersion("1.9.9", "1.9.9", "1.0.0"), offer));
        // One side at 1.10.0 and the other at 1.2.0 still counts as an upgrade, because the older
        // 1.2.0 decides.
        assertTrue(FirmwareUpdateRules.isOptionalUpgrade(new FirmwareVersion("1.10.0", "1.2.0", "1.0.0"), offer));
        // A two-part "1.10" counts as no older than 1.10.0, so there is no upgrade.
        assertFalse(FirmwareUpdateRules.isOptionalUpgrade(new FirmwareVersion("1.10.0", "1.10", "1.0.0"), offer));
        assertFalse(FirmwareUpdateRules.isOptionalUpgrade(new FirmwareVersion("2.0.0", "2.0.0", "1.0.0"), offer));

        // Here 1.2.0 sits in the fourth argument's list and 1.5.0 in the fifth's. The asserts
        // below tie the first list to isNotAllowed and the second to isForceUpgrade.
        FirmwareUpdateInfo listed = new FirmwareUpdateInfo("1.10.0", "u", "m", Arrays.asList("1.2.0"), Arrays.asList("1.5.0"));
        // A 1.2.0 on one side is enough for isNotAllowed, even with 1.4.0 on the other.
        assertTrue(FirmwareUpdateRules.isNotAllowed(new FirmwareVersion("1.2.0", "1.4.0", "1.0.0"), listed));
        assertFalse(FirmwareUpdateRules.isNotAllowed(new FirmwareVersion("1.5.0", "1.5.0", "1.0.0"), listed));
        assertTrue(FirmwareUpdateRules.isForceUpgrade(new FirmwareVersion("1.5.0", "1.5.0", "1.0.0"), listed));
        assertFalse(FirmwareUpdateRules.isForceUpgrade(new FirmwareVersion("1.6.0", "1.6.0", "1.0.0"), listed));
    }

    /** Start, search, the main panel; its prompt for the newer firmware; "update" opens the update screen. */
    private void openUpdateFromPrompt() {
        host.launch();
        until(10, () -> fragment(DeviceSearchFragment.class) != null);
        fragment(DeviceSearchFragment.class).getBinding().searchButton.performClick();
        // The search has to reach the main panel, which then shows the firmware prompt as a
        // CommonDialog.
        until(30, () -> last() instanceof MainActivity);
        until(15, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_agree).performClick();
        until(10, () -> last() instanceof FirmwareUpdateActivity);
        until(10, () -> fragment(UpdatePrepareFragment.class) != null);
        // The prompt is gone once the update screen is in front.
        assertFalse(prompt.isShowing());
        assertEquals(FirmwareUpdateActivity.class, last().getClass());
    }

    /** The ids of a packet family (0x1Cxx FOTA, 0x04xx flash) the stand-in earbud is asked, as they arrive. */
    private Set<Integer> asked(int family) {
        Set<Integer> asked = ConcurrentHashMap.newKeySet();
        SppPeer.Family handler = host.earbud.spp.families.get(family);
        // The replacement records the id and then delegates to the family's original handler, so
        // the earbud still answers as before.
        host.earbud.spp.families.put(family, (bud, type, id, payload, out) -> {
            asked.add(id);
            handler.handle(bud, type, id, payload, out);
        });
        return asked;
    }

    private Activity last() {
        // The newest entry in the host's list of shown activities.
        return host.shown.get(host.shown.size() - 1);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        if (last() instanceof FragmentActivity) {
            for (Fragment each : ((FragmentActivity) last()).getSupportFragmentManager().getFragments()) {
                // Only a resumed fragment counts, so a page that is attached but not resumed makes
                // this return null and the wait goes on.
                if (type.isInstance(each) && each.isResumed()) {
                    return type.cast(each);
                }
            }
        }
        return null;
    }

    /** Lets the app run (with real time passing for its Bluetooth and HTTP threads) until the condition holds. */
    private void until(int seconds, BooleanSupplier condition) {
        // Real-time deadline; the long literal keeps 180 s (180,000,000,000 ns) from overflowing
        // int.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!condition.getAsBoolean()) {
            // The condition is tested before each slice, so one already true returns at once
            // without running the app; past the deadline the test fails.
            if (System.nanoTime() > end) {
                fail("not reached in " + seconds + " s");
            }
            // Each slice runs 100 ms of app time, then sleeps 40 ms of real time.
            host.run(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception instead of continuing to
                // poll.
                throw new IllegalStateException(e);
            }
        }
    }
}
