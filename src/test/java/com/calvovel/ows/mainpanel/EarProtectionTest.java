/*
 * Works the ear-protection page through its switches and the earbud's use-time reports, then
 * starts the app a second time to show that the disinfection reminder time survives host.close().
 * open() selects the ear-protect tab and returns the page. reminded() reads the stored reminder
 * times, keyed by the earbuds' BLE address.
 */
package com.calvovel.ows.mainpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.databinding.FragmentLorviRioBinding;
import com.calvovel.ows.features.lorvirio.LorviRioFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import app.ble.device.BleSession;
import app.device.settings.ToggleState;
import lorvirio.SterilizationViewModel;

/** The ear-protection (LorviRio) page of the AirFlow: switches, use time, disinfection reminder stored across a restart. */
@RunWith(RobolectricTestRunner.class)
public class EarProtectionTest {

    /**
     * Selecting the navigation item switches the pager before Panel.page fetches the LorviRio
     * fragment.
     */
    private static LorviRioFragment open(AppHost host) {
        MainActivity panel = Panel.open(host);
        panel.getBinding().navigationView.setSelectedItemId(R.id.nav_ear_protect);
        return Panel.page(host, panel, LorviRioFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Number> reminded(LorviRioFragment page) {
        return (Map<String, Number>) ((SterilizationViewModel) page.viewModel.getValue()).sterilizationTime.getValue();
    }

    @Test
    public void switchesAreSentAndTheDisinfectionReminderIsStored() {
        Map<String, Number> stored;
        // Each half builds and closes its own host; only the stored reminder map carries over
        // between them.
        AppHost host = new AppHost();
        try {
            LorviRioFragment page = open(host);
            FragmentLorviRioBinding binding = (FragmentLorviRioBinding) page.getBinding();
            // The earbud's 754 minutes of use shows as hours and minutes, 12:34.
            Panel.until(host, 5, () -> binding.curUseTimeValue.getText().toString().equals("12:34"));
            // The group of settings stays hidden until the main switch is turned on.
            assertEquals(View.GONE, binding.enabledGroup.getVisibility());
            binding.lorviRioRemindSwitch.performClick();
            Panel.until(host, 5, () -> host.earbud.lorviRio[0] == 2 && binding.enabledGroup.getVisibility() == View.VISIBLE);
            binding.disinfectRemindSwitch.binding.switchSelf.performClick();
            // The page shows (and builds its next write from) the state the earbuds report back.
            Panel.until(host, 5, () -> BleSession.mainChannel.requireValue().lorviRioParams.second == ToggleState.Enabled);
            // This click waits for the report above; clicking earlier would build its write from
            // the old state.
            binding.longTermUseRemindSwitch.binding.switchSelf.performClick();
            Panel.until(host, 5, () -> host.earbud.lorviRio[2] == 2);
            // The three switched settings now read 2 (Enabled), and the untouched fourth still
            // reads 1.
            assertArrayEquals(new int[]{2, 2, 2, 1}, Arrays.copyOf(host.earbud.lorviRio, 4));

            // Past the page's two hours of use, with no disinfection reminder yet for these earbuds:
            // the reminder shows and its time is stored for them.
            host.earbud.setUseTime(130);
            Panel.until(host, 5, () -> Panel.dialog().contains(page.getString(R.string.protect_disinfect_remind))
                    && reminded(page).containsKey(host.earbud.bleAddress));
            assertEquals("2:10", binding.curUseTimeValue.getText().toString());
            // Kept to compare with what the restarted app reads back.
            stored = reminded(page);
        } finally {
            host.close();
        }

        // The app started again reads the time back and, within the interval, reminds no more.
        AppHost again = new AppHost();
        try {
            // The disinfection switch is turned on in the new session too, and the stored times
            // must equal those saved before the restart.
            LorviRioFragment page = open(again);
            FragmentLorviRioBinding binding = (FragmentLorviRioBinding) page.getBinding();
            binding.disinfectRemindSwitch.binding.switchSelf.performClick();
            Panel.until(again, 5, () -> again.earbud.lorviRio[1] == 2 && reminded(page).equals(stored)
                    && BleSession.mainChannel.requireValue().lorviRioParams.second == ToggleState.Enabled);
            // 131 minutes, one more than the use time at which the last reminder was stored.
            again.earbud.setUseTime(131);
            Panel.until(again, 5, () -> binding.curUseTimeValue.getText().toString().equals("2:11"));
            // Runs the app 300 ms longer, so a due reminder would have time to show before the
            // check.
            again.run(Duration.ofMillis(300));
            assertFalse(Panel.dialog().contains(page.getString(R.string.protect_disinfect_remind)));
        } finally {
            again.close();
        }
    }
}
