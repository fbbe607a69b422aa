/*
 * Builds a lookup table from each DeviceModel ordinal to a case number from 1 to 5, so that a
 * switch over a DeviceModel can branch on small fixed ints. Any model not listed keeps 0.
 */
package app.ble.device;

import app.bluetooth2.DeviceModel;

public abstract class AirModeOrdinals {
    // Maps DeviceModel ordinals to switch case labels.
    public static final int[] $SwitchMap$bluetooth$DeviceModel;

    static {
        int[] is = new int[DeviceModel.values().length];
        // Each entry sits in its own try. A constant absent from DeviceModel at run time leaves
        // only its own slot at 0, and the other slots are still filled.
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
            is[DeviceModel.AirFlowSpecial.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceModel.AirComm.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$bluetooth$DeviceModel = is;
    }
}
