/*
 * Records only the status of a GATT callback and drops the gatt argument; success means status 0.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;

public final class GattCodeResult implements StatusCheck {
    public final int status;

    public GattCodeResult(BluetoothGatt gatt, int status) {
        this.status = status;
    }

    @Override
    public boolean isSuccess() {
        return status == 0;
    }
}
