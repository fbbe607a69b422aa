package app.ble.gatt;

import android.bluetooth.BluetoothDevice;

import common.OperationBase;

// 继承
public final class DeviceTarget extends OperationBase {
    public BluetoothDevice device;
    public int status;
    /**
     * The status goes to OperationBase; this constructor leaves the status field here at 0.
     */
    public DeviceTarget(int status){
        super(status);
    }
}
