/*
 * Robolectric tests drive the app through AppHost against the simulated earbud in host.earbud,
 * plus a second pair started into other when a test needs one. The UI tests reach the connection
 * manager through openManager and the settings screen through openSettings. They move from there
 * by clicks and dialogs, then check both the screens and the earbud's own fields. The app only
 * advances when host.run is called, so idleUntil polls a condition between 100 ms runs. The last
 * two tests check the name input filters and the connection-records parser directly, with no UI
 * and no host.
 */
package com.calvovel.ows.connectmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.EarphoneNameEditDialog;
import com.calvovel.ows.features.connectmgr.ConnectHistoryActivity;
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;
import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;
import com.calvovel.ows.features.connectmgr.ProductRenameActivity;
import com.calvovel.ows.features.connectmgr.VoiceLangSettingActivity;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.audioeffect.ByteLengthFilter;
import app.ble.device.BleSession;
import app.ble.device.HeaderDecoder;
import app.ble.device.ResponseParserRef;
import app.bluetooth2.ConnectFirstDevice;
import app.bluetooth2.DeviceViewModel;
import app.connectmgr.handlers.DevicePrefixInputFilter;
import app.device.settings.Language;
import app.fota5.AirflowType;
import connection.model.ConnectionRecord;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import standin.earbud.Earbud;

