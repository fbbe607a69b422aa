package app.ble.device;

import runtime.KotlinIntrinsics;

/**
 * Equality compares singleMode with ==, so two events match only when they hold the same
 * CommonControl instance.
 */
public final class EnterSingleEarMode implements DeviceEvent {
    public final CommonControl singleMode;

    public EnterSingleEarMode(CommonControl commonControl) {
        KotlinIntrinsics.checkParam(commonControl, "singleMode");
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
        return this.singleMode.hashCode();
    }

    @Override
    public final String toString() {
        return "EnterSingleEarMode(singleMode=" + this.singleMode + ')';
    }
}
