/*
 * Holds three lookup tables that turn enum constants into small case numbers. Each array is
 * indexed by a constant's ordinal() and stores 1, 2, 3 and so on for the constants listed, leaving
 * 0 for every other constant. Code that switches on table[value.ordinal()] keeps picking the
 * intended case even if an enum's declaration order changes, because the tables are built from the
 * current ordinals when this class is initialised. The tables cover UI_ANC_FILTER with 8 entries,
 * DeviceCommand with 32 and LorvevelMessageID with 7.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;

/**
 * Abstract with only static members, so it cannot be instantiated directly; the tables are filled
 * once, when the class is first initialised.
 */
public abstract class EnumSwitchMaps2 {

    /**
     * Sized from values().length so every ordinal of the enum present at run time has a slot. It
     * is allocated in the field initialiser, which runs before the static block fills it.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER = new int[LorvevelAncSettings.UI_ANC_FILTER.values().length];
    /**
     * These two are blank finals, so Java requires each to be assigned exactly once in the static
     * block below.
     */
    public static final int[] $SwitchMap$app$lorvevel$control$DeviceCommand;
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID;

    static {
        // Each assignment has its own try, so a constant absent from the enum at run time throws
        // NoSuchFieldError only for that line. The error is swallowed, that slot stays 0, and the
        // remaining entries are still filled. Example: if OFF has ordinal 0, this stores table[0]
        // = 1.
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // If ANC1 is declared second, with ordinal 1, then table[1] = 2 and a switch reading
            // table[ANC1.ordinal()] takes case 2.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // PassThrough1 to PassThrough3 take cases 6 to 8 in order, after the four ANC filters
            // at 2 to 5.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        // Allocated only after all UI_ANC_FILTER entries are written, and sized from the current
        // DeviceCommand values so that ordinals from any declaration order fit.
        $SwitchMap$app$lorvevel$control$DeviceCommand = new int[DeviceCommand.values().length];
        try {
            // Not every DeviceCommand gets a slot. GET_DEVICE_ROLE, which DeviceConnector enqueues,
            // stays 0 and so reaches the default branch of any switch using this table.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_DEVICE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ANC_SETTINGS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_MULTI_AI_STATUS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_FIND_MY_BUDS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_GESTURE_STATUS.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_RUNNING_OTA_INFO.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_TWS_CONNECT_STATUS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SEALING_STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_BATTERY_INFO.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SMART_SWITCH_STATUS.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SHARE_MODE_STATE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_PAIRING_MODE_STATE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_LINK_HISTORY.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SEND_CUSTOM_CMD sits among the getters at 15, so case numbers follow this listing
            // and not the kind of command.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SEND_CUSTOM_CMD.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Cases 18 to 30 run from SET_DEVICE_NAME to SET_ENVIRONMENT_DETECTION_STATUS, and
            // include RESET_GESTURE_STATUS at 25 and SYNC_CRC_WITH_DEVICE at 26.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_DEVICE_NAME.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ANC_SETTINGS.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_MULTI_AI_STATUS.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_FIND_MY_BUDS.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_GESTURE_STATUS.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SMART_SWITCH_STATUS.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESET_GESTURE_STATUS.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SYNC_CRC_WITH_DEVICE.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SHARE_MODE.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_PAIRING_MODE_STATE.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_DEVICE_LINK.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The touch pair comes last, as 31 and 32, so getters are not all numbered before
            // setters; code switching on this table must use these exact numbers.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_TOUCH_STATUS.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_TOUCH_STATUS.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        // Allocated last. LorvevelMessageID constants not listed below, such as DEVICE_ROLE used
        // by DeviceConnector, keep 0 and fall to a switch's default branch.
        $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID = new int[LorvevelMessageID.values().length];
        try {
            // Only seven message IDs get cases, from 1 for TWS_STATUS to 7 for
            // ENVIRONMENT_DETECTION_INFO, in the order written below.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.TWS_STATUS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ANC_STATUS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.BATTERY_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.SHARE_MODE_STATE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LINK_DEVICE_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.PAIRING_MODE_STATE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // If ENVIRONMENT_DETECTION_INFO is missing at run time, its slot stays 0 and class
            // initialisation still completes normally.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ENVIRONMENT_DETECTION_INFO.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
