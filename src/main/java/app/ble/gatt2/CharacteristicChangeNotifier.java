/*
 * Delivers a characteristic notification to every listener registered in GattClient.callbacks,
 * wrapped in a CharacteristicEvent. GattCallbackHandler builds one per onCharacteristicChanged
 * call and submits it to the client's executor, so listeners run there one task at a time. Kind 0
 * comes from the older callback, whose bytes were read from the characteristic; any other kind
 * carries the bytes the system passed in.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(gatt, "$gatt");
                Intrinsics.checkNotNullParameter(characteristic, "$characteristic");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                // Throws NullPointerException if the characteristic held no value, so no event
                // with a null payload reaches listeners.
                Intrinsics.checkNotNull(this.value);
                CharacteristicEvent changedValue = new CharacteristicEvent(gatt, characteristic, this.value);
                // Iterates over a copy, so a listener that changes callbacks during dispatch does
                // not disturb the loop; an exception from one listener ends the loop and is
                // captured by the Future that submit returned.
                for (Function1 callback : new ArrayList<Function1>(this.client.callbacks)) {
                    callback.invoke(changedValue);
                }
                return;
            default:
                // From onCharacteristicChanged(gatt, characteristic, value)
                BluetoothGatt gatt2 = this.gatt;
                BluetoothGattCharacteristic characteristic2 = this.characteristic;
                Intrinsics.checkNotNullParameter(gatt2, "$gatt");
                Intrinsics.checkNotNullParameter(characteristic2, "$characteristic");
                Intrinsics.checkNotNullParameter(this.value, "$value");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                CharacteristicEvent changed2 = new CharacteristicEvent(gatt2, characteristic2, this.value);
                for (Function1 callback2 : new ArrayList<Function1>(this.client.callbacks)) {
                    callback2.invoke(changed2);
                }
                return;
        }
    }
}
