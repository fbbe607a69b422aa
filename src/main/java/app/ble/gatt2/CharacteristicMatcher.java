package app.ble.gatt2;

import android.bluetooth.BluetoothGattCharacteristic;
import f9.h_2;
import n9.l_2;
import o9.i_2;

/**
 * Matches the result of one pending operation. Kind 0 accepts a DescriptorResult whose descriptor
 * belongs to this characteristic. Other kinds accept a CharacteristicResult for the same
 * characteristic. No other event type matches.
 */
public final class CharacteristicMatcher extends i_2 implements l_2 {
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
                h_2.v(it, "it");
                result = it instanceof DescriptorResult
                        && h_2.h(((DescriptorResult)it)
                        .descriptor.getCharacteristic(), this.characteristic);
                break;
            default:
                h_2.v(it, "it");
                result = it instanceof CharacteristicResult
                        && h_2.h(((CharacteristicResult)it)
                        .characteristic, this.characteristic);
                break;
        }
        return result;
    }

    @Override
    public final Object n(Object it) {
        switch (this.kind) {
            case 0:
                return matches((StatusCheck) it);
            default:
                return matches((StatusCheck) it);
        }
    }
}
