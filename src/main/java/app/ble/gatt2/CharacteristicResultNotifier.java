/*
 * Delivers the outcome of a characteristic read to every listener in GattClient.callbacks as a
 * DescriptorEvent built with the characteristic constructor, so its isSuccess is true only for
 * status 0. GattCallbackHandler submits one per onCharacteristicRead to the client's executor.
 * Kind 0 comes from the older callback, where the bytes were read from the characteristic; any
 * other kind carries the bytes passed to the newer callback.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(bluetoothGatt, "$gatt");
                Intrinsics.checkNotNullParameter(it, "$characteristic");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                // Fails with NullPointerException when the characteristic held no value, before
                // any listener is called.
                Intrinsics.checkNotNull(this.value);
                DescriptorEvent descriptorEvent = new DescriptorEvent(bluetoothGatt, it, this.value, this.status);
                // A copy of the list is iterated so listener-side changes to callbacks do not
                // affect this loop; a throwing listener stops delivery to the ones after it.
                for (Function1 callback : new ArrayList<Function1>(this.client.callbacks)) {
                    callback.invoke(descriptorEvent);
                }
                return;
            default:
                BluetoothGatt bluetoothGatt2 = this.gatt;
                BluetoothGattCharacteristic it2 = this.characteristic;
                Intrinsics.checkNotNullParameter(bluetoothGatt2, "$gatt");
                Intrinsics.checkNotNullParameter(it2, "$characteristic");
                Intrinsics.checkNotNullParameter(this.value, "$value");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                DescriptorEvent descriptorEvent2 = new DescriptorEvent(bluetoothGatt2, it2, this.value, this.status);
                for (Function1 callback2 : new ArrayList<Function1>(this.client.callbacks)) {
                    callback2.invoke(descriptorEvent2);
                }
                return;
        }
    }
}
