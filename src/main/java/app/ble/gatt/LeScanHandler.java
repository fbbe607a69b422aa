/*
 * Legacy LE scan callback that logs each scanned device and hands the configured target, matched
 * by exact address, to notifyConnectableDelayed.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Arrays;

public final class LeScanHandler implements BluetoothAdapter.LeScanCallback {
    public final GattController manager;

    public LeScanHandler(GattController manager_) {
        this.manager = manager_;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        LorvevelLogger logger;
        // A device with no name is logged by its address alone.
        if (device.getName() == null) {
            logger = (LorvevelLogger) this.manager.value;
            logger.d("LorvevelGATT", "state = Scanned LE Device: Unknown device: " + device.getAddress());
        } else {
            logger = (LorvevelLogger) this.manager.value;
            logger.d("LorvevelGATT", "state = Scanned LE Device: " + device.getName() + "; " + device.getAddress());
        }

        String address = device.getAddress();

        // Exact, case-sensitive match, unlike the case-insensitive check in LorvevelGattCallback.
        if (!address.equals(manager.linkParams.targetAddress)) {
            // other devices pass only when they carry no scan record
            if (!Arrays.equals(scanRecord, null)) {
                return;
            }
        }
        // Runs on every qualifying callback, with no check for a device that was already handed
        // over.
        manager.notifyConnectableDelayed(device);
    }
}
