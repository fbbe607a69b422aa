package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import android.bluetooth.BluetoothGatt;

/**
 * Payload of WRITE_CHARACTERISTIC; data is copied into characteristic just before writing.
 */
public final class WriteParams {
    /** The GATT handle the task runs on. */
    public BluetoothGatt value;
    public BluetoothGattCharacteristic characteristic;
    public byte[] data;
}
