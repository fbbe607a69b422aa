/*
 * Carries a characteristic and the bytes it reported; notifications have no status, so isSuccess
 * reports true for every instance, and the gatt argument is not stored.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public final class CharacteristicEvent implements StatusCheck {
    public final BluetoothGattCharacteristic characteristic;
    public final byte[] value;

    public CharacteristicEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        this.characteristic = characteristic;
        this.value = value;
    }

    @Override
    public final boolean isSuccess() {
        return true;
    }
}
