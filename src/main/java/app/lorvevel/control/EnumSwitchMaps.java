/*
 * Builds three int tables that turn constants of the ANC filter enum, DeviceCommand and
 * LorvevelMessageID into fixed case numbers, filled once when the class is initialized. Each table
 * is indexed by a constant's ordinal() and holds the literal number written for that constant
 * here, while any constant not listed keeps the array default of 0. A switch reads
 * table[value.ordinal()] and branches on that number, so its cases do not depend on where a
 * constant sits in its enum. Class initialization completes before any outside code can read a
 * table.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;

/** Ordinal lookup tables for switches over ANC filters, device commands and message ids. */
public abstract class EnumSwitchMaps {
    /**
     * Its length comes from values().length at run time, not from a fixed count, so every ordinal
     * the loaded enum has gets a slot, including constants not named below, which stay 0. This
     * initializer runs before the static block because static initialization runs in textual
     * order, so the block can write into it straight away.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER = new int[LorvevelAncSettings.UI_ANC_FILTER.values().length];
    /**
     * Blank final: Java requires the static block to assign it exactly once, which happens just
     * before its entries are written; until then it is null, so no entry can move above that
     * assignment.
     */
    public static final int[] $SwitchMap$device$DeviceCommand;
    /**
     * Also a blank final, assigned in the static block only after the DeviceCommand table is
     * complete and just before the message-id entries.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID;

    static {
        // Every entry has its own try so that a missing constant costs only its own slot. Naming
        // an enum constant that the loaded enum lacks throws NoSuchFieldError; the catch drops it,
        // that slot stays 0, and the following entries still run. One shared try would leave every
        // entry after the missing one at 0 as well.
        try {
            // Worked example: if OFF is declared first its ordinal is 0, so table[0] becomes 1 and
            // a switch on table[OFF.ordinal()] takes case 1. The index cannot go out of range,
            // since ordinal() is always below values().length.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            // Moving a block changes no number, because each number is a literal and not a
            // counter; only the literal decides which case a constant reaches.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            // The numbers run 1 to 14 in list order, whatever the enum's own order;
            // HybridPassThrough1 reads 6 even if the enum declares it before ANC1.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            // Last filter entry: fourteen filters get 1 to 14 and each number is used once, so no
            // two filters share a case. A filter outside this list reads 0 and matches none of the
            // numbered cases.
            $SwitchMap$com$lorvevel$sdk$api$message$LorvevelAncSettings$UI_ANC_FILTER[LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        // Created only once the filter table is done, again sized by the enum's own
        // values().length, so slots follow DeviceCommand ordinals rather than positions in this
        // list.
        $SwitchMap$device$DeviceCommand = new int[DeviceCommand.values().length];
        try {
            // Numbers 1 to 36 go to the listed GET_ queries, with SEND_CUSTOM_CMD placed at 15
            // among them; 37 to 73 go to the SET_ constants and the other actions such as the
            // RESET_, START_, STOP_ and SCAN_ commands.
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_DEVICE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ANC_SETTINGS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_AUTO_POWER_OFF_STATUS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_MULTI_AI_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_FIND_MY_BUDS.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_GESTURE_STATUS.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_RUNNING_OTA_INFO.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_TWS_CONNECT_STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_SEALING_STATUS.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_SEALING_STATUS_WITH_MUSIC.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_BATTERY_INFO.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_SMART_SWITCH_STATUS.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_TOUCH_STATUS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            // SEND_CUSTOM_CMD breaks the run of GET_ entries, so code keyed on these numbers
            // cannot treat every value below 37 as a query.
            $SwitchMap$device$DeviceCommand[DeviceCommand.SEND_CUSTOM_CMD.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_SDK_VERSION.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_SHARE_MODE_STATE.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_SIDETONE_STATUS.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_GAME_CHAT_MIX_RATIO.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_GAME_MIC_VOLUME.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {}
        try {
            // The same feature can carry different numbers in different tables:
            // GET_ENVIRONMENT_DETECTION_STATUS is 23 here while the ENVIRONMENT_DETECTION_STATUS
            // message id is 16, so a number from one table means nothing in another.
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_STATUS.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_INDEX.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_FULL_ADAPTIVE_ANC_STATUS.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_FULL_ADAPTIVE_ANC_PERFORMANCE.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_WIND_INFO.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_AUDIO_FEATURE_CAPABILITY.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_BIS_STATE.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_NVKEY_RESP_NVID.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.GET_WIND_DETECTION_STATUS.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {}
        try {
            // SET_DEVICE_NAME starts the second range at 37. Because each number is written by
            // hand, a new entry needs its own unused number; reusing one would make two commands
            // indistinguishable to anything that switches on the result.
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_DEVICE_NAME.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_ANC_SETTINGS.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_AUTO_POWER_OFF_STATUS.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_MULTI_AI_STATUS.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_FIND_MY_BUDS.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_GESTURE_STATUS.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.RESET_GESTURE_STATUS.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SYNC_CRC_WITH_DEVICE.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_SMART_SWITCH_STATUS.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_TOUCH_STATUS.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_SHARE_MODE.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_SIDETONE_STATUS.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {}
        try {
            // Get and set forms of one setting carry unrelated numbers, for example
            // GET_GAME_CHAT_MIX_RATIO at 19 and SET_GAME_CHAT_MIX_RATIO at 50; nothing pairs them
            // by value.
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_GAME_CHAT_MIX_RATIO.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_GAME_MIC_VOLUME.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {}
        try {
            // START_ANC_USER_TRIGGER through UPDATE_ANC_USER_TRIGGER_COEF take 53 to 56 in a row,
            // and none of them has a GET_ entry in the first range.
            $SwitchMap$device$DeviceCommand[DeviceCommand.START_ANC_USER_TRIGGER.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.STOP_ANC_USER_TRIGGER.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.RESTORE_ANC_USER_TRIGGER_COEF.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.UPDATE_ANC_USER_TRIGGER_COEF.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_DETECTION_STATUS.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_FULL_ADAPTIVE_ANC_STATUS.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {}
        try {
            // The broadcast entries take 63 to 67 in a row, followed by SET_BROADCAST_CODE at 68;
            // as elsewhere, these numbers only have meaning inside this table.
            $SwitchMap$device$DeviceCommand[DeviceCommand.SCAN_BROADCAST_SOURCE_BIS.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SELECT_BROADCAST_SOURCE_BIS.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.PLAY_SUBGROUP_BIS.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.STOP_BIS.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.RESET_BIS.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_BROADCAST_CODE.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_NVKEY_RESP_NVID.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SUSPEND_DSP.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.RESUME_DSP.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_WIND_DETECTION_STATUS.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {}
        try {
            // Final DeviceCommand entry, so 73 is the highest number in this table; a
            // DeviceCommand not listed above reads 0.
            $SwitchMap$device$DeviceCommand[DeviceCommand.SET_PURE_ANC_GAIN.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {}
        // Follows the same rules as the two tables above. Seventeen message ids are numbered 1 to
        // 17, and every other LorvevelMessageID maps to 0.
        $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID = new int[LorvevelMessageID.values().length];
        try {
            // Numbering restarts at 1 for message ids, so case 1 here (TWS_STATUS) and case 1 of
            // the DeviceCommand table (GET_DEVICE_INFO) are unrelated values.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.TWS_STATUS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ANC_STATUS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.BATTERY_STATUS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.SHARE_MODE_STATE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.TOUCH_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ENVIRONMENT_DETECTION_INFO.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADAPTIVE_EQ_INDEX.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.WIND_INFO.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_SUBGROUP.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BIG_SYNC.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BIS_TERMINATED.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.LEAUDIO_BIG_INFO.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            // ENVIRONMENT_DETECTION_STATUS gets 16, not a number next to
            // ENVIRONMENT_DETECTION_INFO at 7, because numbers follow this list's order and not
            // name groups; WIND_DETECTION_STATUS likewise sits at 17, apart from WIND_INFO at 10.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        try {
            // If this last catch fires, nothing remains to run: that slot is never written, and
            // the class still finishes initializing with the other entries in place.
            $SwitchMap$com$lorvevel$sdk$api$utils$LorvevelMessageID[LorvevelMessageID.WIND_DETECTION_STATUS.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {}
    }
}
