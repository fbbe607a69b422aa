package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import f9.h_2;
import n9.l_2;

import java.util.ArrayList;

/**
 * Delivers a descriptor read to listeners. Kind 0 comes from the older callback, where the value
 * was read from the descriptor. Other kinds come from the API 33 callback, which passes the value.
 */
public final class DescriptorResultNotifier implements Runnable {
    public final int kind;
    public final BluetoothGatt gatt;
    public final BluetoothGattDescriptor descriptor;
    public final int status;
    public final byte[] value;
    public final GattClient client;

    public DescriptorResultNotifier(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i, byte[] value,
                                    GattClient cb, int kind) {
        this.kind = kind;
        this.gatt = bluetoothGatt;
        this.descriptor = bluetoothGattDescriptor;
        this.status = i;
        this.value = value;
        this.client = cb;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BluetoothGatt bluetoothGatt = this.gatt;
                BluetoothGattDescriptor it = this.descriptor;
                h_2.v(bluetoothGatt, "$gatt");
                h_2.v(it, "$descriptor");
                h_2.v(this.client, "this$0");
                h_2.s(this.value);
                // DescriptorEvent keeps only the status. Listeners can see whether the read
                // succeeded but not the bytes read.
                DescriptorEvent descriptorEvent = new DescriptorEvent(bluetoothGatt, it, this.status, this.value);
                for (l_2 callback : (ArrayList<l_2>) this.client.callbacks) {
                    callback.n(descriptorEvent);
                }
                return;
            default:
                BluetoothGatt bluetoothGatt2 = this.gatt;
                BluetoothGattDescriptor it2 = (BluetoothGattDescriptor) this.descriptor;
                h_2.v(bluetoothGatt2, "$gatt");
                h_2.v(it2, "$descriptor");
                h_2.v(this.value, "$value");
                h_2.v(this.client, "this$0");
                DescriptorEvent descriptorEvent2 = new DescriptorEvent(bluetoothGatt2, it2, this.status, this.value);
                // Called in registration order; a throwing listener ends the loop.
                for (l_2 callback2 : (ArrayList<l_2>) this.client.callbacks) {
                    callback2.n(descriptorEvent2);
                }
                return;
        }
    }
}
