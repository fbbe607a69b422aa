/*
 * An immutable value that pairs a DeviceModel with two address strings, with equals, hashCode and
 * toString covering all three fields.
 */
package app.ble.device;

import app.bluetooth2.DeviceModel;
import kotlin.jvm.internal.Intrinsics;

public final class HardwareState {
    public final String bleMacAddress;
    public final String clsMacAddress;
    public final DeviceModel deviceType;

    /**
     * Arguments come in the order model, clsMacAddress, bleMacAddress. Both addresses are plain
     * Strings, so a swap compiles without error.
     */
    public HardwareState(DeviceModel deviceType, String clsMacAddress, String bleMacAddress) {
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(clsMacAddress, "clsMacAddress");
        Intrinsics.checkNotNullParameter(bleMacAddress, "bleMacAddress");
        this.deviceType = deviceType;
        this.clsMacAddress = clsMacAddress;
        this.bleMacAddress = bleMacAddress;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HardwareState)) {
            return false;
        }
        HardwareState hardwareState = (HardwareState) obj;
        // deviceType matches only on the same instance; the two strings compare by content.
        if (this.deviceType != hardwareState.deviceType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.clsMacAddress, hardwareState.clsMacAddress)) {
            return false;
        }
        return Intrinsics.areEqual(this.bleMacAddress, hardwareState.bleMacAddress);
    }

    @Override
    public final int hashCode() {
        return this.bleMacAddress.hashCode() + androidx.activity.h_2.b(this.clsMacAddress, this.deviceType.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "HardwareState(deviceType=" + this.deviceType + ", clsMacAddress=" + this.clsMacAddress + ", bleMacAddress=" + this.bleMacAddress + ')';
    }
}
