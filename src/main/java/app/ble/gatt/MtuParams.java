package app.ble.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * Payload of a SET_MTU task; init clamps mtu to 23..517.
 */
public final class MtuParams {
    /** The GATT handle the task runs on. */
    public BluetoothGatt value;
    public int mtu;
}
