/*
 * Checks the main screen around its pages: the toolbar title and buttons, the three-item
 * navigation bound to a three-page pager, the back key, and what happens when the earbuds leave.
 * Each test opens the screen with Panel.open on a fresh host and reads the activities it starts
 * from Robolectric's shadow of the Application.
 */
package com.calvovel.ows.mainpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.databinding.ActivityMainBinding;
import com.calvovel.ows.features.audiopanel.AudioPanelFragment;
import com.calvovel.ows.features.lorvirio.LorviRioFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.touchpanel.TouchPanelFragment;

import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import app.ble.device.BleSession;
import app.fota5.AirflowType;

import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPanelTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void mainScreenNamesTheEarbudsAndShowsThePagesOfTheProduct() {
        MainActivity panel = Panel.open(host);
        ActivityMainBinding binding = panel.getBinding();
        // The toolbar title is the device name the earbuds report, as in the GATT state test.
        assertEquals("Acme AirFlow", binding.toolbar.getTitle().toString());

        Menu menu = binding.navigationView.getMenu();
        // Menu items and pager pages must match one to one.
        assertEquals(3, menu.size());
        assertEquals(3, binding.viewPager.getAdapter().getItemCount());
        binding.navigationView.setSelectedItemId(R.id.nav_ear_protect);
        // The ear-protect item is the third page, index 2.
        Panel.until(host, 5, () -> binding.viewPager.getCurrentItem() == 2);
        List<Class<?>> pages = new ArrayList<>();
        // After the switch to the third page, the fragments of all three pages are expected in the
        // activity's fragment manager.
        for (Fragment fragment : panel.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertTrue(pages.toString(), pages.contains(AudioPanelFragment.class) && pages.contains(TouchPanelFragment.class)
                && pages.contains(LorviRioFragment.class));

        // Earlier starts are cleared, so the next started activity is the one the back key causes.
        shadowOf(host.app).clearNextStartedActivities();
        // Back starts the home screen instead of finishing, so the activity stays alive.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(host.app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!panel.isFinishing());
    }

    @Test
    public void earbudsLeavingCloseTheSessionAndTheDisconnectDialogLeadsBackToSearch() {
        MainActivity panel = Panel.open(host);
        host.earbud.leave();
        // The static session client going null shows that the app closed the session on its own.
        Panel.until(host, 5, () -> BleSession.client == null);
        assertTrue(Panel.dialog(), Panel.dialog().contains(panel.getString(R.string.alert_earphone_disconnected)));
        // The search activity must follow the dialog; this wait allows 10 rather than the 5 used
        // elsewhere.
        Panel.until(host, 10, () -> Panel.last(host) instanceof DeviceConnectActivity);
    }

    @Test
    public void toolbarOpensConnectionManagerAndSettings() {
        MainActivity panel = Panel.open(host);
        Toolbar toolbar = panel.getBinding().toolbar;
        // Every ImageButton in the toolbar is clicked, and the next started activity must be the
        // connection manager.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(ConnectManagerActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        // The settings item must pass the product type as the serializable extra firmwareType.
        toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(AirflowType.AirFlow, settings.getSerializableExtra("firmwareType"));
    }
}
