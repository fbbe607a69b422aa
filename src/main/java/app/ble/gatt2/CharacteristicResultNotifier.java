package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import f9.h_2;
import n9.l_2;

import java.util.ArrayList;

/**
 * Delivers a characteristic read to listeners as a kind 0 DescriptorEvent, so only the status
 * reaches them. Kind 0 comes from the older read callback, and other kinds from the one that
 * passes the value.
 */
public final class CharacteristicResultNotifier implements Runnable {
    public final int kind;
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final byte[] value;
    public final int status;
    public final GattClient client;

    public CharacteristicResultNotifier(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] value, int i,
                                        GattClient cb, int kind) {
        this.kind = kind;
        this.gatt = bluetoothGatt;
        this.characteristic = bluetoothGattCharacteristic;
        this.value = value;
        this.status = i;
        this.client = cb;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BluetoothGatt bluetoothGatt = this.gatt;
                BluetoothGattCharacteristic it = this.characteristic;
                h_2.v(bluetoothGatt, "$gatt");
                h_2.v(it, "$characteristic");
                h_2.v(this.client, "this$0");
                h_2.s(this.value);
                DescriptorEvent descriptorEvent = new DescriptorEvent(bluetoothGatt, it, this.value, this.status);
                for (l_2 callback : (ArrayList<l_2>) this.client.callbacks) {
                    callback.n(descriptorEvent);
                }
                return;
            default:
                BluetoothGatt bluetoothGatt2 = this.gatt;
                BluetoothGattCharacteristic it2 = this.characteristic;
                h_2.v(bluetoothGatt2, "$gatt");
                h_2.v(it2, "$characteristic");
                h_2.v(this.value, "$value");
                h_2.v(this.client, "this$0");
                DescriptorEvent descriptorEvent2 = new DescriptorEvent(bluetoothGatt2, it2, this.value, this.status);
                // Called in registration order; a throwing listener ends the loop.
                for (l_2 callback2 : (ArrayList<l_2>) this.client.callbacks) {
                    callback2.n(descriptorEvent2);
                }
                return;
        }
    }
}
