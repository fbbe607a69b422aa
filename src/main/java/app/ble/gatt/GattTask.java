/*
 * Holds one queued GATT operation: its type, target handle, a type-specific payload that execTask
 * casts, a timeout defaulting to 5000 ms and a retry counter.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * One queued operation. retryCount is capped at 2 by retryOrCancel.
 */
public final class GattTask {
    public final GattTaskType type;
    public final BluetoothGatt gatt;
    public final Object payload;
    public int timeoutMs;
    public int retryCount;

    public GattTask(GattTaskType type, BluetoothGatt gatt, Object payload) {
        this.type = type;
        this.gatt = gatt;
        this.payload = payload;
        this.timeoutMs = 5000;
        this.retryCount = 0;
    }
}
