/*
 * Delivers the outcome of a descriptor read to every listener in GattClient.callbacks as a
 * DescriptorEvent built with the descriptor constructor, whose isSuccess is true only for status
 * 0. GattCallbackHandler submits one per onDescriptorRead to the client's executor; kind 0 comes
 * from the older callback, where the bytes were read from the descriptor, and any other kind
 * carries the bytes given to the newer callback.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(bluetoothGatt, "$gatt");
                Intrinsics.checkNotNullParameter(it, "$descriptor");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                // Throws NullPointerException when the descriptor held no value, so listeners are
                // not called at all.
                Intrinsics.checkNotNull(this.value);
                DescriptorEvent descriptorEvent = new DescriptorEvent(bluetoothGatt, it, this.status, this.value);
                // Dispatches over a copy of the list, so listeners may change callbacks meanwhile;
                // an exception from a listener ends delivery and is held in the Future returned by
                // submit.
                for (Function1 callback : new ArrayList<Function1>(this.client.callbacks)) {
                    callback.invoke(descriptorEvent);
                }
                return;
            default:
                BluetoothGatt bluetoothGatt2 = this.gatt;
                BluetoothGattDescriptor it2 = (BluetoothGattDescriptor) this.descriptor;
                Intrinsics.checkNotNullParameter(bluetoothGatt2, "$gatt");
                Intrinsics.checkNotNullParameter(it2, "$descriptor");
                Intrinsics.checkNotNullParameter(this.value, "$value");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                DescriptorEvent descriptorEvent2 = new DescriptorEvent(bluetoothGatt2, it2, this.status, this.value);
                for (Function1 callback2 : new ArrayList<Function1>(this.client.callbacks)) {
                    callback2.invoke(descriptorEvent2);
                }
                return;
        }
    }
}
