/*
 * Carries the characteristic and on/off flag that doSetNotification uses to switch notifications.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;


public final class NotificationParams {
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public boolean enable;
}
