/*
 * Builds two lookup tables, one for ColorOption and one for DeviceModel, each indexed by a
 * constant's ordinal and holding a small case number starting at 1. Entries for constants not
 * listed stay 0. Each table is filled in full in the static block before it is published to its
 * final field.
 */
package app.devices;

import app.bluetooth2.DeviceModel;
import app.device.settings.ColorOption;

// Ordinal lookup tables for switches over ColorOption and DeviceModel
public abstract class ConnectEnumMaps {
    /**
     * Indexed by ColorOption ordinal: Invalid 1, Black 2, White 3, Beige 4.
     */
    public static final int[] $SwitchMap$app$device$settings$ColorOption;
    /**
     * Indexed by DeviceModel ordinal: OldAirFlow 1 through AirComm 5, in declaration order here.
     */
    public static final int[] $SwitchMap$app$bluetooth2$DeviceModel;

    static {
        int[] colorMap = new int[ColorOption.values().length];
        // Each entry has its own catch, so a constant missing at run time leaves only that slot at
        // 0 and the rest still fill.
        try {
            colorMap[ColorOption.Invalid.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            colorMap[ColorOption.Black.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            colorMap[ColorOption.White.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            colorMap[ColorOption.Beige.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$device$settings$ColorOption = colorMap;
        int[] modelMap = new int[DeviceModel.values().length];
        try {
            modelMap[DeviceModel.OldAirFlow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modelMap[DeviceModel.AirFlow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modelMap[DeviceModel.AirFlowZoom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            modelMap[DeviceModel.AirFlowSpecial.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            modelMap[DeviceModel.AirComm.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$bluetooth2$DeviceModel = modelMap;
    }
}
