/*
 * A test builds the earbuds, then calls start. start makes them the current instance, marks both
 * devices bonded and connected, reuses the A2DP and headset proxies of earbuds already current so
 * a second pair joins them, publishes the advertisement and starts the SPP peer. The setters
 * change the state fields and then push a GATT report of the matching category and id; rename
 * re-advertises on the main looper once started. Only the current instance re-registers its
 * profile proxies after they close, and stop only clears current, leaving the shadows as they are.
 */
package standin.earbud;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothHeadset;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands for the earbuds, a device the project can't have: a pair of earbuds with their charging
 * case, found and reached through Robolectric's Bluetooth shadows. The adapter reports it bonded,
 * A2DP and headset connected; the BLE scanner reports its advertisement (the manufacturer data
 * the app's scan filters and ScanResultHandler read); a GATT connect to it reaches {@link
 * GattPeer} (the app's own protocol) and the RFCOMM socket reaches {@link SppPeer} (the chip
 * vendor's packets). Both answer from the state below, which the tests may read and change. The
 * state holds the values of the app's GATT protocol (its enums' numbers, 0 = invalid).
 */
public final class Earbud {
    /** The product ids of the app's DeviceModel. */
    public static final int OLD_AIRFLOW = 22016, AIRFLOW = 86, AIRFLOW_ZOOM = 194, AIRFLOW_SPECIAL = 208, AIRCOMM = 188;

    /** The earbud of the running test; the peers of an older one stop serving. */
    static volatile Earbud current;

    public final int pid;
    public final String classicAddress;
    public final String bleAddress;
    public final BluetoothDevice classic;
    public final BluetoothDevice ble;
    public final GattPeer gatt;
    public final SppPeer spp;

    // Device (category 1): name, firmware "a.b.c" of left, right and case, use time in minutes,
    // voice language (1 Chinese .. 7 Spanish).
    public volatile String name;
    public volatile int[] firmware = {1, 2, 6, 1, 2, 6, 1, 0, 3};
    public volatile int useTime = 754;
    public volatile int language;
    // Status (category 2): host side (1 right, 2 left), per bud connected (2) or not (1),
    // charging (1) or not (2), level, in the case (1) or not (2), colour (1 white, 2 black, 3
    // beige); case level; mic boom (1 none .. 4 both).
    public volatile int side = 1;
    public volatile int leftConnected = 2, rightConnected = 2;
    public volatile int leftCharging = 2, rightCharging = 2;
    public volatile int leftLevel = 80, rightLevel = 75, caseLevel = 60;
    public volatile int leftInCase = 2, rightInCase = 2;
    public volatile int leftColor = 1, rightColor = 1;
    public volatile int micBoom = 1;
    // Play (category 3): volume range and value, play state (1 paused, 2 playing), play enable
    // (1 off, 2 on), and the track the skips moved to.
    public volatile int volumeMax = 16, volumeMin = 0, volumeStep = 1, volume = 8;
    public volatile int playState = 1, playEnable = 2, track;
    // EQ (category 4): sound effect (1 classic .. 5 custom) and the custom EQ (preset, bands of
    // {frequency Hz, gain}, name).
    public volatile int eqMode;
    public volatile int eqPreset;
    public volatile List<int[]> eqBands;
    public volatile String eqName;
    /** Sterilization (category 5): three groups of four toggles (1 off, 2 on); the first is set. */
    public volatile int[] lorviRio;
    /** Keys (category 6): actions of left single, double, triple, long, then right's. */
    public volatile int[] musicKeys, callKeys;
    // Features (category 6): spatial audio (1 off, 2 static, 3 sport), high-volume mode (1 off,
    // 2 on), high-volume notice (1 no, 2 yes).
    public volatile int soundMode, featureState, highVolumeNotice = 1;
    /** Connection records (category 8), the phone's first. */
    public final List<Record> records = Collections.synchronizedList(new ArrayList<>());

    /** One connection record: the phone or computer the earbuds paired with. */
    public static final class Record {
        public final int index;
        public final boolean connected;
        public final byte[] address;
        public final String name;

        public Record(int index, boolean connected, String address, String name) {
            this.index = index;
            this.connected = connected;
            this.address = macBytes(address);
            this.name = name;
        }
    }

    private final ShadowBluetoothAdapter adapter;
    private BluetoothA2dp a2dp;
    private BluetoothHeadset headset;
    /** The advertisement the BLE scanner holds, from {@link #start()} on. */
    private volatile ScanResult advertised;

