/*
 * Records only the status of a GATT error callback and drops the gatt argument; success means
 * status 0.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;

public final class GattErrorResult implements StatusCheck {
    public final int status;

    public GattErrorResult(BluetoothGatt gatt, int status) {
        this.status = status;
    }

    @Override
    public boolean isSuccess() {
        return status == 0;
    }
}
