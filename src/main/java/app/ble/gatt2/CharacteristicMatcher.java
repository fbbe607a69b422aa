/*
 * Predicate over result events that picks out the one belonging to a given characteristic;
 * GattClient.writeCharacteristic enqueues it alongside its write.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGattCharacteristic;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CharacteristicMatcher extends Lambda implements Function1 {
    public final int kind;
    public final BluetoothGattCharacteristic characteristic;

    public CharacteristicMatcher(BluetoothGattCharacteristic characteristic, int i) {
        super(1);
        this.kind = i;
        this.characteristic = characteristic;
    }

    public final Boolean matches(StatusCheck it) {
        Boolean result;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(it, "it");
                // Kind 0: true only for a DescriptorResult whose descriptor sits under this
                // characteristic, i.e. the answer to a descriptor write on it; Intrinsics.areEqual
                // compares with equals and tolerates null.
                result = it instanceof DescriptorResult
                        && Intrinsics.areEqual(((DescriptorResult)it)
                        .descriptor.getCharacteristic(), this.characteristic);
                break;
            default:
                Intrinsics.checkNotNullParameter(it, "it");
                // Other kinds: true only for the CharacteristicResult that WriteResultNotifier
                // emits after a write to this same characteristic.
                result = it instanceof CharacteristicResult
                        && Intrinsics.areEqual(((CharacteristicResult)it)
                        .characteristic, this.characteristic);
                break;
        }
        return result;
    }

    @Override
    public final Object invoke(Object it) {
        switch (this.kind) {
            case 0:
                return matches((StatusCheck) it);
            default:
                return matches((StatusCheck) it);
        }
    }
}
