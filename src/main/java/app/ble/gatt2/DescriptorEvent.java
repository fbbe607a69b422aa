/*
 * Read-result event whose success is judged only by its GATT status; kind records which
 * constructor built it, 0 for a characteristic read and 1 for a descriptor read.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public final class DescriptorEvent implements StatusCheck {
    public final int kind;
    public final int status;

    public DescriptorEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        this.kind = 0;
        this.status = status;
    }

    public DescriptorEvent(BluetoothGatt gatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status, byte[] value) {
        this.kind = 1;
        this.status = status;
    }

    @Override
    public final boolean isSuccess() {
        boolean z = false;
        switch (this.kind) {
            case 0:
                // Both kinds treat status 0, BluetoothGatt.GATT_SUCCESS, as success and any other
                // value, e.g. 133, as failure; the gatt, target and value arguments are not
                // stored.
                if (status == 0) {
                    z = true;
                }
                break;
            default:
                if (this.status == 0) {
                    z = true;
                }
                break;
        }
        return z;
    }
}
