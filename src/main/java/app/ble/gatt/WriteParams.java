package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import core.OperationBase;

/**
 * Payload of WRITE_CHARACTERISTIC; data is copied into characteristic just before writing.
 */
public final class WriteParams extends OperationBase {
    public BluetoothGattCharacteristic characteristic;
    public byte[] data;

    public WriteParams(int saved) {
        super(saved);
    }
}
