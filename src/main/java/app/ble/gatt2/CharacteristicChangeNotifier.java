package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import f9.h_2;
import n9.l_2;

import java.util.ArrayList;

/**
 * Delivers a notification or indication value to listeners as a CharacteristicEvent. That event
 * always reports success, because change callbacks carry no status.
 */
public final class CharacteristicChangeNotifier implements Runnable {
    public final int kind;
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final byte[] value;
    public final GattClient client;

    public CharacteristicChangeNotifier(int kind, BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, GattClient cb, byte[] value) {
        this.kind = kind;
        this.gatt = bluetoothGatt;
        this.characteristic = bluetoothGattCharacteristic;
        this.value = value;
        this.client = cb;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                // From onCharacteristicChanged(gatt, characteristic), value read from the characteristic
                BluetoothGatt gatt = this.gatt;
                BluetoothGattCharacteristic characteristic = this.characteristic;
                h_2.v(gatt, "$gatt");
                h_2.v(characteristic, "$characteristic");
                h_2.v(this.client, "this$0");
                h_2.s(this.value);
                // Here the value was taken from the characteristic object on the callback thread,
                // before this task was queued.
                CharacteristicEvent changedValue = new CharacteristicEvent(gatt, characteristic, this.value);
                for (l_2 callback : (ArrayList<l_2>) this.client.callbacks) {
                    callback.n(changedValue);
                }
                return;
            default:
                // From onCharacteristicChanged(gatt, characteristic, value)
                BluetoothGatt gatt2 = this.gatt;
                BluetoothGattCharacteristic characteristic2 = this.characteristic;
                h_2.v(gatt2, "$gatt");
                h_2.v(characteristic2, "$characteristic");
                h_2.v(this.value, "$value");
                h_2.v(this.client, "this$0");
                // This value was passed in by the API 33 callback, so it does not rest on the
                // characteristic's stored value.
                CharacteristicEvent changed2 = new CharacteristicEvent(gatt2, characteristic2, this.value);
                for (l_2 callback2 : (ArrayList<l_2>) this.client.callbacks) {
                    callback2.n(changed2);
                }
                return;
        }
    }
}
