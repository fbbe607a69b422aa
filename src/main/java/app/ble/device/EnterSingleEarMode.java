/*
 * A DeviceEvent that carries one non-null Orientation in singleMode.
 */
package app.ble.device;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality compares singleMode with ==, so two events match only when they hold the same
 * Orientation instance.
 */
public final class EnterSingleEarMode implements DeviceEvent {
    public final Orientation singleMode;

    public EnterSingleEarMode(Orientation commonControl) {
        // A null argument fails with the name singleMode, not the Java parameter name.
        Intrinsics.checkNotNullParameter(commonControl, "singleMode");
        this.singleMode = commonControl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof EnterSingleEarMode) && this.singleMode == ((EnterSingleEarMode) obj).singleMode;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal events share the same Orientation instance, so this hash agrees with equals.
        return this.singleMode.hashCode();
    }

    @Override
    public final String toString() {
        return "EnterSingleEarMode(singleMode=" + this.singleMode + ')';
    }
}
