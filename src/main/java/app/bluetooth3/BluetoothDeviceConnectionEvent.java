/*
 * Immutable event that pairs the device with its new link state. toString includes the device's
 * own toString, for example BluetoothDeviceConnectionEvent(device=..., connected=false).
 */
package app.bluetooth3;

import android.bluetooth.BluetoothDevice;

/** A device's link to the adapter came up (connected) or went down. */
public final class BluetoothDeviceConnectionEvent implements BluetoothEvent {
    public final BluetoothDevice device;
    public final boolean connected;

    public BluetoothDeviceConnectionEvent(BluetoothDevice device, boolean connected) {
        this.device = device;
        this.connected = connected;
    }

    @Override
    public String toString() {
        return "BluetoothDeviceConnectionEvent(device=" + device + ", connected=" + connected + ")";
    }
}
