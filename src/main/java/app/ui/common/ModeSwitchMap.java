package app.ui.common;

import device.DeviceMode;

public abstract class ModeSwitchMap {
    /**
     * Indexed by DeviceMode ordinal, giving 1 to 4 for the listed modes and 0 for any other mode.
     */
    public static final int[] $SwitchMap$device$DeviceMode;

    static {
        int[] ordinals = new int[DeviceMode.values().length];
        try {
            // Each entry is guarded so that a constant missing at runtime leaves its slot at 0
            // instead of failing class initialisation.
            ordinals[DeviceMode.Invalid.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceMode.Disabled.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceMode.Static.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceMode.Sport.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$device$DeviceMode = ordinals;
    }
}
