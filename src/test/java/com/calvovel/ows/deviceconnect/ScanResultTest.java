package com.calvovel.ows.deviceconnect;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth2.DeviceModel;
import app.bluetooth2.ScanResultHandler;
import app.bluetooth2.ScannedDevice;
import app.device.settings.ColorOption;
import kotlinx.coroutines.channels.ProducerScope;
import standin.earbud.Earbud;

/** The search's reading of BLE advertisements: each product's layout, genuine ones only, one entry per device. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    private final List<Object> offered = new ArrayList<>();
    private final ArrayList<ScannedDevice> devices = new ArrayList<>();
    /**
     * The proxy needs no real coroutine machinery, because calls on it are only counted into
     * offered.
     */
    private final ScanResultHandler handler = new ScanResultHandler(null, devices, (ProducerScope) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{ProducerScope.class}, (proxy, method, args) -> offered.add(args[0])));

    @Test
    public void advertisementsOfEachLayoutAreReadAndOnlyGenuineOnesAreKeptOncePerDevice() {
        Earbud airflow = new Earbud(Earbud.AIRFLOW, "0C:2A:6F:41:52:17");
        // The same airflow advertisement arrives twice, yet the list keeps one entry for that
        // device.
        handler.onScanResult(1, airflow.advertisement());
        handler.onScanResult(1, airflow.advertisement());
        Earbud old = new Earbud(Earbud.OLD_AIRFLOW, "1A:2B:3C:4D:5E:6F");
        // A left colour other than the default, expected back as Beige below.
        old.leftColor = 3;
        handler.onScanResult(1, old.advertisement());
        handler.onScanResult(1, new Earbud(Earbud.AIRCOMM, "22:33:44:55:66:77").advertisement());

        // An advertisement whose BLE MAC is not the one its classic MAC gives is not the product's.
        ScanResult genuine = airflow.advertisement();
        // The genuine scan record sent from a different address; it must not become a device.
        handler.onScanResult(1, new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("4C:2A:6F:41:52:17"),
                genuine.getScanRecord(), -52, 0));

        // Five advertisements yield three devices and four recorded offers.
        assertEquals(3, devices.size());
        assertEquals(4, offered.size());
        // Each expected BLE address differs from its classic one only in the first byte.
        check(devices.get(0), DeviceModel.AirFlow, "CC:2A:6F:41:52:17", "0C:2A:6F:41:52:17", ColorOption.White);
        check(devices.get(1), DeviceModel.OldAirFlow, "DA:2B:3C:4D:5E:6F", "1A:2B:3C:4D:5E:6F", ColorOption.Beige);
        check(devices.get(2), DeviceModel.AirComm, "E2:33:44:55:66:77", "22:33:44:55:66:77", ColorOption.Black);
    }

    private static void check(ScannedDevice device, DeviceModel model, String ble, String classic, ColorOption color) {
        assertEquals(model, device.deviceType);
        assertEquals(ble, device.bleMacAddress);
        assertEquals(classic, device.clsMacAddress);
        assertEquals(color, device.deviceColor);
    }
}
