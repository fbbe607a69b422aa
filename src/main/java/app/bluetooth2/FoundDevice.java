/*
 * An immutable value describing one found device. It holds two names, two MAC addresses and two
 * BluetoothDevice handles, prefixed ble and cls, plus the device's model, its color option and an
 * activated flag. It is the element type of the list that DeviceViewModel exposes. equals,
 * hashCode and toString each cover all nine fields, so two instances built from identical
 * arguments are interchangeable as list entries or map keys.
 */
package app.bluetooth2;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothDevice;

import app.device.settings.ColorOption;

public final class FoundDevice {
    public final String bleName;
    public final String clsName;
    public final boolean activated;
    public final DeviceModel deviceType;
    public final ColorOption deviceColor;
    public final String bleMacAddress;
    public final String clsMacAddress;
    public final BluetoothDevice bleDevice;
    public final BluetoothDevice clsDevice;

    /**
     * clsName is the only reference argument not passed to checkNotNullParameter, so it can arrive as null.
     */
    public FoundDevice(String bleName, String clsName, boolean activated, DeviceModel deviceType, ColorOption deviceColor, String bleMacAddress, String clsMacAddress, BluetoothDevice bleDevice, BluetoothDevice clsDevice) {
        // These checks run before any field is assigned. A null argument throws with the parameter
        // name in the message, and the instance is never returned.
        Intrinsics.checkNotNullParameter(bleName, "bleName");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(deviceColor, "deviceColor");
        Intrinsics.checkNotNullParameter(bleMacAddress, "bleMacAddress");
        Intrinsics.checkNotNullParameter(clsMacAddress, "clsMacAddress");
        Intrinsics.checkNotNullParameter(bleDevice, "bleDevice");
        Intrinsics.checkNotNullParameter(clsDevice, "clsDevice");
        this.bleName = bleName;
        this.clsName = clsName;
        this.activated = activated;
        this.deviceType = deviceType;
        this.deviceColor = deviceColor;
        this.bleMacAddress = bleMacAddress;
        this.clsMacAddress = clsMacAddress;
        this.bleDevice = bleDevice;
        this.clsDevice = clsDevice;
    }

    /**
     * Fields are compared in declaration order. Enums are compared by identity, and the rest
     * through areEqual.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof FoundDevice)) {
            return false;
        }

        FoundDevice other = (FoundDevice) o;
        String bleName = other.bleName;

        // bleName is checked first, and the first mismatch returns at once without looking at
        // later fields.
        if (!Intrinsics.areEqual(this.bleName, bleName)) {
            return false;
        }

        // Because areEqual is null-aware, two instances that both have a null clsName still
        // compare equal here.
        if (!Intrinsics.areEqual(this.clsName, other.clsName)) {
            return false;
        }

        if (this.activated != other.activated) {
            return false;
        }

        if (this.deviceType != other.deviceType) {
            return false;
        }

        if (this.deviceColor != other.deviceColor) {
            return false;
        }

        if (!Intrinsics.areEqual(this.bleMacAddress, other.bleMacAddress)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.clsMacAddress, other.clsMacAddress)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.bleDevice, other.bleDevice)) {
            return false;
        }

        return Intrinsics.areEqual(this.clsDevice, other.clsDevice);
    }

    public int hashCode() {
        // Each step computes result*31 plus the next field's hash, and int overflow simply wraps.
        // Example: a bleName of "a" has hash 97, a null clsName gives 97*31+0 = 3007, and
        // activated true gives 3007*31+1 = 93218.
        int result = this.bleName.hashCode();
        int factor = 31;
        // A null clsName passes the constructor and contributes 0 here.
        result = result * factor + (this.clsName == null ? 0 : this.clsName.hashCode());
        // The activated flag adds 1 when true and 0 when false, matching ConnectedDevice.
        result = result * factor + (this.activated ? 1 : 0);
        result = result * factor + this.deviceType.hashCode();
        result = result * factor + this.deviceColor.hashCode();
        result = result * factor + this.bleMacAddress.hashCode();
        result = result * factor + this.clsMacAddress.hashCode();
        result = result * factor + this.bleDevice.hashCode();
        result = result * factor + this.clsDevice.hashCode();
        return result;
    }

    public String toString() {
        String bleName = this.bleName;
        String clsName = this.clsName;
        boolean activated = this.activated;
        DeviceModel deviceType = this.deviceType;
        ColorOption deviceColor = this.deviceColor;
        String bleMacAddress = this.bleMacAddress;
        String clsMacAddress = this.clsMacAddress;
        BluetoothDevice bleDevice = this.bleDevice;
        BluetoothDevice clsDevice = this.clsDevice;

        StringBuilder res = new StringBuilder();
        res.append("FoundDevice(bleName=").append(bleName);
        // A null clsName is written as the text null, because StringBuilder.append renders a null
        // reference that way.
        res.append(", clsName=").append(clsName);
        res.append(", activated=").append(activated);
        res.append(", deviceType=").append(deviceType);
        res.append(", deviceColor=").append(deviceColor);
        res.append(", bleMacAddress=").append(bleMacAddress);
        res.append(", clsMacAddress=").append(clsMacAddress);
        res.append(", bleDevice=").append(bleDevice);
        res.append(", clsDevice=").append(clsDevice).append(")");

        return res.toString();
    }
}
