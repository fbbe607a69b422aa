/*
 * Builds, once at class load, a table indexed by DeviceModel ordinal that gives labels 1 to 5 to
 * five models, so AirFlowZoom yields 3; every other ordinal keeps 0.
 */
package ui.touchpanel;

import app.bluetooth2.DeviceModel;

// Maps DeviceModel ordinals to the case labels of switch statements on it.
public abstract class AirModeIndexMap {
    public static final int[] $SwitchMap$s5$DeviceModel;

    static {
        int[] ordinals = new int[DeviceModel.values().length];
        // Each lookup has its own guard, so a constant missing from the enum at run time leaves
        // its slot 0 without stopping the rest.
        try {
            ordinals[DeviceModel.OldAirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceModel.AirFlow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceModel.AirFlowZoom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceModel.AirFlowSpecial.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceModel.AirComm.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$s5$DeviceModel = ordinals;
    }
}
