package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import core.OperationBase;

/**
 * Payload of SET_NOTIFICATION; enable picks the enable or disable descriptor value.
 */
public final class NotificationParams extends OperationBase {
    public BluetoothGattCharacteristic characteristic;
    public boolean enable;

    public NotificationParams(int saved) {
        super(saved);
    }
}
