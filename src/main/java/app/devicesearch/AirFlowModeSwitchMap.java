package app.devicesearch;

import app.device.DeviceType;

/** Switch indices for the device types. */
public abstract class AirFlowModeSwitchMap {
    public static final int[] $SwitchMap$app$device$DeviceType;

    static {
        // Sized to all DeviceType values; unlisted types keep 0. Each catch keeps a missing
        // constant from failing class init, leaving its slot 0.
        int[] is = new int[DeviceType.values().length];
        try {
            is[DeviceType.OldAirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceType.AirFlow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceType.AirFlowZoom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceType.AirComm.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceType.AirFlowSpecial.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$device$DeviceType = is;
    }
}
