/*
 * Pairs a Bluetooth device with an activated flag and compares instances by value over both
 * fields. DeviceViewModel's A2DP callback flow produces lists of this type.
 */
package app.bluetooth2;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothDevice;

public final class ConnectedDevice {
    public final BluetoothDevice clsDevice;
    public final boolean activated;

    public ConnectedDevice(BluetoothDevice clsDevice, boolean activated) {
        this.clsDevice = clsDevice;
        this.activated = activated;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ConnectedDevice)) {
            return false;
        }

        final ConnectedDevice other = (ConnectedDevice) o;
        final BluetoothDevice clsDevice = other.clsDevice;

        // areEqual treats two nulls as equal and otherwise uses BluetoothDevice.equals.
        if (!Intrinsics.areEqual(this.clsDevice, clsDevice)) {
            return false;
        }

        return this.activated == other.activated;
    }

    public int hashCode() {
        // Worked example: if the device hash is h, the result is h*31+1 when activated and h*31
        // when not.
        int result = this.clsDevice.hashCode();
        int factor = 31;
        int resultWithFactor = result * factor;
        int activatedInt = (this.activated ? 1 : 0);
        int hashCode = resultWithFactor + activatedInt;
        return hashCode;
    }

    public String toString() {
        BluetoothDevice clsDevice = this.clsDevice;
        boolean activated = this.activated;
        return "ConnectedDevice(clsDevice=" + clsDevice + ", activated=" + activated + ")";
    }
}
