/*
 * Drives the app's BLE session end to end under Robolectric. connect() runs the search screen's
 * connect step through a DeviceViewModel and returns its GattClient. BleSession.init then makes
 * that client the process-wide session, and each test sends commands or pushes reports from
 * host.earbud and checks both sides. Replies and events arrive through the link's own threads and
 * the main looper, so every wait goes through until(), which advances the Robolectric main looper
 * and sleeps in real time. BleSession keeps its client statically, so tearDown has to close it
 * before the next test; the decoder test needs no connection at all.
 */
package com.calvovel.ows.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.calvovel.ows.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import action.ReaderAction;
import app.ble.device.BleSession;
import app.ble.device.DeviceState;
import app.ble.device.GattClient;
import app.ble.device.HeaderDecoder;
import app.ble.device.HighVolumeNoticed;
import app.ble.device.MicBoomPlugged;
import app.ble.device.MicBoomRemoved;
import app.ble.device.ResponseMapper;
import app.ble.device.ResponseParserRef;
import app.ble.device.ResultBox;
import app.ble.gatt2.ConnectRetryFilter;
import app.ble.gatt2.GattResult;
import app.bluetooth2.BleScanListener;
import app.bluetooth2.ConnectFirstDevice;
import app.bluetooth2.DeviceViewModel;
import app.bluetooth2.ScanListener;
import app.bluetooth2.ViewModelFactory;
import app.device.command.DeleteConnectionRecord;
import app.device.command.SetBleName;
import app.device.command.SetCallModeKeyBinding;
import app.device.command.SetCustomEqParams;
import app.device.command.SetEqMode;
import app.device.command.SetHighVolumeModeState;
import app.device.command.SetLorviRioState;
import app.device.command.SetMusicModeKeyBinding;
import app.device.command.SetPlayControl;
import app.device.command.SetPlayState;
import app.device.command.SetSpatialAudioMode;
import app.device.command.SetVoiceLang;
import app.device.command.SetVolumeValue;
import app.device.settings.ChannelMode;
import app.device.settings.FeatureState;
import app.device.settings.KeyAction;
import app.device.settings.Language;
import app.device.settings.PlaybackState;
import app.device.settings.Side;
import app.device.settings.SkipDirection;
import app.device.settings.SoundEffect;
import app.device.settings.SoundMode;
import app.device.settings.TapGesture;
import app.device.settings.ToggleState;
import connection.model.ConnectionRecord;
import connection.model.CustomEqParams;
import connection.model.EqBand;
import connection.model.LorviRioParams;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import query.GetVolumeValue;
import standin.earbud.Earbud;

/** The app's GATT link to the earbuds (issue 3), against the stand-in earbud. */
@RunWith(RobolectricTestRunner.class)
public class GattSessionTest {
    /**
     * Each test gets a fresh host: its earbud field is the device the app connects to, and its app
     * field is the Application used for Android calls and extras.
     */
    private final AppHost host = new AppHost();
    /**
     * Owns the DeviceViewModel made by connect(); clearing the store in tearDown clears that
     * model, which cancels its viewModelScope and so ends the event collector launched there.
     */
    private final ViewModelStore models = new ViewModelStore();

    @After
    public void tearDown() {
        // BleSession holds the client in a static field, so it is closed first to leave no session
        // for the next test; then the view model's coroutines are cancelled and the host is
        // released.
        BleSession.close();
        models.clear();
        host.close();
    }

    @Test
    public void connectStepOpensAGattSessionThatLastsUntilClosed() {
        // By the time connect() returns, the earbud side must already be listening for the app's
        // GATT link.
        GattClient client = connect();
        assertTrue(host.earbud.gatt.isListening());
        BleSession.init(client);
        assertSame(client, BleSession.requireClient());

        // One GetVolumeValue round trip shows the session carries commands; 8 is the earbud's
        // starting volume, the same value the state test reads as playControlState.volume.
        Map<ReaderAction, Object> replies = send(new ResponseParserRef(23, HeaderDecoder.INSTANCE), GetVolumeValue.INSTANCE);
        assertEquals(8, replies.get(GetVolumeValue.INSTANCE));

        // The static client is expected to be null right after close(). The executor shutdown is
        // awaited with until() rather than asserted at once, and only after it is the GATT handle
        // expected to be null.
        BleSession.close();
        assertNull(BleSession.client);
        until(() -> client.gatt.executor.isShutdown());
        assertNull(client.gatt.gatt);
    }

