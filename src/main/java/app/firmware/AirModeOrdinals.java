package app.firmware;

import app.bluetooth2.DeviceModel;

// Lookup table from DeviceModel ordinals to switch case indices
public abstract class AirModeOrdinals {
    /**
     * Indexed by DeviceModel.ordinal(): the listed modes map to 1 to 5, and any other mode stays 0,
     * which falls to the default branch of a switch.
     */
    public static final int[] $SwitchMap$app$bluetooth2$DeviceModel;

    static {
        int[] iArr = new int[DeviceModel.values().length];
        // Each entry is guarded on its own, so a constant missing at runtime leaves its slot 0
        // instead of failing class initialization.
        try {
            iArr[DeviceModel.OldAirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceModel.AirFlow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceModel.AirFlowSpecial.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceModel.AirComm.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceModel.AirFlowZoom.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$bluetooth2$DeviceModel = iArr;
    }
}
