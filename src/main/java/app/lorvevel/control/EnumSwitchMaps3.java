/*
 * Builds three int tables that translate enum constants into small, fixed case numbers: one for
 * LorvevelAncSettings.UI_ANC_FILTER, one for DeviceCommand and one for LorvevelMessageID. Each
 * table is indexed by a constant's ordinal() and holds that constant's case number, starting at 1
 * and counting up in the order the entries are written. Constants without an entry keep the array
 * default of 0. The whole static initializer runs once, when the class is first initialized, so
 * the tables are full before any switch reads them. After that they are only read.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;

// Ordinal lookup tables used by switch statements over these enums.
public abstract class EnumSwitchMaps3 {
    /**
     * Allocated in its own declaration, which runs before the static block below, so the writes at
     * the start of that block find a ready array. Sizing it by values().length gives a slot for
     * every constant the loaded enum declares. So any ordinal() is a valid index and never
     * overflows the array, and slots nobody writes stay 0.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER = new int[LorvevelAncSettings.UI_ANC_FILTER.values().length];
    /**
     * A blank final that gets its one assignment inside the static block, just before its entries
     * are filled. Java's definite-assignment rules would reject any write through it placed above
     * that assignment.
     */
    public static final int[] $SwitchMap$app$lorvevel$control$DeviceCommand;
    /**
     * Another blank final assigned later in the static block. Reads of it are only meaningful
     * after class initialization has finished, which the JVM guarantees before any outside code
     * can see the field.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID;

    static {
        // Each entry has its own try so that one missing constant doesn't stop the rest. If the
        // enum class loaded at runtime doesn't declare the named constant, the reference throws
        // NoSuchFieldError. Swallowing it leaves that slot at 0 and carries on with the next
        // entry.
        try {
            // The index is taken from ordinal() at runtime instead of a fixed number, so the table
            // stays right even if the loaded enum orders its constants differently. For example,
            // if OFF's ordinal is 0, slot 0 becomes 1, and a switch on a filter whose ordinal is 0
            // lands on case 1.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // The case numbers go on rising in the order these entries are written, not in ordinal
            // order. HybridPassThrough1 through 3 get 6, 7 and 8, and PassThrough1 through 3 then
            // get 9, 10 and 11.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the last filter entry, so case numbers for this table run from 1 to 11 with
            // none repeated. Any other UI_ANC_FILTER constant reads 0 here.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // DeviceCommand is used without an import, so it resolves within app.lorvevel.control. The
        // array has to be allocated here, before the writes below into its slots.
        $SwitchMap$app$lorvevel$control$DeviceCommand = new int[DeviceCommand.values().length];
        try {
            // Entries for the GET_ constants take case numbers 1 through 33, one per line, in the
            // order written. Each number appears only once, so every mapped command reaches its
            // own case.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_DEVICE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ANC_SETTINGS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_AUTO_POWER_OFF_STATUS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_MULTI_AI_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_FIND_MY_BUDS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_GESTURE_STATUS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_RUNNING_OTA_INFO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_TWS_CONNECT_STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SEALING_STATUS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SEALING_STATUS_WITH_MUSIC.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_BATTERY_INFO.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SMART_SWITCH_STATUS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_TOUCH_STATUS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            // SEND_CUSTOM_CMD sits in the middle of the GET_ run and takes 15 by position alone.
            // Moving it would renumber every entry after it. That matters only if the switches
            // that read this table use the same numbering.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SEND_CUSTOM_CMD.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SDK_VERSION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SHARE_MODE_STATE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_SIDETONE_STATUS.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_GAME_CHAT_MIX_RATIO.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_GAME_MIC_VOLUME.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_STATUS.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_INDEX.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_FULL_ADAPTIVE_ANC_STATUS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_FULL_ADAPTIVE_ANC_PERFORMANCE.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_WIND_INFO.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.GET_AUDIO_FEATURE_CAPABILITY.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            // From here the case numbers continue at 34 with the setter and action commands,
            // instead of starting again at 1. A single table covers every DeviceCommand, so the
            // numbers must stay unique across the whole of it.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_DEVICE_NAME.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ANC_SETTINGS.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_AUTO_POWER_OFF_STATUS.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_MULTI_AI_STATUS.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_FIND_MY_BUDS.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_GESTURE_STATUS.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            // RESET_GESTURE_STATUS and SYNC_CRC_WITH_DEVICE are interleaved with the SET_ entries
            // and take 41 and 42. The numbering follows line order, not the prefix of the
            // constant's name.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESET_GESTURE_STATUS.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SYNC_CRC_WITH_DEVICE.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SMART_SWITCH_STATUS.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_TOUCH_STATUS.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SHARE_MODE.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_SIDETONE_STATUS.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_GAME_CHAT_MIX_RATIO.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_GAME_MIC_VOLUME.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            // The four ANC user-trigger commands take 50 through 53, one after another. A
            // NoSuchFieldError for any one of them leaves only that slot at 0.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.START_ANC_USER_TRIGGER.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.STOP_ANC_USER_TRIGGER.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESTORE_ANC_USER_TRIGGER_COEF.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.UPDATE_ANC_USER_TRIGGER_COEF.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_DETECTION_STATUS.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_FULL_ADAPTIVE_ANC_STATUS.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            // The broadcast commands (scan, select, play, stop, reset) take 60 through 64 and end
            // this table.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SCAN_BROADCAST_SOURCE_BIS.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.SELECT_BROADCAST_SOURCE_BIS.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.PLAY_SUBGROUP_BIS.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.STOP_BIS.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            // RESET_BIS gets 64, the highest number here, so 64 DeviceCommand constants are mapped
            // in total. Any constant the enum declares beyond these reads 0.
            $SwitchMap$app$lorvevel$control$DeviceCommand[DeviceCommand.RESET_BIS.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        // This is allocated before its entries are filled, like the tables above. Only 17
        // LorvevelMessageID constants are mapped, so every other message ID reads 0 and takes the
        // default branch of a switch that uses this table.
        $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID = new int[LorvevelMessageID.values().length];
        try {
            // For example, if TWS_STATUS has ordinal 5 in the loaded enum, slot 5 becomes 1. A
            // switch over that message ID then takes its first case.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.TWS_STATUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ANC_STATUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.BATTERY_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.SHARE_MODE_STATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.TOUCH_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbering in this table restarts at 1, because each table is indexed separately. So
            // ADVANCED_PASSTHROUGH_STATUS gets 6 here even though the command with a similar name
            // gets 49 in the DeviceCommand table.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ENVIRONMENT_DETECTION_INFO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADAPTIVE_EQ_INDEX.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.WIND_INFO.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            // The LE Audio message IDs take 11 through 15 in a row. They are written between
            // WIND_INFO and ENVIRONMENT_DETECTION_STATUS, so their numbers come from their place
            // in this list, not from their names.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_SUBGROUP.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BIG_SYNC.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BIS_TERMINATED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the last entry of the last table, so the static block ends once 17 is
            // written. A NoSuchFieldError here, as on any other line, is swallowed and leaves the
            // remaining tables unaffected.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.WIND_DETECTION_STATUS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