/**
 * The connection manager and the screens behind it (history, earphone settings, rename, voice
 * language), reached from the main panel after the app connected the stand-in earbud.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectManagerTest {
    /**
     * Created by openManager, or earlier by a test that must set the server's firmware before the
     * screens open; the filter and parser tests never create it, so it can stay null.
     */
    private AppHost host;
    /** A second pair of earbuds the phone also finds, when a test starts one. */
    private Earbud other;

    /**
     * Runs after every test, so a failed test still releases the host and any second pair it
     * started.
     */
    @After
    public void close() {
        if (host != null) {
            host.close();
        }
        // Only tests that start a second pair set this; the others leave it null.
        if (other != null) {
            other.stop();
        }
    }

    @Test
    public void managerListsTheEarbudsOpensTheConnectedOnesSettingsAndConnectsAnotherOnConfirm() {
        ConnectManagerActivity manager = openManager();
        assertEquals(1, manager.deviceAdapter.items.size());
        assertTrue(manager.deviceAdapter.items.get(0).connected);
        // row can only be read here because openManager already waited for the first row to be
        // bound.
        View row = row(manager.getBinding().recyclerView, 0);
        assertEquals("Acme AirFlow", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.image_settings).performClick();
        // getNextStartedActivity hands out started intents in order and consumes each one, so
        // every click below is checked against the intent it produced.
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals(EarphoneSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(AirflowType.AirFlow, settings.getSerializableExtra("firmwareType"));
        manager.getBinding().iconSwitch.performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        manager.getBinding().toolbar.getMenu().performIdentifierAction(R.id.history, 0);
        assertEquals(ConnectHistoryActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // Another pair the phone finds shows disconnected; tapping it asks, then connects it.
        other = new Earbud(Earbud.AIRCOMM, "0C:2A:6F:41:52:99").start();
        // The newly found pair takes position 0; the wait also covers its row view, since the
        // click below needs a bound row.
        idleUntil(() -> manager.deviceAdapter.items.size() == 2 && row(manager.getBinding().recyclerView, 0) != null);
        assertEquals("Acme AirComm", manager.deviceAdapter.items.get(0).name);
        assertFalse(manager.deviceAdapter.items.get(0).connected);
        row(manager.getBinding().recyclerView, 0).performClick();
        // The tap only opens a confirmation dialog; dialog_agree is the button that goes on to
        // connect.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
        idleUntil(() -> other.gatt.isListening() && manager.deviceAdapter.items.size() == 2 && manager.deviceAdapter.items.get(0).connected);
        // Connecting the new pair leaves the first pair at position 1 listed as disconnected.
        assertFalse(manager.deviceAdapter.items.get(1).connected);
    }

    @Test
    public void managerStillListsNewEarbudsAfterTheBleClientIsLost() {
        ConnectManagerActivity manager = openManager();
        // Drops the BLE client before the second pair appears; the list must still grow to two
        // entries, and the earlier pair now shows as disconnected.
        BleSession.close();
        other = new Earbud(Earbud.AIRCOMM, "0C:2A:6F:41:52:99").start();
        idleUntil(() -> manager.deviceAdapter.items.size() == 2);
        assertEquals("Acme AirComm", manager.deviceAdapter.items.get(0).name);
        assertFalse(manager.deviceAdapter.items.get(1).connected);
    }

    @Test
    public void theActiveFlagFollowsThePhonesActiveA2dpDevice() {
        ConnectManagerActivity manager = openManager();
        // manageViewModel is a lazy holder; getValue yields the view model whose devices list the
        // test watches.
        DeviceViewModel devices = (DeviceViewModel) manager.manageViewModel.getValue();
        // Waits first for the connected pair to be marked active, so the later change is a switch
        // rather than a first report.
        idleUntil(() -> !devices.devices.getValue().isEmpty() && devices.devices.getValue().get(0).activated);
        other = new Earbud(Earbud.AIRCOMM, "0C:2A:6F:41:52:99").start();
        idleUntil(() -> devices.devices.getValue().size() == 2);
        // The phone plays through the other pair now, as Android's A2DP profile announces.
        host.app.sendBroadcast(new Intent("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, other.classic));
        // allMatch checks each device: only the one whose classic device equals other.classic may
        // be activated, and every other one must not be.
        idleUntil(() -> devices.devices.getValue().stream().allMatch(d -> d.activated == d.clsDevice.equals(other.classic)));
    }

    @Test
    public void historyShowsTheEarbudsRecordsAndDeletesTheCheckedOneThere() {
        ConnectManagerActivity manager = openManager();
        manager.getBinding().toolbar.getMenu().performIdentifierAction(R.id.history, 0);
        ConnectHistoryActivity history = until(ConnectHistoryActivity.class);
        idleUntil(() -> !history.historyAdapter.getItems().isEmpty());
        // The records come from the earbud in its own order, Phone then Laptop.
        assertEquals(Arrays.asList("Phone", "Laptop"), names(history));
        // The delete button stays hidden until delete mode is turned on.
        assertFalse(history.getBinding().deleteHistory.isShown());

        history.getBinding().deleteManager.performClick();
        // Gives the switch to delete mode 300 ms to settle before the button's state is read.
        host.run(Duration.ofMillis(300));
        // The delete button is disabled while no row is checked.
        assertFalse(history.getBinding().deleteHistory.isEnabled());
        // Row 1 is Laptop, so Phone is the record expected to remain.
        row(history.getBinding().recyclerView, 1).findViewById(R.id.text_view).performClick();
        assertTrue(history.getBinding().deleteHistory.isEnabled());
        history.getBinding().deleteHistory.performClick();
        // The wait needs both sides at once: the earbud's records and the screen's list are each
        // left with one entry.
        idleUntil(() -> host.earbud.records.size() == 1 && history.historyAdapter.getItems().size() == 1);
        assertEquals("Phone", host.earbud.records.get(0).name);
        assertEquals(Arrays.asList("Phone"), names(history));
    }

    @Test
    public void earphoneSettingsShowTheEarbudsAndResetAndShutdownDoWhatTheirButtonsSay() {
        // The server offers a version other than the buds' 1.2.6, and the firmware row is expected
        // to turn checked as an update offer.
        host = new AppHost();
        host.server.offerFirmware("airflow", "9.9.9");
        EarphoneSettingActivity settings = openSettings();
        assertEquals("Acme AirFlow", settings.getBinding().earphoneNameValue.getText().toString());
        assertEquals(settings.getString(R.string.voice_lang_english), settings.getBinding().earphonePromptVoiceName.getText().toString());
        assertEquals("1.2.6", settings.getBinding().firmwareVersionValue.getText().toString());
        idleUntil(() -> settings.getBinding().firmwareVersionValue.isChecked());
        settings.getBinding().firmwareVersionValue.performClick();
        Intent update = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.calvovel.ows.features.beldano.FirmwareUpdateActivity", update.getComponent().getClassName());
        assertEquals(AirflowType.AirFlow, update.getSerializableExtra("firmwareType"));

        // Language 3 is set so the reset can be seen: cancelling must leave 3, and confirming must
        // bring it to 2.
        host.earbud.language = 3;
        settings.getBinding().factoryReset.performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.reset_to_factory_cancel), text(reset, R.id.dialog_disagree));
        reset.findViewById(R.id.dialog_disagree).performClick();
        // One second of running gives any wrongly sent reset time to reach the earbud before its
        // language is checked.
        host.run(Duration.ofSeconds(1));
        assertEquals(3, host.earbud.language);
        settings.getBinding().factoryReset.performClick();
        reset = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.reset_to_factory_confirm), text(reset, R.id.dialog_agree));
        reset.findViewById(R.id.dialog_agree).performClick();
        idleUntil(() -> host.earbud.language == 2);

        settings.getBinding().toolbar.getMenu().performIdentifierAction(R.id.shutdown, 0);
        Dialog shutdown = ShadowDialog.getLatestDialog();
        // The shutdown dialog puts its shutdown label on dialog_disagree, so that button is the
        // one clicked, and the earbud's gatt stops listening afterwards.
        assertEquals(settings.getString(R.string.shutdown), text(shutdown, R.id.dialog_disagree));
        shutdown.findViewById(R.id.dialog_disagree).performClick();
        idleUntil(() -> !host.earbud.gatt.isListening());
    }

    @Test
    public void renameSendsTheNameAndTheScreensShowItBackButTheNameCannotBeEmptied() {
        // The offered version equals the buds' own 1.2.6, so no update should be flagged.
        host = new AppHost();
        host.server.offerFirmware("airflow", "1.2.6");
        EarphoneSettingActivity settings = openSettings();
        // The server's firmware is the buds' own: the firmware row offers no update.
        idleUntil(() -> settings.getSettingsViewModel().pendingFlow.getValue() != null);
        // Once pendingFlow is set, an extra 300 ms leaves the checked state time to flip if it
        // ever would.
        host.run(Duration.ofMillis(300));
        assertFalse(settings.getBinding().firmwareVersionValue.isChecked());
        settings.getBinding().earphoneNameValue.performClick();
        ProductRenameActivity rename = until(ProductRenameActivity.class);
        EditText field = rename.getBinding().renameEdit;
        assertEquals("Acme AirFlow", field.getText().toString());
        Editable text = field.getText();
        // The prefix filter refuses to empty the field, so the text is unchanged after the
        // replace.
        text.replace(0, text.length(), "");
        assertEquals("Acme AirFlow", field.getText().toString());

        // Index 5 is just past the kept "Acme " prefix, so the name becomes "Acme Buds".
        text.replace(5, text.length(), "Buds");
        rename.getBinding().renameStartButton.performClick();
        // The wait needs the new name both on the settings screen and in BleSession.address before
        // checking that it reached the earbud.
        idleUntil(() -> "Acme Buds".equals(settings.getBinding().earphoneNameValue.getText().toString()) && "Acme Buds".equals(BleSession.address));
        assertEquals("Acme Buds", host.earbud.name);
    }

    @Test
    public void earphoneNameDialogShowsTheNameAfterTheModelPrefix() {
        ConnectManagerActivity manager = openManager();
        EarphoneNameEditDialog dialog = new EarphoneNameEditDialog(manager);
        dialog.show();
        // The dialog shows only the part after the "Acme " model prefix.
        assertEquals("AirFlow", dialog.getBinding().editor.getText().toString());
    }

    @Test
    public void voiceLanguagePickedIsSentAndShownBack() {
        EarphoneSettingActivity settings = openSettings();
        settings.getBinding().earphonePromptVoiceName.performClick();
        VoiceLangSettingActivity voice = until(VoiceLangSettingActivity.class);
        // The current language is English, tagged "en"; the pick at row 2 is expected to show as
        // Japanese and to reach the earbud as language 3.
        assertEquals("en", voice.languageAdapter.selectedLanguageTag());
        row(voice.getBinding().recyclerView, 2).findViewById(R.id.text_view).performClick();
        voice.getBinding().okButton.performClick();
        String japanese = settings.getString(R.string.voice_lang_japanese);
        idleUntil(() -> voice.isFinishing() && japanese.equals(settings.getBinding().earphonePromptVoiceName.getText().toString()));
        assertEquals(3, host.earbud.language);
        assertEquals(Language.Japanese, BleSession.mainChannel.requireValue().voiceLang);
    }

    @Test
    public void nameFieldKeepsTheModelPrefixAndTheEarbudsByteLimit() {
        EditText field = new EditText(org.robolectric.RuntimeEnvironment.getApplication());
        // The prefix filter runs first, then the byte limit of 30.
        field.setFilters(new android.text.InputFilter[]{new DevicePrefixInputFilter(), new ByteLengthFilter(30, 1)});
        field.setText("Acme AirFlow");
        Editable text = field.getText();
        // Both the insert and the delete touch the prefix, so both are refused and the text stays
        // whole.
        text.insert(2, "x");
        text.delete(0, 3);
        assertEquals("Acme AirFlow", text.toString());
        // Deleting everything after the prefix is allowed.
        text.delete(5, text.length());
        assertEquals("Acme ", text.toString());
        // 5 + 8 * 3 bytes fit, the ninth three-byte character does not.
        text.append("耳机耳机耳机耳机耳");
        assertEquals("Acme 耳机耳机耳机耳机", text.toString());
    }

    @Test
    public void recordsParserReadsEveryPacketAndStopsAPacketAtATruncatedRecord() {
        // The first packet holds two complete records.
        byte[] first = packet(2, record(1, 2, "Phone"), record(2, 1, "电脑"));
        // 6 header bytes and 1 count byte, plus the whole 12-byte Tab record (9 + 3), keep only 4
        // of Watch's 14 bytes, so the cut packet yields Tab alone.
        byte[] cut = Arrays.copyOf(packet(2, record(3, 2, "Tab"), record(4, 2, "Watch")), 6 + 1 + 12 + 4);
        @SuppressWarnings("unchecked")
        List<ConnectionRecord> records = (List<ConnectionRecord>) new ResponseParserRef(7, HeaderDecoder.INSTANCE).invoke(Arrays.asList(first, cut));
        assertEquals(3, records.size());
        // A connected byte of 2 reads as true and 1 as false, as these two records show.
        assertEquals(new ConnectionRecord(1, true, new byte[]{1, 2, 3, 4, 5, 6}, "Phone"), records.get(0));
        assertEquals(new ConnectionRecord(2, false, new byte[]{1, 2, 3, 4, 5, 6}, "电脑"), records.get(1));
        assertEquals("Tab", records.get(2).getRecordName());
    }

    // ---- the way there ----

    /** The app connects the earbud as its search does, opens the main panel, then the manager. */
    private ConnectManagerActivity openManager() {
        // A test that already created its host, with its server firmware set, keeps that host.
        if (host == null) {
            host = new AppHost();
        }
        host.launch();
        DeviceConnectActivity connect = until(DeviceConnectActivity.class);
        DeviceSearchFragment search = (DeviceSearchFragment) connect.getSupportFragmentManager().findFragmentByTag("DeviceSearchFragment");
        DeviceViewModel devices = (DeviceViewModel) search.deviceViewModel.getValue();
        // Runs ConnectFirstDevice on the search view model's scope, as the search screen would, to
        // connect the first device it finds.
        BuildersKt.launch(ViewModelKt.getViewModelScope(devices), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new ConnectFirstDevice(devices).connectFirstDevice(continuation));
        MainActivity main = until(MainActivity.class);
        Toolbar toolbar = main.getBinding().toolbar;
        // Clicks every ImageButton in the main toolbar, one of which opens the connection manager.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ConnectManagerActivity manager = until(ConnectManagerActivity.class);
        // Returns only once the first row is bound, so callers can read and click it at once.
        idleUntil(() -> manager.deviceAdapter.items.size() > 0 && row(manager.getBinding().recyclerView, 0) != null);
        return manager;
    }

    private EarphoneSettingActivity openSettings() {
        ConnectManagerActivity manager = openManager();
        row(manager.getBinding().recyclerView, 0).findViewById(R.id.image_settings).performClick();
        return until(EarphoneSettingActivity.class);
    }

    /** Lets the app run until it shows an activity of the given type (at most a minute). */
    private <T extends Activity> T until(Class<T> type) {
        // host.shown lists the activities in the order shown, and the last one is current; an
        // empty list gives null, which isInstance rejects.
        idleUntil(() -> type.isInstance(host.shown.isEmpty() ? null : host.shown.get(host.shown.size() - 1)));
        return type.cast(host.shown.get(host.shown.size() - 1));
    }

    private void idleUntil(BooleanSupplier done) {
        // The 60 s limit is wall-clock time; each loop runs the app for 100 ms before checking
        // again.
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            host.run(Duration.ofMillis(100));
        }
    }

    private static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out yet, so callers can poll on it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static List<String> names(ConnectHistoryActivity history) {
        // Keeps the adapter's order, so the assertions compare ordered lists.
        return Arrays.asList(history.historyAdapter.getItems().stream().map(item -> item.name).toArray(String[]::new));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A GetConnectionRecords answer: header, count, records. */
    private static byte[] packet(int count, byte[]... records) {
        // Little-endian order writes the short zero as two bytes; the 1024-byte buffer is trimmed
        // to the bytes written.
        ByteBuffer out = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        // Seven bytes go before the records: 0xAA, 1, a two-byte zero, 8, 0x81, then the record
        // count.
        out.put((byte) 0xAA).put((byte) 1).putShort((short) 0).put((byte) 8).put((byte) 0x81).put((byte) count);
        for (byte[] record : records) {
            out.put(record);
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    private static byte[] record(int index, int connected, String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        // Each record is its index, connected byte, 6-byte address, name length and UTF-8 name, so
        // 9 + n bytes: "Phone" takes 14 bytes and "电脑" takes 15.
        return ByteBuffer.allocate(9 + bytes.length).put((byte) index).put((byte) connected)
                .put(new byte[]{1, 2, 3, 4, 5, 6}).put((byte) bytes.length).put(bytes).array();
    }
}