    @Test
    public void deviceStateHoldsWhatTheEarbudReportedAndFollowsItsReports() {
        BleSession.init(connect());
        // Reports reach the state store asynchronously after init. The test waits only on the use
        // time and the record count, then reads the other fields directly, so it relies on those
        // having arrived too. 754 minutes is 12 h 34 min, the "12:34" the ear-protection page
        // shows.
        until(() -> state().deviceUseTimeInMinute == 754 && state().connectionRecords.size() == 2);
        DeviceState state = state();
        assertEquals("Acme AirFlow", state.deviceName);
        assertEquals("1.2.6", state.firmwareVersion.left);
        assertEquals("1.0.3", state.firmwareVersion.chargingCase);
        assertEquals(Side.Right, state.hostRole);
        assertEquals(80, state.leftBatteryValue);
        assertEquals(75, state.rightBatteryValue);
        assertEquals(60, state.chargingCaseBatteryValue);
        assertEquals(16, state.playControlState.maxVolume);
        assertEquals(8, state.playControlState.volume);
        assertEquals(PlaybackState.Paused, state.playControlState.playState);
        assertEquals(SoundEffect.Classic, state.eqMode);
        assertEquals(5, state.customEqParams.bands.size());
        assertEquals(KeyAction.NextSong, state.musicModeKeyState.left.doubleTap);
        assertEquals(KeyAction.MuteOrUnmute, state.callModeKeyState.right.longPress);
        assertEquals(ToggleState.Disabled, state.lorviRioParams.first);
        assertEquals(Language.English, state.voiceLang);
        assertEquals("Laptop", ((ConnectionRecord) state.connectionRecords.get(1)).getRecordName());

        List<Object> events = new CopyOnWriteArrayList<>();
        // observeForever ties the observer to no lifecycle, so it is removed explicitly once the
        // events have been seen.
        Observer<Object> observer = events::add;
        BleSession.eventChannel.liveData.observeForever(observer);
        // Six reports are pushed in a row, but only the mic-boom events are waited for; the state
        // asserts below rely on the earlier reports having been applied by the time those events
        // arrive.
        host.earbud.setBattery(33, 44, 55);
        host.earbud.setSide(2);
        host.earbud.setVolume(12);
        host.earbud.setPlaying(true);
        host.earbud.noticeHighVolume(true);
        host.earbud.setMicBoom(3);
        // Events carry app.ble.device.Side, a different type from the app.device.settings.Side
        // imported for the state store. The plugged event is awaited before the boom is removed,
        // so each event is seen in turn.
        until(() -> events.contains(new MicBoomPlugged(app.ble.device.Side.Left)));
        host.earbud.setMicBoom(1);
        until(() -> events.contains(new MicBoomRemoved(app.ble.device.Side.Left)));
        BleSession.eventChannel.liveData.removeObserver(observer);

        state = state();
        assertEquals(33, state.leftBatteryValue);
        assertEquals(44, state.rightBatteryValue);
        assertEquals(55, state.chargingCaseBatteryValue);
        assertEquals(Side.Left, state.hostRole);
        assertEquals(12, state.playControlState.volume);
        assertEquals(PlaybackState.Playing, state.playControlState.playState);
        assertTrue(events.contains(HighVolumeNoticed.INSTANCE));
    }

