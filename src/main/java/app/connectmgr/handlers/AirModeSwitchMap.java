/*
 * Builds a lookup table from DeviceModel ordinal to a case number from 1 to 5 once, when the class
 * loads, so a switch over the five air models can branch on a small int. Any model not listed
 * keeps 0 and matches no case.
 */
package app.connectmgr.handlers;

import app.bluetooth2.DeviceModel;

public abstract class AirModeSwitchMap {

    // case positions per model ordinal; constants missing at runtime are skipped
    public static final int[] $SwitchMap$app$bluetooth2$DeviceModel;

    static {
        // The table is sized to the full enum, so every model's ordinal is a valid index, even for
        // models that get no case.
        int[] ordinals = new int[DeviceModel.values().length];
        try {
            ordinals[DeviceModel.AirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[DeviceModel.OldAirFlow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[DeviceModel.AirComm.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[DeviceModel.AirFlowZoom.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[DeviceModel.AirFlowSpecial.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$bluetooth2$DeviceModel = ordinals;
    }

}
