package app.firmware;

import app.bluetooth2.AirMode;

// Lookup table from AirMode ordinals to switch case indices
public abstract class AirModeOrdinals {
    /**
     * Indexed by AirMode.ordinal(): the listed modes map to 1 to 5, and any other mode stays 0,
     * which falls to the default branch of a switch.
     */
    public static final int[] $SwitchMap$app$bluetooth2$AirMode;

    static {
        int[] iArr = new int[AirMode.values().length];
        // Each entry is guarded on its own, so a constant missing at runtime leaves its slot 0
        // instead of failing class initialization.
        try {
            iArr[AirMode.OldAirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[AirMode.AirFlow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[AirMode.AirFlowSpecial.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[AirMode.AirComm.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[AirMode.AirFlowZoom.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$bluetooth2$AirMode = iArr;
    }
}
