/*
 * Carries the characteristic and status from a GATT characteristic callback, dropping the gatt
 * argument; isSuccess is true only for status 0.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public final class CharacteristicResult implements StatusCheck {
    public final BluetoothGattCharacteristic characteristic;
    public final int status;

    public CharacteristicResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.characteristic = characteristic;
        this.status = status;
    }

    @Override
    public boolean isSuccess() {
        return status == 0;
    }
}
