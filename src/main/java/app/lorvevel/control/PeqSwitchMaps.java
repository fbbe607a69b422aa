/*
 * Holds two lookup tables, one for AudioEvent and one for DeviceCommand, each sized to its enum's
 * constant count and indexed by ordinal. The static block stores small case numbers, 1 to 8 for
 * the listed events and 1 to 5 for the listed commands, and every other slot stays 0. Each store
 * has its own try that ignores NoSuchFieldError, so a constant missing from the enum at run time
 * leaves its slot at 0 without stopping the stores after it.
 */
package app.lorvevel.control;

import app.peq.AudioEvent;

public abstract class PeqSwitchMaps {
    /**
     * Example: the slot at GetEqSetting's ordinal holds 2, whatever that ordinal is.
     */
    public static final int[] $SwitchMap$app$lorvevel$peq$AudioEvent = new int[AudioEvent.values().length];
    public static final int[] $SwitchMap$app$lorvevel$control$DeviceCommand;

    static {
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.LoadUiData.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.GetEqSetting.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.UpdateAndSave.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.SetPEQGroupIdx.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.ResetPEQSetting.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.ReplacePEQSetting.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.ReadUiExtData.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$peq$AudioEvent[AudioEvent.UpdateUiExtData.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        // This table is assigned inside the static block, so it is built only after all the
        // AudioEvent stores have run.
        $SwitchMap$app$lorvevel$control$DeviceCommand = new int[DeviceCommand.values().length];
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ALL_EQ_SETTINGS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_RUNNING_EQ_SETTINGS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_EQ_SETTINGS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.REPLACE_EQ_SETTINGS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESET_EQ_SETTINGS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
