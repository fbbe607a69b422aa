package com.calvovel.ows.deviceconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.features.deviceconnect.ConnectTipsActivity;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFailedFragment;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.settings.SettingsActivity;
import com.calvovel.ows.features.settings.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.agreement.CommonDialogContent;
import app.fota5.AirflowType;

/** The device-connect screen from the app's start: agreement, search, connect, failure. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSearchTest {
    /**
     * Assigned inside each test because the constructor argument differs between tests; close()
     * uses it, so every test must set it.
     */
    private AppHost host;
    /**
     * The permission request answered last, compared by identity so answerPermissions never
     * answers the same request twice; null until the first answer.
     */
    private ShadowActivity.PermissionsRequest answered;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void firstRunAgreementThenSearchConnectsToTheEarbudAndOpensItsMainPanel() {
        host = new AppHost();
        DeviceConnectActivity screen = start();
        // On a first run the agreement dialog shows before anything else, so it is the latest
        // dialog once start() returns.
        UserAgreementDialog agreement = (UserAgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        agreement.binding.agreeButton.performClick();
        Button search = searchFragment(screen).getBinding().searchButton;
        // A disabled button carrying the scanning label shows the search has begun; the wait is in
        // real seconds because the scan's work runs off the main looper.
        idleUntil(() -> !search.isEnabled(), 10);
        assertEquals(screen.getString(R.string.connect_scan), search.getText().toString());

        // Success shows as a request for MainActivity carrying the found product's firmware type.
        // The intent is only read, so this screen stays and its button returns to enabled with the
        // connect label.
        Intent main = idleUntilStarted(MainActivity.class, 20);
        assertEquals(AirflowType.AirFlow, main.getSerializableExtra("firmwareType"));
        idleUntil(search::isEnabled, 10);
        assertEquals(screen.getString(R.string.connect_title), search.getText().toString());
    }

    @Test
    public void withoutEarbudsTheSearchFailsAndTheTipsScreenLeadsToARetry() {
        host = new AppHost(false);
        DeviceConnectActivity screen = start();
        ((UserAgreementDialog) ShadowDialog.getLatestDialog()).binding.agreeButton.performClick();

        // The failed fragment may not exist yet, so it is looked up again on each check before
        // isVisible is read.
        idleUntil(() -> failedFragment(screen) != null && failedFragment(screen).isVisible(), 30);
        DeviceSearchFailedFragment failed = failedFragment(screen);
        failed.getBinding().connectTips.performClick();
        // The tips screen is asked for with a result, so the failed screen can act on how it ends.
        ShadowActivity.IntentForResult tips = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConnectTipsActivity.class.getName(), tips.intent.getComponent().getClassName());

        // The tips screen ends with "connect again": the failed screen retries.
        shadowOf(screen).receiveResult(tips.intent, Activity.RESULT_OK, null);
        Button search = searchFragment(screen).getBinding().searchButton;
        // A retry shows as the failed fragment hidden and the search button disabled again,
        // meaning a new scan is running.
        idleUntil(() -> failed.isHidden() && !search.isEnabled(), 10);
    }

    @Test
    public void agreementLinksOpenTheWebPageAndDisagreeingClosesTheScreen() {
        host = new AppHost();
        DeviceConnectActivity screen = start();
        UserAgreementDialog agreement = (UserAgreementDialog) ShadowDialog.getLatestDialog();
        TextView message = agreement.binding.message;
        // The message carries exactly two clickable spans; the second opens the privacy policy
        // page, as the web_url extra confirms.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(message);
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(screen.getString(R.string.app_privacy_policy_url), page.getStringExtra("web_url"));

        agreement.binding.disagreeButton.performClick();
        // Disagreeing finishes the screen, and the agreement dialog is dismissed along with it.
        idleUntil(screen::isFinishing, 5);
        assertFalse(agreement.isShowing());
    }

    @Test
    public void toolbarMenuOpensSettings() {
        host = new AppHost();
        DeviceConnectActivity screen = start();
        Menu menu = screen.getBinding().toolbar.getMenu();
        // Runs the first menu item's action as a tap would; flag 0 asks for no special handling.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void newerAppVersionOffersTheUpdateAndUpdatingLeavesForTheStoreInsteadOfSearching() {
        host = new AppHost();
        host.server.offerAppVersion("1.1.0");
        DeviceConnectActivity screen = start();
        ((UserAgreementDialog) ShadowDialog.getLatestDialog()).binding.agreeButton.performClick();

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_new_app_version_avaliable_title), text(prompt, R.id.dialog_title));
        assertEquals(screen.getString(R.string.dialog_new_app_version_avaliable_msg), text(prompt, R.id.dialog_message));
        assertEquals(screen.getString(R.string.dialog_new_app_version_avaliable_option_cancel), text(prompt, R.id.dialog_disagree));
        // Agreeing sends a VIEW intent for this package's store page; the intent is only recorded.
        prompt.findViewById(R.id.dialog_agree).performClick();
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calvovel.ows", store.getDataString());

        // After two simulated seconds the prompt is gone and the button is still enabled, so no
        // search was started.
        host.run(Duration.ofSeconds(2));
        assertFalse(prompt.isShowing());
        assertTrue(searchFragment(screen).getBinding().searchButton.isEnabled());
    }

    @Test
    public void searchAsksForDeniedPermissionsWithAnExplanationAndForBluetoothToBeTurnedOn() {
        host = new AppHost();
        // Both Bluetooth permissions start denied and flagged for a rationale, and the adapter is
        // off. The screen therefore has to go through the explanation dialog, a second request and
        // the enable request, in that order.
        String[] bluetooth = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        shadowOf(host.app).denyPermissions(bluetooth);
        for (String permission : bluetooth) {
            shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        DeviceConnectActivity screen = start();
        ((UserAgreementDialog) ShadowDialog.getLatestDialog()).binding.agreeButton.performClick();

        // The first request is refused; because a rationale is due, the explanation dialog
        // follows.
        answerPermissions(screen, PackageManager.PERMISSION_DENIED);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialogContent && ShadowDialog.getLatestDialog().isShowing(), 5);
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.request_permission_title), text(explain, R.id.dialog_title));
        explain.findViewById(R.id.dialog_agree).performClick();
        // Granting through the shadow before answering keeps the app's own permission checks in
        // line with the answer its callback receives.
        shadowOf(host.app).grantPermissions(bluetooth);
        answerPermissions(screen, PackageManager.PERMISSION_GRANTED);

        // Refusing to turn Bluetooth on leaves the search idle; the next press asks again.
        Intent turnOn = idleUntilStartedForResult(screen, BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Cancelling the enable request must not start a scan: two seconds later the same screen
        // is still the one run returns, and the button is enabled.
        shadowOf(screen).receiveResult(turnOn, Activity.RESULT_CANCELED, null);
        Button search = searchFragment(screen).getBinding().searchButton;
        assertEquals(screen, host.run(Duration.ofSeconds(2)));
        assertTrue(search.isEnabled());
        search.performClick();
        turnOn = idleUntilStartedForResult(screen, BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Bluetooth is switched on before the OK result is delivered, so the adapter already
        // reports enabled when the screen handles it; the search then reaches the main panel.
        shadowOf(adapter).setEnabled(true);
        shadowOf(screen).receiveResult(turnOn, Activity.RESULT_OK, null);
        idleUntilStarted(MainActivity.class, 20);
    }

    @Test
    public void recreatedScreenKeepsASingleSearchFragment() {
        host = new AppHost();
        DeviceConnectActivity before = start();
        // recreate destroys this instance and builds a new one; after a short run the new one is
        // found among the resumed activities by not being the old instance.
        before.recreate();
        host.run(Duration.ofMillis(100));
        DeviceConnectActivity screen = (DeviceConnectActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof DeviceConnectActivity && a != before).findFirst().get();
        // Exactly one search fragment must exist: the one the fragment manager restores, with no
        // second one added by the new instance's setup.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DeviceSearchFragment).count());
    }

    private DeviceConnectActivity start() {
        // launch begins the app, and running it for three simulated seconds settles on the connect
        // screen, which run returns.
        host.launch();
        Activity screen = host.run(Duration.ofSeconds(3));
        return (DeviceConnectActivity) screen;
    }

    /** The user answers the screen's next system permission request. */
    private void answerPermissions(Activity screen, int answer) {
        // Waits until the screen has made a request other than the one answered last; the answer
        // then goes straight to the activity's callback, as the system would deliver it after its
        // dialog.
        idleUntil(() -> shadowOf(screen).getLastRequestedPermission() != answered, 5);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        answered = request;
        // Every requested permission gets the same answer; for example, two Bluetooth permissions
        // denied become {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets the app run until the screen starts an activity for a result with the given action. */
    private static Intent idleUntilStartedForResult(Activity screen, String action) {
        // A one-slot array lets the lambda keep what it finds across polls.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Drains the queue of started-for-result intents until one has the action.
            // Non-matching entries are consumed and dropped, and each leaves the slot null so the
            // loop goes on.
            for (ShadowActivity.IntentForResult next; found[0] == null
                    && (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
                found[0] = action.equals(next.intent.getAction()) ? next.intent : null;
            }
            return found[0] != null;
        }, 5);
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static DeviceSearchFragment searchFragment(FragmentActivity screen) {
        return (DeviceSearchFragment) screen.getSupportFragmentManager().findFragmentByTag("DeviceSearchFragment");
    }

    private static DeviceSearchFailedFragment failedFragment(FragmentActivity screen) {
        return (DeviceSearchFailedFragment) screen.getSupportFragmentManager().findFragmentByTag("DeviceSearchFailedFragment");
    }

    /** Lets the app run (main looper and background threads) until done, for at most the given real seconds. */
    private static void idleUntil(BooleanSupplier done, int seconds) {
        // The long literal keeps the product in long: 30 seconds is 30,000,000,000 ns, far past
        // int's limit of about 2.1 billion.
        long deadline = System.nanoTime() + seconds * 1_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            // Each round advances the simulated main looper by 50 ms, then sleeps 5 ms of real
            // time so threads outside the looper can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop keeps going until
                // the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so one met exactly at the deadline
        // still passes; otherwise the message names the limit.
        assertTrue("condition not met in " + seconds + " s", done.getAsBoolean());
    }

    /** Lets the app run until it asks for the given activity; returns the intent (not started). */
    private Intent idleUntilStarted(Class<? extends Activity> type, int seconds) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
                // Intents without a component, such as implicit ones, are skipped; only an
                // explicit intent naming the class matches.
                found[0] = next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()) ? next : null;
            }
            return found[0] != null;
        }, seconds);
        return found[0];
    }
}
