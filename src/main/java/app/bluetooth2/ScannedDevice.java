/*
 * An immutable value for one BLE scan hit. It holds the raw ScanResult together with the name,
 * BluetoothDevice, model, color option and two MAC addresses attached to it. DeviceViewModel's BLE
 * scan flow emits lists of these, which are then combined with connected devices. equals and
 * hashCode include the ScanResult, so equality also depends on how ScanResult defines its own
 * equals.
 */
package app.bluetooth2;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import app.device.settings.ColorOption;

/**
 * Value type for one scan hit. Only scanResult, deviceType and deviceColor are passed to checkNotNullParameter.
 */
public final class ScannedDevice {

    public final String bleName;

    public final BluetoothDevice bleDevice;

    public final ScanResult scanResult;

    public final DeviceModel deviceType;

    public final String bleMacAddress;

    public final String clsMacAddress;

    public final ColorOption deviceColor;

    /**
     * bleName, bleDevice and both MAC addresses are stored unchecked. hashCode counts a null in any
     * of them as 0.
     */
    public ScannedDevice(String bleName, BluetoothDevice bleDevice, ScanResult scanResult, DeviceModel deviceType, String bleMacAddress, String clsMacAddress, ColorOption deviceColor) {
        this.bleName = bleName;
        this.bleDevice = bleDevice;
        // Each failed check throws, so no returned instance ever has a null scanResult, deviceType
        // or deviceColor.
        Intrinsics.checkNotNullParameter(scanResult, "scanResult");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(deviceColor, "deviceColor");
        this.scanResult = scanResult;
        this.deviceType = deviceType;
        this.bleMacAddress = bleMacAddress;
        this.clsMacAddress = clsMacAddress;
        this.deviceColor = deviceColor;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ScannedDevice)) {
            return false;
        } else {
            ScannedDevice other = (ScannedDevice) o;
            String bleName = other.bleName;
            // Fields are compared in constructor order, and the method returns at the first
            // difference.
            if (!Intrinsics.areEqual(this.bleName, bleName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.bleDevice, other.bleDevice)) {
                return false;
            } else if (!Intrinsics.areEqual(this.scanResult, other.scanResult)) {
                return false;
            } else if (this.deviceType != other.deviceType) {
                return false;
            } else if (!Intrinsics.areEqual(this.bleMacAddress, other.bleMacAddress)) {
                return false;
            } else if (!Intrinsics.areEqual(this.clsMacAddress, other.clsMacAddress)) {
                return false;
            } else {
                // deviceColor is compared by reference with ==, not through equals.
                return this.deviceColor == other.deviceColor;
            }
        }
    }

    public int hashCode() {
        // Example: with bleName and bleDevice both null, the first two steps leave 0, so after the
        // scanResult step the running value is just scanResult.hashCode().
        int result = this.bleName == null ? 0 : this.bleName.hashCode();
        int factor = 31;
        result = result * factor + (this.bleDevice == null ? 0 : this.bleDevice.hashCode());
        result = result * factor + this.scanResult.hashCode();
        result = result * factor + this.deviceType.hashCode();
        result = result * factor + (this.bleMacAddress == null ? 0 : this.bleMacAddress.hashCode());
        result = result * factor + (this.clsMacAddress == null ? 0 : this.clsMacAddress.hashCode());
        result = result * factor + this.deviceColor.hashCode();
        return result;
    }

    public String toString() {
        String bleName = this.bleName;
        BluetoothDevice bleDevice = this.bleDevice;
        ScanResult scanResult = this.scanResult;
        DeviceModel deviceType = this.deviceType;
        String bleMacAddress = this.bleMacAddress;
        String clsMacAddress = this.clsMacAddress;
        ColorOption deviceColor = this.deviceColor;

        StringBuilder res = new StringBuilder();
        // Null names, devices or addresses are written as the text null.
        res.append("ScannedDevice(bleName=").append(bleName);
        res.append(", bleDevice=").append(bleDevice);
        res.append(", scanResult=").append(scanResult);
        res.append(", deviceType=").append(deviceType);
        res.append(", bleMacAddress=").append(bleMacAddress);
        res.append(", clsMacAddress=").append(clsMacAddress);
        res.append(", deviceColor=").append(deviceColor).append(')');

        return res.toString();
    }

}
