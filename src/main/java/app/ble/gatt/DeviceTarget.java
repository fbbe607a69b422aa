/*
 * Holds a Bluetooth device together with an integer status value.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;

public final class DeviceTarget {
    public BluetoothDevice device;
    public int status;
}