    @Test
    public void eachSetCommandChangesTheEarbudAndARefusedOneFails() {
        BleSession.init(connect());
        // The laptop record has to be in the state store before a DeleteConnectionRecord can be
        // built from it.
        until(() -> state().connectionRecords.size() == 2);
        ConnectionRecord laptop = (ConnectionRecord) state().connectionRecords.get(1);
        // One above the earbud's maximum, so the earbud refuses it; every other command in the
        // batch is expected to be accepted.
        ReaderAction refused = new SetVolumeValue(host.earbud.volumeMax + 1);
        // All commands share ResponseMapper(1) as their reply parser and are in flight together.
        // Each reply is stored under the command whose callback received it.
        Map<ReaderAction, Object> replies = send(new ResponseMapper(1),
                new SetBleName("Desk"),
                new SetVoiceLang(Language.Japanese),
                new SetPlayState(PlaybackState.Playing),
                new SetPlayControl(SkipDirection.NextSong),
                new SetVolumeValue(11),
                new SetEqMode(SoundEffect.BassEnhancement),
                new SetCustomEqParams(new CustomEqParams(2, "Mine", new ArrayList<>(List.of(new EqBand(64, 3), new EqBand(1000, -2))))),
                new SetLorviRioState(new LorviRioParams(ToggleState.Enabled, ToggleState.Disabled, ToggleState.Enabled, ToggleState.Disabled)),
                new SetMusicModeKeyBinding(TapGesture.DoubleTap, ChannelMode.LeftOnly, KeyAction.VolumeIncrease),
                new SetCallModeKeyBinding(TapGesture.LongPress, ChannelMode.RightOnly, KeyAction.None),
                new SetSpatialAudioMode(SoundMode.Sport),
                new SetHighVolumeModeState(FeatureState.Enabled),
                new DeleteConnectionRecord(laptop),
                refused);

        // Removing the refused entry leaves only replies that must each be Boolean.TRUE. The key's
        // toString is the assertion message, so a failure names its command.
        Object refusal = replies.remove(refused);
        assertTrue(refusal instanceof Result.Failure);
        for (Map.Entry<ReaderAction, Object> reply : replies.entrySet()) {
            assertEquals(reply.getKey().toString(), Boolean.TRUE, reply.getValue());
        }
        Earbud bud = host.earbud;
        // These are the earbud's stored integers for what each command sent. For lorviRio, only
        // the first four entries are compared, and the Enabled/Disabled pattern arrives as 2, 1,
        // 2, 1.
        assertEquals("Desk", bud.name);
        assertEquals(3, bud.language);
        assertEquals(2, bud.playState);
        assertEquals(1, bud.track);
        assertEquals(11, bud.volume);
        assertEquals(3, bud.eqMode);
        assertEquals("Mine", bud.eqName);
        // Band index 1 is the second band sent, a frequency/gain pair of 1000 and -2.
        assertArrayEquals(new int[]{1000, -2}, bud.eqBands.get(1));
        assertArrayEquals(new int[]{2, 1, 2, 1}, java.util.Arrays.copyOf(bud.lorviRio, 4));
        assertArrayEquals(new int[]{2, 6, 3, 12, 2, 4, 3, 12}, bud.musicKeys);
        assertArrayEquals(new int[]{7, 8, 1, 9, 7, 8, 1, 1}, bud.callKeys);
        assertEquals(3, bud.soundMode);
        assertEquals(2, bud.featureState);
        // Deleting the laptop record leaves one of the earbud's two records.
        assertEquals(1, bud.records.size());
        // The accepted sets reach the state store, the refused one does not.
        until(() -> state().connectionRecords.size() == 1);
        assertEquals(11, state().playControlState.volume);
        assertEquals(SoundMode.Sport, state().spatialAudioMode);
    }

    @Test
    public void aCommandOnlyTakesItsOwnReplyAndTimesOutWithoutOne() {
        BleSession.init(connect());
        // Waiting for the use time lets the start-up reports settle before answering is switched
        // off.
        until(() -> state().deviceUseTimeInMinute == 754);
        // With answering off, the earbud sends no reply, so the GetVolumeValue command stays
        // pending.
        host.earbud.gatt.answering = false;
        List<Object> replies = new CopyOnWriteArrayList<>();
        // Called directly rather than through send(), so the test can check that no reply has come
        // while other frames are being applied.
        BleSession.requireClient().execute(GetVolumeValue.INSTANCE, new ResponseParserRef(23, HeaderDecoder.INSTANCE), reply -> {
            replies.add(ResultBox.unbox(reply));
            return Unit.INSTANCE;
        });
        // Frames of another category (battery) and of another code (play state) come meanwhile.
        host.earbud.setBattery(50, 50, 50);
        host.earbud.setPlaying(true);
        // Both frames have been applied to the state store while the reply list is still empty, so
        // neither was taken as the volume reply.
        until(() -> state().leftBatteryValue == 50 && state().playControlState.playState == PlaybackState.Playing);
        assertTrue(replies.isEmpty());
        // The only reply left is the timeout failure, and it has to arrive within until()'s 30 s
        // limit.
        until(() -> !replies.isEmpty());
        assertTrue(((Result.Failure) replies.get(0)).exception instanceof TimeoutException);
    }

