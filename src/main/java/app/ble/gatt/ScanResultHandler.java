/*
 * Callback for the newer LE scan API. It forwards only the configured target device, matched by
 * exact address, to notifyConnectableDelayed, and clears the controller's scanning flag when a
 * scan fails.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.lorvevel.liblogger.LorvevelLogger;

public final class ScanResultHandler extends ScanCallback {
    public final GattController manager;

    public ScanResultHandler(GattController manager_) {
        super();
        this.manager = manager_;
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        ((LorvevelLogger) manager.value).e("LorvevelGATT", "function = onScanFailed(): errorCode: " + errorCode);
        // Only the flag is cleared on failure; no error is passed to the error reporter.
        manager.scanning = false;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = onScanResult(): callbackType: " + callbackType);
        // 4 is ScanSettings.CALLBACK_TYPE_MATCH_LOST, so reports that a device has dropped out of
        // range are ignored.
        if (callbackType != 4) {
            BluetoothDevice device = result.getDevice();
            if (device.getAddress().equals(manager.linkParams.targetAddress)) {
                this.manager.notifyConnectableDelayed(device);
            }
        }
    }

}
