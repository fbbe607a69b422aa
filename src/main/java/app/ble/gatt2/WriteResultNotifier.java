/*
 * Delivers a write outcome to every listener in GattClient.callbacks, run on the client's executor
 * after GattCallbackHandler submits it. Kind 0 handles onCharacteristicWrite and emits a
 * CharacteristicResult, which CharacteristicMatcher kind 1 recognises; any other kind handles
 * onDescriptorWrite and emits a DescriptorResult, recognised by CharacteristicMatcher kind 0.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcelable;

import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class WriteResultNotifier implements Runnable {
    public final int kind;
    public final BluetoothGatt gatt;
    /**
     * Typed as Parcelable because it holds either a characteristic or a descriptor; run casts it
     * by kind, so a mismatched kind throws ClassCastException.
     */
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
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.descriptorOrCharacteristic;
                Intrinsics.checkNotNullParameter(bluetoothGatt, "$gatt");
                Intrinsics.checkNotNullParameter(characteristic, "$characteristic");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                CharacteristicResult characteristicResult = new CharacteristicResult(bluetoothGatt, characteristic, this.status);
                // A copy of callbacks is walked, so listener-side changes to the list leave this
                // loop intact; a listener that throws stops the remaining deliveries.
                for (Function1 callback : new ArrayList<Function1>(this.client.callbacks)) {
                    callback.invoke(characteristicResult);
                }
                return;
            default:
                BluetoothGatt bluetoothGatt2 = this.gatt;
                BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) this.descriptorOrCharacteristic;
                Intrinsics.checkNotNullParameter(bluetoothGatt2, "$gatt");
                Intrinsics.checkNotNullParameter(descriptor, "$descriptor");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                DescriptorResult descriptorResult = new DescriptorResult(bluetoothGatt2, descriptor, this.status);
                for (Function1 callback2 : new ArrayList<Function1>(this.client.callbacks)) {
                    callback2.invoke(descriptorResult);
                }
                return;
        }
    }
}
