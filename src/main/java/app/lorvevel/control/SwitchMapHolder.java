/*
 * Builds three lookup tables, one each for the ANC filter modes, the device commands and the SDK
 * message IDs, each indexed by an enum constant's ordinal and holding a small case number. Reading
 * table[constant.ordinal()] gives 1, 2, 3 and so on in the order the constants are listed below,
 * and 0 for any constant not listed. Every table is filled once, during class initialization:
 * first the field-initialized filter table, then the two tables created in the static block. Each
 * store sits in its own try, so a constant missing from the running enum leaves only its own slot
 * at 0.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;

/**
 * Declared abstract and holding only static members, so it is never instantiated and callers read
 * its public arrays directly. The arrays themselves are not read-only, so a write from elsewhere
 * would change every later lookup.
 */
public abstract class SwitchMapHolder {
    /**
     * Sized from UI_ANC_FILTER.values() when this class initializes, so there is one slot per
     * filter constant present at runtime and every ordinal fits. This initializer runs before the
     * static block because field initializers and static blocks run in textual order.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER = new int[LorvevelAncSettings.UI_ANC_FILTER.values().length];
    /**
     * Left unassigned here and set exactly once in the static block. As a blank final it must be
     * definitely assigned there, so creating it inside a try whose catch falls through would fail
     * that check.
     */
    public static final int[] $SwitchMap$app$lorvevel$control$DeviceCommand;
    /**
     * Created after the DeviceCommand table. Its numbers start again at 1 because each table is
     * independent.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID;

    static {
        // Each store has its own try so that a NoSuchFieldError skips only that store and the
        // following ones still run; the error is thrown when the running enum lacks a constant
        // this code names. Only that error is caught, so any other failure here aborts
        // initialization of the whole class.
        try {
            // OFF gets case 1: if OFF has ordinal 0, slot 0 becomes 1, and a lookup for OFF then
            // yields 1 rather than the default 0 that marks unlisted constants.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // ANC1 is 2 whatever its ordinal, so lookups for OFF and ANC1 stay distinct even if the
        // enum reorders them, because the number is tied to the constant and not to its position.
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // The case number follows listing position here, not the ordinal: ANC2 gets 3 as the
            // third entry whatever its ordinal is. Reordering the enum changes which slot is
            // written but not the number read back for ANC2.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // The three pass-through modes take 6, 7 and 8, making 8 the largest value in this
            // table; a filter constant added to the enum but not listed here keeps slot 0.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // Same sizing rule as above: one slot per DeviceCommand constant present at runtime, with
        // unset slots left at 0.
        $SwitchMap$app$lorvevel$control$DeviceCommand = new int[DeviceCommand.values().length];
        // GET_DEVICE_INFO starts the command numbering at 1, and the values then rise by one per
        // entry through 61. Every listed command therefore has a distinct number, and a lookup
        // identifies one command.
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_DEVICE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // GET_ANC_SETTINGS is 2 and SET_ANC_SETTINGS further down is 33; a get entry and its
            // matching set entry never share a number in this table.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ANC_SETTINGS.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_AUTO_POWER_OFF_STATUS.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_MULTI_AI_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_FIND_MY_BUDS.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_GESTURE_STATUS.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_RUNNING_OTA_INFO.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_TWS_CONNECT_STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SEALING_STATUS.ordinal()] = 10;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SEALING_STATUS_WITH_MUSIC.ordinal()] = 11;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // Worked case: GET_BATTERY_INFO is the twelfth entry, so its slot holds 12. If the
            // running DeviceCommand had no such constant, the reference throws before the store,
            // the catch drops the error, the slot stays 0 and the try for GET_SMART_SWITCH_STATUS
            // still runs.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_BATTERY_INFO.ordinal()] = 12;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SMART_SWITCH_STATUS.ordinal()] = 13;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_TOUCH_STATUS.ordinal()] = 14;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // SEND_CUSTOM_CMD takes 15 in the middle of the GET entries. Numbers follow this
            // listing, so inserting a new entry above it would shift every later value by one.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SEND_CUSTOM_CMD.ordinal()] = 15;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SDK_VERSION.ordinal()] = 16;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SHARE_MODE_STATE.ordinal()] = 17;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SIDETONE_STATUS.ordinal()] = 18;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 19;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO.ordinal()] = 20;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 21;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS.ordinal()] = 22;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_STATUS.ordinal()] = 23;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.ordinal()] = 24;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_INDEX.ordinal()] = 25;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_FULL_ADAPTIVE_ANC_STATUS.ordinal()] = 26;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS.ordinal()] = 27;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS.ordinal()] = 28;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_FULL_ADAPTIVE_ANC_PERFORMANCE.ordinal()] = 29;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_WIND_INFO.ordinal()] = 30;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_AUDIO_FEATURE_CAPABILITY.ordinal()] = 31;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // SET_DEVICE_NAME continues the same sequence at 32 rather than starting a new one,
            // since all command entries share this one table.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_DEVICE_NAME.ordinal()] = 32;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ANC_SETTINGS.ordinal()] = 33;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 34;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_AUTO_POWER_OFF_STATUS.ordinal()] = 35;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_MULTI_AI_STATUS.ordinal()] = 36;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_FIND_MY_BUDS.ordinal()] = 37;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_GESTURE_STATUS.ordinal()] = 38;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // RESET_GESTURE_STATUS (39) and SYNC_CRC_WITH_DEVICE (40) sit between SET entries;
            // their numbers depend only on their position in this list, not on the command names.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESET_GESTURE_STATUS.ordinal()] = 39;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SYNC_CRC_WITH_DEVICE.ordinal()] = 40;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SMART_SWITCH_STATUS.ordinal()] = 41;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_TOUCH_STATUS.ordinal()] = 42;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SHARE_MODE.ordinal()] = 43;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SIDETONE_STATUS.ordinal()] = 44;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 45;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // START_ANC_USER_TRIGGER through UPDATE_ANC_USER_TRIGGER_COEF take the four
            // consecutive values 46 to 49.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.START_ANC_USER_TRIGGER.ordinal()] = 46;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.STOP_ANC_USER_TRIGGER.ordinal()] = 47;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESTORE_ANC_USER_TRIGGER_COEF.ordinal()] = 48;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.UPDATE_ANC_USER_TRIGGER_COEF.ordinal()] = 49;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 50;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS.ordinal()] = 51;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_DETECTION_STATUS.ordinal()] = 52;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_FULL_ADAPTIVE_ANC_STATUS.ordinal()] = 53;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS.ordinal()] = 54;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS.ordinal()] = 55;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // The BIS entries run from 56 to 60, and SET_BROADCAST_CODE below takes 61, the
            // largest value any DeviceCommand slot can hold; a command constant that is not listed
            // keeps 0.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SCAN_BROADCAST_SOURCE_BIS.ordinal()] = 56;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SELECT_BROADCAST_SOURCE_BIS.ordinal()] = 57;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.PLAY_SUBGROUP_BIS.ordinal()] = 58;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.STOP_BIS.ordinal()] = 59;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESET_BIS.ordinal()] = 60;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_BROADCAST_CODE.ordinal()] = 61;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // This table is sized from LorvevelMessageID.values() and uses 1 to 15. Message IDs not
        // listed keep slot value 0.
        $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID = new int[LorvevelMessageID.values().length];
        try {
            // TWS_STATUS takes 1 here even though 1 also means OFF in the filter table and
            // GET_DEVICE_INFO in the command table.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.TWS_STATUS.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ANC_STATUS.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.BATTERY_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.SHARE_MODE_STATE.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.TOUCH_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // ADVANCED_PASSTHROUGH_STATUS is 6 here, while GET_ADVANCED_PASSTHROUGH_STATUS is 19
            // in the command table; the two numbers are unrelated because each comes from its own
            // list position.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ENVIRONMENT_DETECTION_INFO.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADAPTIVE_EQ_INDEX.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.WIND_INFO.ordinal()] = 10;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // The four LEAUDIO entries take 11 to 14, and LEAUDIO_SET_BROADCAST_CODE below takes
            // 15, the highest message value.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE.ordinal()] = 11;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_SUBGROUP.ordinal()] = 12;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BIG_SYNC.ordinal()] = 13;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BIS_TERMINATED.ordinal()] = 14;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // If this last constant is absent at runtime, its catch drops the error and
            // initialization ends normally with that slot at 0, the same as for any unlisted
            // message ID.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE.ordinal()] = 15;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
