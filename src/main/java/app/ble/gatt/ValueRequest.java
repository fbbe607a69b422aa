package app.ble.gatt;

import android.bluetooth.BluetoothGatt;

public final class ValueRequest {
    /** The GATT handle the task runs on. */
    public BluetoothGatt value;
    public int count;
}
