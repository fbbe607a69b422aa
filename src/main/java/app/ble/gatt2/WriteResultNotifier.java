package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcelable;
import f9.h_2;
import n9.l_2;

import java.util.ArrayList;

/**
 * Turns a write callback into a result event for every listener. Kind 0 is a characteristic write
 * and other kinds a descriptor write, so the Parcelable must fit the kind.
 */
public final class WriteResultNotifier implements Runnable {
    public final int kind;
    public final BluetoothGatt gatt;
    public final Parcelable descriptorOrCharacteristic;
    public final int status;
    public final GattClient client;

    public WriteResultNotifier(BluetoothGatt bluetoothGatt, Parcelable parcelable, int i, GattClient cb,
                               int kind) {
        this.kind = kind;
        this.gatt = bluetoothGatt;
        this.descriptorOrCharacteristic = parcelable;
        this.status = i;
        this.client = cb;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BluetoothGatt bluetoothGatt = this.gatt;
                // A mismatched type throws ClassCastException on the executor thread.
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.descriptorOrCharacteristic;
                h_2.v(bluetoothGatt, "$gatt");
                h_2.v(characteristic, "$characteristic");
                h_2.v(this.client, "this$0");
                CharacteristicResult characteristicResult = new CharacteristicResult(bluetoothGatt, characteristic, this.status);
                // Listeners are called in registration order. One that throws stops the remaining
                // listeners from seeing this event.
                for (l_2 callback : (ArrayList<l_2>) this.client.callbacks) {
                    callback.n(characteristicResult);
                }
                return;
            default:
                BluetoothGatt bluetoothGatt2 = this.gatt;
                BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) this.descriptorOrCharacteristic;
                h_2.v(bluetoothGatt2, "$gatt");
                h_2.v(descriptor, "$descriptor");
                h_2.v(this.client, "this$0");
                DescriptorResult descriptorResult = new DescriptorResult(bluetoothGatt2, descriptor, this.status);
                // Same order and stop-on-throw rule as above.
                for (l_2 callback2 : (ArrayList<l_2>) this.client.callbacks) {
                    callback2.n(descriptorResult);
                }
                return;
        }
    }
}
