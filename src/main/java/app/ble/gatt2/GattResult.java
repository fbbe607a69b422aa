/*
 * Keeps both the BluetoothGatt and the status of a GATT callback; isSuccess is true only for
 * status 0.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;

public final class GattResult implements StatusCheck {
    public final BluetoothGatt gatt;
    public final int status;

    public GattResult(BluetoothGatt gatt, int status) {
        this.gatt = gatt;
        this.status = status;
    }

    @Override
    public boolean isSuccess() {
        return status == 0;
    }
}