    /** The earbuds of product pid, with classic MAC classicAddress (upper-case hex). */
    public Earbud(int pid, String classicAddress) {
        this.pid = pid;
        this.classicAddress = classicAddress;
        // The app takes an advertisement as genuine when its BLE MAC is the classic MAC with
        // the top two bits of the first octet set.
        this.bleAddress = String.format("%02X", Integer.parseInt(classicAddress.substring(0, 2), 16) | 0xC0)
                + classicAddress.substring(2);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.adapter = Shadow.extract(bluetoothAdapter);
        this.classic = bluetoothAdapter.getRemoteDevice(classicAddress);
        this.ble = bluetoothAdapter.getRemoteDevice(bleAddress);
        this.gatt = new GattPeer(this);
        this.spp = new SppPeer(this);
        defaults(true);
        records.add(new Record(1, true, bluetoothAdapter.getAddress() == null ? "00:11:22:33:44:55" : bluetoothAdapter.getAddress(), "Phone"));
        records.add(new Record(2, false, "A4:5E:60:12:34:56", "Laptop"));
    }

    /** The AirFlow earbuds installed as the device the host's Bluetooth finds. */
    public static Earbud install() {
        return new Earbud(AIRFLOW, "0C:2A:6F:41:52:17").start();
    }

    /**
     * Puts the earbuds behind the shadows: bonded, A2DP and headset connected, advertising, and
     * serving GATT connects and the RFCOMM socket.
     */
    public Earbud start() {
        // Started beside earbuds already there, these join their bonds and profiles.
        Earbud beside = current;
        current = this;
        for (BluetoothDevice device : new BluetoothDevice[]{classic, ble}) {
            ShadowBluetoothDevice shadow = Shadow.extract(device);
            shadow.setBondState(BluetoothDevice.BOND_BONDED);
            shadow.setConnected(true);
            shadow.setGattConnectionInterceptor(gatt::attach);
        }
        ((ShadowBluetoothDevice) Shadow.extract(classic)).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        ((ShadowBluetoothDevice) Shadow.extract(ble)).setType(BluetoothDevice.DEVICE_TYPE_LE);
        HashSet<BluetoothDevice> bonded = new HashSet<>(Collections.singletonList(classic));
        if (beside != null) {
            bonded.add(beside.classic);
        }
        adapter.setBondedDevices(bonded);

        a2dp = beside == null ? Shadow.newInstanceOf(BluetoothA2dp.class) : beside.a2dp;
        ((ShadowBluetoothA2dp) Shadow.extract(a2dp)).addDevice(classic, BluetoothProfile.STATE_CONNECTED);
        if (beside == null) {
            a2dp.setActiveDevice(classic);
        }
        headset = beside == null ? Shadow.newInstanceOf(BluetoothHeadset.class) : beside.headset;
        ((ShadowBluetoothHeadset) Shadow.extract(headset)).addConnectedDevice(classic);
        keepProxy(BluetoothProfile.A2DP, a2dp);
        keepProxy(BluetoothProfile.HEADSET, headset);
        if (beside != null) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, classic).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        }

        advertise();
        spp.start();
        return this;
    }

    /**
     * Advertises the earbuds as they are now: the BLE scanner holds this advertisement in place of
     * the one before, and the running scans get it.
     */
    private void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            ScanResult result = advertisement();
            ReflectionHelpers.<Set<ScanResult>>getField(Shadow.extract(scanner), "scanResults").remove(advertised);
            advertised = result;
            ((ShadowBluetoothLeScanner) Shadow.extract(scanner)).addScanResult(result);
            for (ScanCallback callback : ((ShadowBluetoothLeScanner) Shadow.extract(scanner)).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** Takes the earbuds away: the SPP side stops serving, the proxies are not handed out again. */
    public void stop() {
        if (current == this) {
            current = null;
        }
    }

    /**
     * Hands out the profile proxy, and again after the app closes it: Robolectric forgets a closed
     * proxy, Android would give the next caller a new one while the earbuds stay connected.
     */
    private void keepProxy(int profile, BluetoothProfile proxy) {
        adapter.setProfileProxy(profile, proxy);
        adapter.setProfileConnectionState(profile, BluetoothProfile.STATE_CONNECTED);
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int connected, BluetoothProfile given) {
            }

            @Override
            public void onServiceDisconnected(int closed) {
                if (current == Earbud.this) {
                    keepProxy(profile, proxy);
                }
            }
        }, profile);
    }

    /** The BLE advertisement: flags, name and the manufacturer data of the product's layout. */
    public ScanResult advertisement() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int manufacturer;
        byte[] macs = concat(macBytes(bleAddress), macBytes(classicAddress), macBytes(classicAddress));
        if (pid == OLD_AIRFLOW) {
            // 2 bytes, pid LE, status (colour in bits 4-6: 0 black, 1 white, 2 beige), 3 MACs.
            manufacturer = 0x0502;
            data.write(0);
            data.write(0);
            data.write(pid);
            data.write(pid >> 8);
            data.write(new int[]{0, 1, 0, 2}[leftColor & 3] << 4);
            data.write(macs, 0, macs.length);
        } else if (pid == AIRCOMM) {
            // pid LE, 1 byte, the classic MAC, 1 byte.
            manufacturer = 0x0E03;
            data.write(pid);
            data.write(pid >> 8);
            data.write(0);
            data.write(macBytes(classicAddress), 0, 6);
            data.write(0);
        } else {
            // pid LE, 2 bytes, status (colour in bits 3-4: 1 white, 2 beige, else black), the BLE,
            // classic and classic-agent MACs.
            manufacturer = 0x328F;
            data.write(pid);
            data.write(pid >> 8);
            data.write(0);
            data.write(0);
            data.write(new int[]{0, 1, 0, 2}[leftColor & 3] << 3);
            data.write(macs, 0, macs.length);
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] manufacturerData = data.toByteArray();
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        record.write(manufacturerData.length + 3);
        record.write(0xFF);
        record.write(manufacturer);
        record.write(manufacturer >> 8);
        record.write(manufacturerData, 0, manufacturerData.length);
        return new ScanResult(ble, ScanRecord.parseFromBytes(record.toByteArray()), -52, SystemClock.elapsedRealtimeNanos());
    }

    /**
     * The settings as they leave the factory (restore); with pairings, also the records and
     * name (factory reset).
     */
    public void defaults(boolean pairings) {
        language = 2;
        eqMode = 1;
        eqPreset = 1;
        eqBands = new ArrayList<>(List.of(new int[]{64, 0}, new int[]{100, 0}, new int[]{1000, 0}, new int[]{4000, 0}, new int[]{8000, 0}));
        eqName = "";
        lorviRio = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        musicKeys = new int[]{2, 4, 3, 12, 2, 4, 3, 12};
        callKeys = new int[]{7, 8, 1, 9, 7, 8, 1, 9};
        soundMode = 1;
        featureState = 1;
        if (pairings) {
            rename(pid == AIRCOMM ? "Acme AirComm" : "Acme AirFlow");
            synchronized (records) {
                records.removeIf(record -> !record.connected);
            }
        }
    }

    /**
     * The earbuds go away (powered off, out of range): the phone's A2DP link to them drops, as
     * Android broadcasts it, and so does the GATT link.
     */
    public void leave() {
        ((ShadowBluetoothA2dp) Shadow.extract(a2dp)).removeDevice(classic);
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
        gatt.disconnect();
        spp.disconnect();
    }

    /** The earbuds' name, as they answer it and as the phone's Bluetooth shows it. */
    public void rename(String newName) {
        name = newName;
        ((ShadowBluetoothDevice) Shadow.extract(classic)).setName(newName);
        ((ShadowBluetoothDevice) Shadow.extract(ble)).setName(newName);
        // The phone learns the new name and tells the apps, as Android does.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_NAME_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, classic).putExtra(BluetoothDevice.EXTRA_NAME, newName));
        // Started, they advertise the new name (on the main thread, where scans get their results).
        if (advertised != null) {
            new Handler(Looper.getMainLooper()).post(this::advertise);
        }
    }

    // ---- what the earbuds do on their own (each sends the report the app listens for) ----

    /** Levels in percent of the left and right bud and the case. */
    public void setBattery(int left, int right, int charge) {
        leftLevel = left;
        rightLevel = right;
        caseLevel = charge;
        gatt.report(2, 0x82);
    }

    /** Buds put in (true) or taken out of the case; in the case they charge. */
    public void setInCase(boolean left, boolean right) {
        leftInCase = left ? 1 : 2;
        rightInCase = right ? 1 : 2;
        leftCharging = leftInCase;
        rightCharging = rightInCase;
        gatt.report(2, 0x82);
    }

    /** The mic boom plugged (1 none .. 4 both, as EarbudInsertion). */
    public void setMicBoom(int insertion) {
        micBoom = insertion;
        gatt.report(2, 0x82);
    }

    /** The bud that holds the phone link (1 right, 2 left). */
    public void setSide(int hostSide) {
        side = hostSide;
        gatt.report(2, 0x83);
    }

    /** Volume changed on the earbuds (their own keys). */
    public void setVolume(int value) {
        volume = value;
        gatt.report(3, 0x84);
    }

    /** Music started (true) or paused on the earbuds. */
    public void setPlaying(boolean playing) {
        playState = playing ? 2 : 1;
        gatt.report(3, 0x82);
    }

    /** Playing enabled (true) or not, e.g. while a call holds the audio. */
    public void setPlayEnable(boolean enabled) {
        playEnable = enabled ? 2 : 1;
        gatt.report(3, 0x83);
    }

    /** The earbuds warn of a high listening volume. */
    public void noticeHighVolume(boolean high) {
        highVolumeNotice = high ? 2 : 1;
        gatt.report(6, 0x8B);
    }

    /** Minutes of use so far. */
    public void setUseTime(int minutes) {
        useTime = minutes;
        gatt.report(1, 0x83);
    }

    // ---- bytes ----

    static byte[] macBytes(String address) {
        byte[] out = new byte[6];
        String[] octets = address.split(":");
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(octets[i], 16);
        }
        return out;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
