/*
 * Device event that carries a Side. Two events are equal exactly when their sides match, and the
 * hash follows the side.
 */
package app.ble.device;

import kotlin.jvm.internal.Intrinsics;

public final class MicBoomRemoved implements DeviceEvent {
    public final Side type;

    public MicBoomRemoved(Side side) {
        Intrinsics.checkNotNullParameter(side, "type");
        this.type = side;
    }

    /**
     * Checks identity first, then accepts any other MicBoomRemoved with the same Side. Because
     * Side is an enum, == compares it exactly.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MicBoomRemoved)) {
            return false;
        }
        return this.type == ((MicBoomRemoved) other).type;
    }

    public final int hashCode() {
        return this.type.hashCode();
    }

    public final String toString() {
        return "MicBoomRemoved(type=" + this.type + ")";
    }
}
