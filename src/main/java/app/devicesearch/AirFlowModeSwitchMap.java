package app.devicesearch;

import app.bluetooth2.DeviceModel;

/** Switch indices for the device types. */
public abstract class AirFlowModeSwitchMap {
    public static final int[] $SwitchMap$app$device$DeviceType;

    static {
        // Sized to all DeviceModel values; unlisted types keep 0. Each catch keeps a missing
        // constant from failing class init, leaving its slot 0.
        int[] is = new int[DeviceModel.values().length];
        try {
            is[DeviceModel.OldAirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceModel.AirFlow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceModel.AirFlowZoom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceModel.AirComm.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceModel.AirFlowSpecial.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$device$DeviceType = is;
    }
}