    @Test
    public void decodersCheckStatusValuesAndLayouts() {
        // Only status 1 passes parseOperateResp; statuses 0 and 2 both end in a when with no
        // matching branch.
        HeaderDecoder.parseOperateResp(frame(4, 3, 1));
        assertThrows(kotlin.NoWhenBranchMatchedException.class, () -> HeaderDecoder.parseOperateResp(frame(4, 3, 0)));
        assertThrows(kotlin.NoWhenBranchMatchedException.class, () -> HeaderDecoder.parseOperateResp(frame(4, 3, 2)));
        // frame(4, 3) has no payload, so the value read for ResponseMapper(5) runs past the end of
        // the buffer.
        assertThrows(java.nio.BufferUnderflowException.class, () -> new ResponseMapper(5).invoke(frame(4, 3)));
        // Use time is big-endian, enums accept only their values, versions print unsigned.
        assertEquals(300, new ResponseMapper(0).invoke(frame(1, 0x83, 1, 0x2C)));
        // Payload value 3 is not among that enum's values, so the lookup throws.
        assertThrows(NoSuchElementException.class, () -> new ResponseParserRef(19, HeaderDecoder.INSTANCE).invoke(frame(3, 0x82, 3)));
        // The first payload byte 255 comes out as "255" rather than "-1". Only the left version
        // string is checked here.
        assertEquals("255.0.1", ((connection.model.FirmwareVersion) new ResponseParserRef(13, HeaderDecoder.INSTANCE)
                .invoke(frame(1, 0x82, 255, 0, 1, 1, 2, 3, 1, 0, 3))).left);
        // The connect step reconnects once on status 133, and takes the second 133 as the result.
        ConnectRetryFilter retry = new ConnectRetryFilter();
        // A BluetoothGatt from Robolectric's default adapter, opened with an empty callback and
        // wrapped with status 133.
        GattResult busy = new GattResult(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:01")
                .connectGatt(host.app, false, new android.bluetooth.BluetoothGattCallback() {
                }), 133);
        assertEquals(Boolean.FALSE, retry.invoke(busy));
        assertEquals(Boolean.TRUE, retry.invoke(busy));
    }

    /** The search screen's connect step: the device view model connects to the first earbud found. */
    private GattClient connect() {
        // The extras supply the Application under APPLICATION_KEY for ViewModelFactory(0), and the
        // model is kept in the models store.
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, host.app);
        DeviceViewModel model = new ViewModelProvider(models, new ViewModelFactory(0), extras).get(DeviceViewModel.class);
        CoroutineScope scope = ViewModelKt.getViewModelScope(model);
        List<ScanListener> events = new CopyOnWriteArrayList<>();
        // UNDISPATCHED starts the collector at once on this thread, so it is subscribed to
        // eventFlow before the connect coroutine is even launched.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                (s, c) -> model.eventFlow.collect((event, c2) -> {
                    events.add(event);
                    return Unit.INSTANCE;
                }, c));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, c) -> new ConnectFirstDevice(model).connectFirstDevice(c));
        // The first event must be a BleScanListener carrying the connected client, with its GATT
        // handle already open.
        until(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof BleScanListener);
        GattClient client = ((BleScanListener) events.get(0)).bleClient;
        assertNotNull(client.gatt.gatt);
        return client;
    }

    /** Sends the commands as the app's screens do; returns each one's reply (value or Result.Failure). */
    private Map<ReaderAction, Object> send(kotlin.jvm.functions.Function1 parser, ReaderAction... commands) {
        // Replies come back through the link's callbacks, so a concurrent map collects them.
        // Because the map is keyed by command, two equal commands would share one entry; the size
        // check would then never pass and until() would time out.
        Map<ReaderAction, Object> replies = new java.util.concurrent.ConcurrentHashMap<>();
        for (ReaderAction command : commands) {
            BleSession.requireClient().execute(command, parser, reply -> {
                replies.put(command, ResultBox.unbox(reply));
                return Unit.INSTANCE;
            });
        }
        until(() -> replies.size() == commands.length);
        // A copy is returned so the caller can remove entries freely. Its order follows the
        // concurrent map's order, not the order the commands were sent.
        return new LinkedHashMap<>(replies);
    }

    private static DeviceState state() {
        // Reads the session's current device state. The state test calls this again after the
        // reports instead of reusing the earlier object.
        return BleSession.mainChannel.requireValue();
    }

    private static byte[] frame(int category, int code, int... payload) {
        // Frame layout: fixed first byte 0xAA, then 1, the payload length, a zero byte, category,
        // code, and the payload. For example, frame(1, 0x83, 1, 0x2C) gives AA 01 02 00 01 83 01
        // 2C.
        byte[] frame = new byte[6 + payload.length];
        frame[0] = (byte) 0xAA;
        frame[1] = 1;
        // Each value is cast to a byte, which keeps only its low 8 bits, so a length or payload
        // value above 255 wraps.
        frame[2] = (byte) payload.length;
        frame[4] = (byte) category;
        frame[5] = (byte) code;
        for (int i = 0; i < payload.length; i++) {
            frame[6 + i] = (byte) payload[i];
        }
        return frame;
    }

    /** Runs the main looper and waits for the link's threads until the condition holds (30 s at most). */
    private static void until(BooleanSupplier condition) {
        // The deadline is real time from System.nanoTime, independent of the looper's simulated
        // clock.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        // As a do-while, the loop advances the looper at least once even when the condition
        // already holds, so queued main-thread work runs before the first check.
        do {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            // Advances the main looper's clock by 20 ms and runs whatever falls due; the real 10
            // ms sleep gives the link's background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of failing. Later sleeps then return at
                // once, and the loop keeps going until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        } while (!condition.getAsBoolean());
    }
}
