/*
 * Carries the descriptor and status from a GATT descriptor callback, dropping the gatt argument;
 * isSuccess is true only for status 0.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

public final class DescriptorResult implements StatusCheck {
    public final BluetoothGattDescriptor descriptor;
    public final int status;

    public DescriptorResult(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        this.descriptor = descriptor;
        this.status = status;
    }

    @Override
    public boolean isSuccess() {
        return status == 0;
    }
}
