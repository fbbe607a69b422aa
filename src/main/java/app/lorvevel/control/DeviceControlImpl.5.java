package app.lorvevel.control;

import android.util.Log;

import com.lorvevel.libNativeAnc1568.NativeAnc1568;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import ancstage.AdaptiveEqDetectionStage;
import ancstage.AncSwitchStage;
import ancstage.FullAdaptiveAncStage;
import ancstage.OutOfEarDetectionStage;
import ancstage.SuspendUpdateStage;
import feature.AudioFeatureCallback;
import feature.Mmi158xManager;
import featurestage.BisControlStage;
import app.mmi.stage.BroadcastSourceSelectStage;
import featurestage.DspControlStage;
import app.mmi.stage.LeAudioBisStage;
import app.mmi.stage.LeAudioBroadcastCodeStage;
import app.mmi.stage.NvkeyInfoStage;
import gesture.GestureConfig;
import gesturemodel.GestureAction;
import app.mmi.AncHandlerCallback;
import app.mmi.MmiManager;
import role.DeviceRole2;
import settings.AudioSettingsController;
import settings.AudioSettingsListener;
import app.mmi3.MmiStageSetAudioParam;
import usertrigger.AncCallback;
import usertrigger.AncFilterConstants;

/**
 * Routes each ControlFlow to the handler for its type: GET requests go to helpers, SET and control
 * requests build stages or requests for the ANC, audio-settings, audio-feature and adaptive-EQ
 * managers.
 */
public final class DeviceControlImpl extends BaseDeviceControl implements LorvevelDeviceControl, AncHandlerCallback, AudioSettingsListener, AudioFeatureCallback, ProtocolListener {

    public final String logTag;
    public final LorvevelLogger logger3;
    /**
     * Decides which gesture-ID parity belongs to the partner and which side nvkey and DSP requests
     * are routed to.
     */
    public volatile boolean agentRight;
    /**
     * Gates every partner-bound request and is copied into each flow's isCompleted.
     */
    public volatile boolean partnerExisting;
    public volatile boolean flagQ;
    public volatile int aiIndex;
    public volatile int currentStep;
    /**
     * Read by STOP_ANC_USER_TRIGGER to decide between reporting status and cancelling.
     */
    public boolean ancUserTriggerActive;
    public int agentAdaptiveEqIndex;
    public int bisScanMode;
    /**
     * Written only through its on/off setter by SET_EAR_CANAL_COMPENSATION_STATUS.
     */
    public LorvevelEarCanalCompensationInfo earCanalCompensationInfo;
    public final DeviceManager flowManager;
    public final MmiManager ancHandler;
    public final AudioSettingsController audioSettingsController;
    public final Mmi158xManager audioFeatureHandler;
    public final AncManager adaptiveEqHandler;

    @Override
    public final boolean executeFlow(ControlFlow t) {
        logger3.d(logTag, "function = execFlow");
        logger3.d(logTag, "execFlow: " + t.type);
        // isCompleted is taken from partnerExisting before dispatch, so every handler sees it
        // already set.
        t.isCompleted = partnerExisting;
        // The broadcast code is a secret and stays out of the log.
        if (t.params == null || !t.params.containsKey("KEY_BROADCAST_CODE")) {
            logger3.d(logTag, "variable = " + new Gson().toJson(t));
        }
        switch (t.type) {
            case GET_DEVICE_INFO:
                doGetDeviceInfo();
                break;
            case GET_ANC_SETTINGS:
                doGetAncSettings();
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                doGetAutoPlayPauseStatus();
                break;
            case GET_AUTO_POWER_OFF_STATUS:
                doGetAutoPowerOffStatus();
                break;
            case GET_MULTI_AI_STATUS:
                doGetMultiAiStatus(t);
                break;
            case GET_FIND_MY_BUDS:
                doGetFindMyBuds();
                break;
            case GET_GESTURE_STATUS:
                doGetGestureStatus();
                break;
            case GET_RUNNING_OTA_INFO:
                doGetRunningOtaInfo(t);
                break;
            case GET_TWS_CONNECT_STATUS:
                doGetTwsConnectStatus();
                break;
            case GET_SEALING_STATUS:
                doGetSealingStatus(t);
                break;
            case GET_SEALING_STATUS_WITH_MUSIC:
                getSealingStatus2(t);
                break;
            case GET_BATTERY_INFO:
                doGetBatteryInfo(t);
                break;
            case GET_SMART_SWITCH_STATUS:
                doGetSmartSwitchStatus();
                break;
            case GET_TOUCH_STATUS:
                doGetTouchStatus();
                break;
            case SEND_CUSTOM_CMD:
                doSendCustomCommand(t);
                break;
            case GET_SHARE_MODE_STATE:
                doGetShareModeState();
                break;
            case GET_SIDETONE_STATUS:
                doGetSidetoneStatus();
                break;
            case GET_GAME_CHAT_MIX_RATIO:
                doGetGameChatMixRatio();
                break;
            case GET_GAME_MIC_VOLUME:
                doGetGameMicVolume();
                break;
            case GET_ADVANCED_PASSTHROUGH_STATUS:
                doGetAdvancedPassthroughStatus();
                break;
            case GET_ENVIRONMENT_DETECTION_INFO:
                doGetEnvironmentDetectionInfo();
                break;
            case GET_ENVIRONMENT_DETECTION_STATUS:
                logger3.d(logTag, "function = doGetEnvironmentDetectionStatus-begin");
                this.adaptiveEqHandler.stopAnc();
                logger3.d(logTag, "function = doGetEnvironmentDetectionStatus-end");
                break;
            case GET_EAR_CANAL_COMPENSATION_STATUS:
                doGetEarCanalCompensationStatus();
                break;
            case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                doGetAdaptiveEqDetectionStatus();
                break;
            case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                doGetAdaptiveEqDetectionRuntimeStatus();
                break;
            case GET_ADAPTIVE_EQ_INDEX:
                doGetAdaptiveEqInfo(t);
                break;
            case GET_FULL_ADAPTIVE_ANC_STATUS:
                doGetFullAdaptiveAncStatus();
                break;
            case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                doGetAdaptiveEqOutOfEarDetectionStatus();
                break;
            case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                doGetAdaptiveEqSuspendUpdateStatus();
                break;
            case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                doGetFullAdaptiveAncPerformance(t);
                break;
            case GET_WIND_INFO:
                doGetWindInfo();
                break;
            case GET_AUDIO_FEATURE_CAPABILITY:
                doGetAudioFeatureCapability();
                break;
            case GET_BIS_STATE:
                doGetLeAudioBisState();
                break;
            case GET_NVKEY_RESP_NVID:
                doGetNvkey(t);
                break;
            case GET_WIND_DETECTION_STATUS:
                doGetWindDetectionStatus();
                break;

            case SET_DEVICE_NAME:
                doSetDeviceName(t);
                break;
            case SET_ANC_SETTINGS:
                doSetAncSettings(t);
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                doSetAutoPlayPauseStatus(t);
                break;
            case SET_AUTO_POWER_OFF_STATUS:
                doSetAutoPowerOffStatus(t);
                break;
            case SET_MULTI_AI_STATUS:
                logger3.d(logTag, "function = doSetMultiAiStatus-begin");
                // The cast unboxes an Integer. A missing key throws NullPointerException, and a
                // value of another type throws ClassCastException. The same holds for every (int)
                // parameter read below.
                aiIndex = (int) t.params.get("MULTIAI");
                MessageUtils.appendAndLog(new StringBuilder("variable = Ai index: "), aiIndex, logger3, logTag);
                // Only earbuds need a partner here; other device types send the request without
                // one.
                if (this.flowManager.deviceType == DeviceType.EARBUDS && !partnerExisting) {
                    cancelFlow(t, "Partner is not found.");
                    logger3.d(logTag, "error = doSetMultiAiStatus: Partner is not found.");
                } else {
                    flagQ = false;
                    this.ancHandler.queueByteRequest((byte) aiIndex, partnerExisting);
                }
                logger3.d(logTag, "function = doSetMultiAiStatus-end");
                break;
            case SET_FIND_MY_BUDS:
                int channel;
                logger3.d(logTag, "function = doSetFindMyBuds-begin");
                byte isClockwise = 0;
                byte isBlock = 0;
                channel = (int) t.params.get("DEVICE_CHANNEL");
                int behavior = (int) t.params.get("BEHAVIOR");
                // Channel mapping: 0 and 3 become 2, 1 stays 1, and 2 or any unknown value becomes
                // 0.
                switch (channel) {
                    case 0:
                        channel = 2;
                        break;
                    case 1:
                        channel = 1;
                        break;
                    case 2:
                    default:
                        channel = 0;
                        break;
                    case 3:
                        channel = 2;
                        break;
                }
                // Behaviour 1 sets clockwise, 2 sets block, and 3 sets both. Behaviour 0 or any
                // other value leaves both at 0.
                switch (behavior) {
                    case 1:
                        isClockwise = 1;
                        break;
                    case 2:
                        isBlock = 1;
                        break;
                    case 3:
                        isClockwise = 1;
                        isBlock = 1;
                        break;
                }
                // isBlock is passed first and isClockwise second.
                this.ancHandler.queueGetRequest(isBlock, isClockwise, (byte) channel);
                logger3.d(logTag, "function = doSetFindMyBuds-end");
                break;
            case SET_GESTURE_STATUS:
                logger3.d(logTag, "function = doSetGestureStatus-begin");
                List<LorvevelGestureSettings> gestureList = (List<LorvevelGestureSettings>) t.params.get("GESTURELIST");
                logger3.d(logTag, "variable = From API: gesture info: " + describeGestures(convertToGestureList(gestureList)));
                logger3.d(logTag, "variable = Got Before: gesture info: " + describeGestures(GestureConfig.currentGestures));
                GestureConfig.gesturesToSet = convertToGestureList(gestureList);
                // Without a partner, a gesture aimed at the partner cancels the flow. With the
                // agent on the right, any odd ID does this; with the agent on the left, any even
                // ID does. For example, agent right, no partner, IDs {2, 4, 5}: ID 5 cancels the
                // flow. Leaving the labelled block with break partnerCheck means no such ID was
                // found.
                partnerCheck:
                {
                    if (!partnerExisting) {
                        List gesturesToSet = GestureConfig.gesturesToSet;
                        // The parity of a gesture ID selects the earbud it belongs to.
                        int i = 0;
                        if (this.agentRight) {
                            while (true) {
                                if (i >= gesturesToSet.size()) {
                                    break partnerCheck;
                                }
                                if (((GestureAction) gesturesToSet.get(i)).gestureId % 2 == 1) {
                                    break;
                                }
                                i++;
                            }
                        } else {
                            while (true) {
                                if (i >= gesturesToSet.size()) {
                                    break partnerCheck;
                                }
                                if (((GestureAction) gesturesToSet.get(i)).gestureId % 2 == 0) {
                                    break;
                                }
                                i++;
                            }
                        }
                        logger3.d(logTag, "error = SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
                        cancelFlow(t, "SetGestureInfo to partner; but partner does not exist.");
                        // This break leaves the switch case, so nothing is sent for a cancelled
                        // request.
                        break;
                    }
                }

                // Keep the current gestures that the request does not replace.
                for (int i = 0; i < GestureConfig.currentGestures.size(); i++) {
                    int settingIndex = 0;
                    while (true) {
                        // Reaching the end of the request list without a match is the only path
                        // that keeps the current gesture.
                        if (settingIndex < gestureList.size()) {
                            if (gestureList.get(settingIndex).getGestureId() != ((GestureAction) GestureConfig.currentGestures.get(i)).gestureId) {
                                settingIndex++;
                                continue;
                            }
                        } else {
                            GestureAction action = (GestureAction) GestureConfig.currentGestures.get(i);
                            GestureConfig.gesturesToSet.add(action);
                        }
                        break;
                    }
                }
                logger3.d(logTag, "variable = To set after Combined: gesture info: " + describeGestures(GestureConfig.gesturesToSet));
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), partnerExisting, logger3, logTag);
                audioFeatureHandler.sendGestureSettings(partnerExisting);
                logger3.d(logTag, "function = doSetGestureStatus-end");
                break;
            case RESET_GESTURE_STATUS:
                logger3.d(logTag, "function = doResetGestureStatus-begin");
                int resetGestureId = (int) t.params.get("RESET_GESTURE");
                // 0xFF empties the shared gesturesToSet list in place, and that empty list is
                // sent. Current gestures are not consulted.
                if (resetGestureId == 0xFF) {
                    GestureConfig.gesturesToSet.clear();
                } else {
                    androidx.activity.h_2.A(new StringBuilder("variable = mIsAgentRight: "), this.agentRight, logger3, logTag);
                    // 253 clears odd IDs and 254 clears even IDs. Either is refused without a
                    // partner when that parity belongs to the partner side, the same rule used by
                    // SET_GESTURE_STATUS.
                    if ((!partnerExisting && this.agentRight && resetGestureId == 253) || (!partnerExisting && !this.agentRight && resetGestureId == 254)) {
                        logger3.d(logTag, "error = flowObj: ResetGestureInfo to partner; but partner does not exist.");
                        cancelFlow(t, "ResetGestureInfo to partner; but partner does not exist.");
                        break;
                    }

                    // Any value other than 0xFF and 254 gets flag 1, so it drops odd IDs the same
                    // way 253 does. The partner check above does not apply to those values. For
                    // example, current {1, 2, 3, 4} with 254 keeps {1, 3}, and with 253 keeps {2,
                    // 4}.
                    int flag = resetGestureId == 254 ? 0 : 1;
                    androidx.activity.h_2.y("variable = Reset gesture ID: ", resetGestureId, logger3, logTag);
                    logger3.d(logTag, "variable = Got Before: gesture info: " + describeGestures(GestureConfig.currentGestures));
                    ArrayList<GestureAction> actions = new ArrayList<>();
                    for (int i = 0; i < GestureConfig.currentGestures.size(); i++) {
                        if (((GestureAction) GestureConfig.currentGestures.get(i)).gestureId % 2 != flag) {
                            actions.add((GestureAction) GestureConfig.currentGestures.get(i));
                        }
                    }
                    GestureConfig.gesturesToSet = actions;
                }
                logger3.d(logTag, "variable = To set after Combined: gesture info: " + describeGestures(GestureConfig.gesturesToSet));
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), partnerExisting, logger3, logTag);
                audioFeatureHandler.sendGestureSettings(partnerExisting);
                logger3.d(logTag, "function = doResetGestureStatus-end");
                break;
            case SET_SMART_SWITCH_STATUS:
                logger3.d(logTag, "function = doSetSmartSwitchStatus-begin");
                int smartSwitchStatus = (int) t.params.get("SMART_SWITCH_STATUS");
                // 1 turns the flag off and 2 turns it on. Other values send nothing, but the flow
                // is not cancelled.
                if (smartSwitchStatus == 1) {
                    this.ancHandler.queueFlagRequest(false);
                } else if (smartSwitchStatus == 2) {
                    this.ancHandler.queueFlagRequest(true);
                }
                logger3.d(logTag, "function = doSetSmartSwitchStatus-end");
                break;
            case SET_TOUCH_STATUS:
                logger3.d(logTag, "function = doSetTouchStatus-begin");
                int touchStatus = (int) t.params.get("TOUCH_STATUS");
                // Only 0 and 1 act; other values are ignored without cancelling.
                if (touchStatus == 0) {
                    audioSettingsController.setTouchStatus(false);
                } else if (touchStatus == 1) {
                    audioSettingsController.setTouchStatus(true);
                }
                logger3.d(logTag, "function = doSetTouchStatus-end");
                break;

            case SET_SHARE_MODE:
                logger3.d(logTag, "function = doSetShareMode-begin");
                // The map must hold a Byte here; an Integer throws ClassCastException.
                byte shareModeOnOff = (byte) t.params.get("SHARE_MODE_ONOFF");
                this.audioSettingsController.stageQueue.offer(new MmiStageSetAudioParam(audioSettingsController, shareModeOnOff));
                this.audioSettingsController.processQueue();
                logger3.d(logTag, "function = doSetShareMode-end");
                break;
            case SET_SIDETONE_STATUS:
                logger3.d(logTag, "function = doSetSidetoneStatus-begin");
                LorvevelSidetoneInfo lorvevelSidetoneInfo = (LorvevelSidetoneInfo) t.params.get("KEY_SIDETONE_INFO");
                // On/off goes through the stage queue, while the level is set directly on the
                // controller after the queue has been started.
                boolean sidetoneOn = lorvevelSidetoneInfo.isOn();
                this.audioSettingsController.stageQueue.offer(new MmiStageSetAudioParam(audioSettingsController, sidetoneOn));
                this.audioSettingsController.processQueue();
                this.audioSettingsController.setSidetoneLevel(lorvevelSidetoneInfo.getLevel());
                logger3.d(logTag, "function = doSetSidetoneStatus-end");
                break;
            case SET_GAME_CHAT_MIX_RATIO:
                logger3.d(logTag, "function = doSetGameChatMixRatio-begin");
                int gameChatMixRatio = (int) t.params.get("KEY_GAME_CHAT_MIX_RATIO");
                // Accepted range is 0..20 inclusive. The trailing 0 selects the mix-ratio use of
                // the stage, and the mic-volume case passes 1.
                if (gameChatMixRatio <= 20 && gameChatMixRatio >= 0) {
                    this.audioSettingsController.stageQueue.offer(new MmiStageSetAudioParam(audioSettingsController, gameChatMixRatio, 0));
                    this.audioSettingsController.processQueue();
                    logger3.d(logTag, "function = doSetGameChatMixRatio-end");
                } else {
                    String errorMsg = String.format("SetGameChatMixRatio: invalid value = %d.",
                            gameChatMixRatio);
                    androidx.activity.h_2.z("error = ", errorMsg, logger3, logTag);
                    cancelFlow(t, errorMsg);
                }
                break;
            case SET_GAME_MIC_VOLUME:
                logger3.d(logTag, "function = doSetGameMicVolume-begin");
                int gameMicVolume = (int) t.params.get("KEY_GAME_MIC_VOLUME");
                // Accepted range is 0..100 inclusive; anything else cancels the flow with the
                // value in the message.
                if (gameMicVolume <= 100 && gameMicVolume >= 0) {
                    this.audioSettingsController.stageQueue.offer(new MmiStageSetAudioParam(audioSettingsController, gameMicVolume, 1));
                    this.audioSettingsController.processQueue();
                    logger3.d(logTag, "function = doSetGameMicVolume-end");
                } else {
                    String errorMsg = String.format("SetGameMicVolume: invalid value = %d.",
                            gameMicVolume);
                    androidx.activity.h_2.z("error = ", errorMsg, logger3, logTag);
                    cancelFlow(t, errorMsg);
                }
                break;
            case SET_ADVANCED_PASSTHROUGH_STATUS:
                logger3.d(logTag, "function = doSetAdvancedPassthroughStatus-begin");
                int advancedPassthroughStatus = (int) t.params.get("ADVANCED_PASSTHROUGH_STATUS");
                if (advancedPassthroughStatus == 0) {
                    this.audioSettingsController.setAdvancedPassthroughStatus(false);
                } else if (advancedPassthroughStatus == 1) {
                    this.audioSettingsController.setAdvancedPassthroughStatus(true);
                }
                logger3.d(logTag, "function = doSetAdvancedPassthroughStatus-end");
                break;
            case START_ANC_USER_TRIGGER:
                logger3.d(logTag, "doStartAncUserTrigger-begin");
                String inputPath = (String) t.params.get("ANC_USER_TRIGGER_INPUT_PATH");
                String outputPath = (String) t.params.get("ANC_USER_TRIGGER_OUTPUT_PATH");
                // Start is refused while adaptiveEqHandler.enabled is set and
                // flowManager.isScanning is clear.
                if (this.adaptiveEqHandler.enabled && !this.flowManager.isScanning) {
                    logger3.d(logTag, "StartAncUserTrigger: ANC user trigger init fail, please check partner is connected.");
                    cancelFlow(t, "ANC user trigger init fail, please check partner is connected.");
                    break;
                }
                // This must succeed first, because the native file check below reads
                // AncFilterConstants.inputFile, which init sets up.
                boolean check = AncFilterConstants.init(inputPath, outputPath);
                if (!check) {
                    String errorMsg = "ANC user trigger init fail, " + AncFilterConstants.errorMessage;
                    androidx.activity.h_2.z("StartAncUserTrigger: ", errorMsg, logger3, logTag);
                    cancelFlow(t, errorMsg);
                    break;
                }
                // -1 marks a version that could not be read. It is only logged and does not stop
                // the flow.
                int version1 = -1;
                try {
                    version1 = NativeAnc1568.getLibVersion();
                } catch (Exception e) {
                    Log.e("b", e.getMessage());
                }
                androidx.activity.h_2.y("lib_version = ", version1, logger3, logTag);
                // Only results 1 and 2 cancel the flow. Any other value, including the -1 left
                // when the native call throws, goes on to start the user trigger.
                int check_file_status = -1;
                try {
                    check_file_status = NativeAnc1568.checkInputFile(AncFilterConstants.inputFile);
                } catch (Exception e) {
                    Log.e("b", e.getMessage());
                }
                androidx.activity.h_2.y("check_file_status = ", check_file_status, logger3, logTag);
                if (check_file_status == 1) {
                    cancelFlow(t, "ANC user trigger init fail, parameters error in ut_para.txt file.");
                } else if (check_file_status == 2) {
                    cancelFlow(t, "ANC user trigger init fail, version error in ut_para.txt file.");
                } else {
                    this.adaptiveEqHandler.startAncUserTrigger(partnerExisting, agentRight);
                    logger3.d(logTag, "doStartAncUserTrigger-end");
                }
                break;
            case STOP_ANC_USER_TRIGGER:
                logger3.d(logTag, "doStopAncUserTrigger-begin");
                LorvevelBaseMsg ancUserTriggerStatusMsg = new LorvevelBaseMsg();
                ancUserTriggerStatusMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
                // This reports the status message with content TRUE only while
                // ancUserTriggerActive is set; otherwise the flow is cancelled. This case does not
                // clear the flag.
                if (ancUserTriggerActive) {
                    ancUserTriggerStatusMsg.setMsgContent(Boolean.TRUE);
                    this.updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancUserTriggerStatusMsg);
                } else {
                    cancelFlow(t, "ANC user trigger isn't running.");
                }
                logger3.d(logTag, "doStopAncUserTrigger-end");
                break;
            case RESTORE_ANC_USER_TRIGGER_COEF:
                logger3.d(logTag, "doRestoreAncUserTriggerCoef-begin");
                this.adaptiveEqHandler.queueStop(partnerExisting);
                logger3.d(logTag, "doRestoreAncUserTriggerCoef-end");
                break;
            case UPDATE_ANC_USER_TRIGGER_COEF:
                logger3.d(logTag, "doUpdateAncUserTriggerCoef-begin");
                AncCallback ancCallback = new AncCallback();
                ancCallback.leftUserUnawareThreshold = (int) t.params.get("LEFT_USER_UNAWARE_THRESHOLD");
                ancCallback.rightUserUnawareThreshold = (int) t.params.get("RIGHT_USER_UNAWARE_THRESHOLD");
                ancCallback.leftUserTriggerCoef = (byte[]) t.params.get("LEFT_USER_TRIGGER_COEF");
                ancCallback.rightUserTriggerCoef = (byte[]) t.params.get("RIGHT_USER_TRIGGER_COEF");
                this.adaptiveEqHandler.queueStage(partnerExisting, ancCallback);
                logger3.d(logTag, "doUpdateAncUserTriggerCoef-end");
                break;
            case SET_ENVIRONMENT_DETECTION_STATUS:
                logger3.d(logTag, "function = doSetEnvironmentDetectionStatus-begin");
                int environmentDetectionStatus = (int) t.params.get("KEY_ENVIRONMENT_DETECTION_STATUS");
                // Only 0 and 1 act; other values are ignored without cancelling.
                if (environmentDetectionStatus == 0) {
                    this.adaptiveEqHandler.setAncState(false);
                } else if (environmentDetectionStatus == 1) {
                    this.adaptiveEqHandler.setAncState(true);
                }
                logger3.d(logTag, "function = doSetEnvironmentDetectionStatus-end");
                break;
            case SET_EAR_CANAL_COMPENSATION_STATUS:
                logger3.d(logTag, "doSetEarCanalCompensationStatus-begin");
                LorvevelEarCanalCompensationInfo info =
                        (LorvevelEarCanalCompensationInfo) t.params.get("EAR_CANAL_COMPENSATION_STATUS");
                // Only the on/off value is copied into the held info object, and the rest of the
                // incoming info is ignored. The held object must be non-null before this request.
                this.earCanalCompensationInfo
                        .setEarCanalCompensationOnOff(info.getEarCanalCompensationOnOff());
                this.adaptiveEqHandler.startAnc(false);
                logger3.d(logTag, "doSetEarCanalCompensationStatus-end");
                break;
            case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                this.logger3.d(logTag, "doSetAdaptiveEqDetectionStatus-begin");
                int adaptiveEqDetectionStatus =
                        (int) t.params.get("ADAPTIVE_EQ_DETECTION_STATUS");
                AdaptiveEqDetectionStage detectionStage = new AdaptiveEqDetectionStage(adaptiveEqHandler);
                detectionStage.featureType = -3;
                detectionStage.stageName = "AdvancedStageSetAdaptiveEqDetectionStatus";
                detectionStage.raceId = 3587;
                detectionStage.raceType = 91;
                // The status is narrowed to a byte, so 255 is sent as -1.
                detectionStage.status = (byte) adaptiveEqDetectionStatus;
                this.adaptiveEqHandler.stageQueue.offer(detectionStage);
                this.adaptiveEqHandler.processQueue();
                this.logger3.d(logTag, "doSetAdaptiveEqDetectionStatus-end");
                break;
            case SET_FULL_ADAPTIVE_ANC_STATUS:
                this.logger3.d(logTag, "doSetFullAdaptiveAncStatus-begin");
                int ancIndex = (int) t.params.get("KEY_FULL_ADAPTIVE_ANC_INDEX");
                int ancFilterIndex = ancIndex;
                // UI filter ordinals map to 1..4. An index matching none of the four ordinals is
                // kept as is, so it is accepted below only if it already lies in 1..4.
                if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
                    ancFilterIndex = 1;
                } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
                    ancFilterIndex = 2;
                } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
                    ancFilterIndex = 3;
                } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
                    ancFilterIndex = 4;
                }
                // These casts need Byte values in the map; an Integer throws ClassCastException.
                byte fullAdaptiveAncMode =
                        (byte) t.params.get("KEY_FULL_ADAPTIVE_ANC_MODE");
                byte fullAdaptiveAncPowerSavingMode =
                        (byte) t.params.get("KEY_FULL_ADAPTIVE_ANC_POWER_SAVING_MODE");
                byte fullAdaptiveAncActiveRate =
                        (byte) t.params.get("KEY_FULL_ADAPTIVE_ANC_ACTIVE_RATE");
                byte fullAdaptiveAncPassiveRate =
                        (byte) t.params.get("KEY_FULL_ADAPTIVE_ANC_PASSIVE_RATE");
                byte fullAdaptiveAncFreezeEngineeringMode =
                        (byte) t.params.get("KEY_FULL_ADAPTIVE_ANC_FREEZE_ENGINEERING_MODE");
                byte fullAdaptiveAncCoefUpdateTime =
                        (byte) t.params.get("KEY_FULL_ADAPTIVE_ANC_COEF_UPDATE_TIME");
                int adaptiveMode;
                int fullAdaptiveSyncMode;
                // Checks run in order: index 1..4, mode 0..2, power saving 0..2, freeze mode 0..3.
                // The first failure cancels the flow. Active rate, passive rate and coefficient
                // update time are passed on unchecked.
                if (ancFilterIndex > 4 || ancFilterIndex < 1) {
                    String indexError = androidx.activity.h_2.d("Unsupported ANC index = ", ancFilterIndex);
                    androidx.activity.h_2.z("error = doSetFullAdaptiveAncStatus: ", indexError, logger3, logTag);
                    cancelFlow(t, indexError);
                    break;
                }
                if (fullAdaptiveAncMode > 2 || fullAdaptiveAncMode < 0) {
                    String modeError = androidx.activity.h_2.d("Unsupported full adaptive ANC mode = ", fullAdaptiveAncMode);
                    androidx.activity.h_2.z("error = doSetFullAdaptiveAncStatus: ", modeError, logger3, logTag);
                    cancelFlow(t, modeError);
                    break;
                } else {
                    if (fullAdaptiveAncPowerSavingMode > 2 || fullAdaptiveAncPowerSavingMode < 0) {
                        String operationModeError = androidx.activity.h_2.d("Unsupported full adaptive ANC operation mode = ", fullAdaptiveAncPowerSavingMode);
                        androidx.activity.h_2.z("error = doSetFullAdaptiveAncStatus: ", operationModeError, logger3, logTag);
                        cancelFlow(t, operationModeError);
                        break;
                    }
                    if (fullAdaptiveAncFreezeEngineeringMode > 3 || fullAdaptiveAncFreezeEngineeringMode < 0) {
                        String freezeModeError = androidx.activity.h_2.d("Unsupported full adaptive ANC freeze engineering mode = ", fullAdaptiveAncFreezeEngineeringMode);
                        androidx.activity.h_2.z("error = doSetFullAdaptiveAncStatus: ", freezeModeError, logger3, logTag);
                        cancelFlow(t, freezeModeError);
                        break;
                    }
                    // Mode 0 becomes 12, 1 becomes 10 and 2 becomes 11. The final else cannot be
                    // reached once the range check above has passed.
                    if (fullAdaptiveAncMode == 0) {
                        adaptiveMode = 12;
                    } else if (fullAdaptiveAncMode == 1) {
                        adaptiveMode = 10;
                    } else if (fullAdaptiveAncMode == 2) {
                        adaptiveMode = 11;
                    } else {
                        adaptiveMode = 12;
                    }
                    // Sync mode 2 is used only when the firmware reports ANC sync mode support;
                    // otherwise 1.
                    if (flowManager.featureCapabilities.isAncSyncModeSupport()) {
                        fullAdaptiveSyncMode = 2;
                        logger3.d(logTag, "use new fw, setSyncMode(2)");
                    } else {
                        fullAdaptiveSyncMode = 1;
                    }
                    FullAdaptiveAncStage fullAdaptiveAncStage = new FullAdaptiveAncStage(adaptiveEqHandler);
                    fullAdaptiveAncStage.ancIndex = 1;
                    fullAdaptiveAncStage.mode = 0;
                    fullAdaptiveAncStage.syncMode = 1;
                    fullAdaptiveAncStage.powerSavingMode = 0;
                    fullAdaptiveAncStage.activeRate = 0;
                    fullAdaptiveAncStage.passiveRate = 0;
                    fullAdaptiveAncStage.freezeEngineeringMode = 0;
                    fullAdaptiveAncStage.coefUpdateTime = 0;
                    fullAdaptiveAncStage.stageName = "AncStageSetFullAdaptiveAncStatus";
                    // Only mode 12, which comes from request mode 0, uses race ID 3622.
                    fullAdaptiveAncStage.raceId = adaptiveMode == 12 ? 3622 : 3590;
                    fullAdaptiveAncStage.raceType = 91;
                    fullAdaptiveAncStage.ancIndex = (byte) ancFilterIndex;
                    fullAdaptiveAncStage.mode = (byte) adaptiveMode;
                    fullAdaptiveAncStage.syncMode = (byte) fullAdaptiveSyncMode;
                    fullAdaptiveAncStage.powerSavingMode = fullAdaptiveAncPowerSavingMode;
                    fullAdaptiveAncStage.activeRate = fullAdaptiveAncActiveRate;
                    fullAdaptiveAncStage.passiveRate = fullAdaptiveAncPassiveRate;
                    fullAdaptiveAncStage.freezeEngineeringMode = fullAdaptiveAncFreezeEngineeringMode;
                    fullAdaptiveAncStage.coefUpdateTime = fullAdaptiveAncCoefUpdateTime;
                    this.adaptiveEqHandler.stageQueue.offer(fullAdaptiveAncStage);
                    this.adaptiveEqHandler.processQueue();
                    logger3.d(logTag, "doSetFullAdaptiveAncStatus-end");
                    // This break sits inside the else block, which ends just before the next case
                    // label. Removing it would fall through into the out-of-ear case.
                    break;
                }
            case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                logger3.d(logTag, "doSetAdaptiveEqOutOfEarDetectionStatus-begin");
                // Both per-side stages (0 and 1) are queued before processing starts. Only a
                // status of 1 means on; every other value means off.
                if (!partnerExisting) {
                    logger3.d(logTag, "error = doSetAdaptiveEqOutOfEarDetectionStatus: partner does not exist.");
                    cancelFlow(t, "partner does not exist.");
                    break;
                }
                int outOfEarDetectionStatus =
                        (int) t.params.get("ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS");
                boolean outOfEarOn = outOfEarDetectionStatus == 1;
                this.adaptiveEqHandler.stageQueue.offer(new OutOfEarDetectionStage(0, adaptiveEqHandler, outOfEarOn));
                this.adaptiveEqHandler.stageQueue.offer(new OutOfEarDetectionStage(1, adaptiveEqHandler, outOfEarOn));
                this.adaptiveEqHandler.processQueue();
                logger3.d(logTag, "doSetAdaptiveEqOutOfEarDetectionStatus-end");
                break;
            case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                logger3.d(logTag, "doSetAdaptiveEqSuspendUpdateStatus-begin");
                if (!partnerExisting) {
                    logger3.d(logTag, "error = doSetAdaptiveEqSuspendUpdateStatus: partner does not exist.");
                    cancelFlow(t, "partner does not exist.");
                    break;
                }
                int adaptiveEqSuspendStatus =
                        (int) t.params.get("ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS");
                // Only 1 suspends updates; every other value is sent as 0.
                int suspendValue = adaptiveEqSuspendStatus == 1 ? 1 : 0;
                SuspendUpdateStage suspendStage = new SuspendUpdateStage(adaptiveEqHandler);
                suspendStage.featureType = 26;
                suspendStage.stageName = "AdvancedStageSetAdaptiveEqSuspendUpdateStatus";
                suspendStage.raceId = 2304;
                suspendStage.raceType = 91;
                suspendStage.status = suspendValue;
                this.adaptiveEqHandler.stageQueue.offer(suspendStage);
                this.adaptiveEqHandler.processQueue();
                logger3.d(logTag, "doSetAdaptiveEqSuspendUpdateStatus-end");
                break;
            case SCAN_BROADCAST_SOURCE_BIS:
                logger3.d(logTag, "doScanLeAudioBroadcastSource-begin");
                int bisScanMode = (int) t.params.get("KEY_BIS_SCAN_MODE");
                // The local variable shadows the field, so the field is written through this.
                this.bisScanMode = bisScanMode;
                DeviceRole2 role1 = DeviceRole2.AGENT;
                audioFeatureHandler.stageQueue.offer(role1 == DeviceRole2.PARTNER
                        ? new LeAudioBisStage(audioFeatureHandler, (byte) bisScanMode, 3)
                        : new LeAudioBisStage(audioFeatureHandler, (byte) bisScanMode, 2));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doScanLeAudioBroadcastSource-end");
                break;
            case SELECT_BROADCAST_SOURCE_BIS:
                logger3.d(logTag, "doSelectLeAudioBroadcastSource-begin");
                LorvevelLeAudioBroadcastSource lorvevelLeAudioBroadcastSource =
                        (LorvevelLeAudioBroadcastSource) t.params.get("KEY_BIS_BROADCAST_SOURCE");
                DeviceRole2 role2;
                if (this.flowManager.isScanning) {
                    role2 = DeviceRole2.BOTH;
                } else {
                    role2 = DeviceRole2.AGENT;
                }
                byte[] sourceAddr = lorvevelLeAudioBroadcastSource.getAddr();
                byte addrType = (byte) lorvevelLeAudioBroadcastSource.getAddrType();
                byte advertisingSid = (byte) lorvevelLeAudioBroadcastSource.getAdvertisingSid();
                audioFeatureHandler.stageQueue.offer(role2 == DeviceRole2.PARTNER
                        ? new BroadcastSourceSelectStage(audioFeatureHandler, sourceAddr, addrType, advertisingSid, 1)
                        : new BroadcastSourceSelectStage(audioFeatureHandler, sourceAddr, addrType, advertisingSid, 0));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doSelectLeAudioBroadcastSource-end");
                break;
            case PLAY_SUBGROUP_BIS:
                logger3.d(logTag, "doPlayLeAudioBisSubGroup-begin");

                LorvevelLeAudioSubGroup lorvevelLeAudioSubGroup = (LorvevelLeAudioSubGroup) t.params.get("KEY_BIS_PLAY_SBUGROUP");
                DeviceRole2 role3 = DeviceRole2.AGENT;
                if (this.flowManager.isScanning) {
                    role3 = DeviceRole2.BOTH;
                }
                byte subGroupIndex = (byte) lorvevelLeAudioSubGroup.index;
                if (role3 == DeviceRole2.PARTNER) {
                    audioFeatureHandler.stageQueue.offer(new LeAudioBisStage(audioFeatureHandler, subGroupIndex, 1));
                } else {
                    audioFeatureHandler.stageQueue.offer(new LeAudioBisStage(audioFeatureHandler, subGroupIndex, 0));
                }
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doPlayLeAudioBisSubGroup-end");
                break;
            case STOP_BIS:
                logger3.d(logTag, "doStopLeAudioBis-begin");
                DeviceRole2 role4;
                if (flowManager.isScanning) {
                    role4 = DeviceRole2.BOTH;
                } else {
                    role4 = DeviceRole2.AGENT;
                }
                audioFeatureHandler.stageQueue.offer(role4 == DeviceRole2.PARTNER
                        ? new BisControlStage(audioFeatureHandler, 5)
                        : new BisControlStage(audioFeatureHandler, 4));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doStopLeAudioBis-end");
                break;
            case RESET_BIS:
                logger3.d(logTag, "doResetLeAudioBis-begin");
                DeviceRole2 role5 = DeviceRole2.AGENT;
                if (flowManager.isScanning) {
                    role5 = DeviceRole2.BOTH;
                }
                audioFeatureHandler.stageQueue.offer(role5 == DeviceRole2.PARTNER
                        ? new BisControlStage(audioFeatureHandler, 3)
                        : new BisControlStage(audioFeatureHandler, 2));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doResetLeAudioBis-end");
                break;
            case SET_BROADCAST_CODE:
                logger3.d(logTag, "doSetLeAudioBroadcastCode-begin");
                byte[] broadcastCode = (byte[]) t.params.get("KEY_BROADCAST_CODE");
                DeviceRole2 role6 = DeviceRole2.AGENT;
                if (flowManager.isScanning) {
                    role6 = DeviceRole2.BOTH;
                }
                if (role6 == DeviceRole2.PARTNER) {
                    audioFeatureHandler.stageQueue.offer(new LeAudioBroadcastCodeStage(audioFeatureHandler, broadcastCode, 1));
                } else {
                    audioFeatureHandler.stageQueue.offer(new LeAudioBroadcastCodeStage(audioFeatureHandler, broadcastCode, 0));
                }
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doSetLeAudioBroadcastCode-end");
                break;
            case SET_NVKEY_RESP_NVID:
                logger3.d(logTag, "doSetNvkey-begin");
                LorvevelNvkeyInfo nvkeyInfo = (LorvevelNvkeyInfo) t.params.get("KEY_NVKEY_RESP_NVID_INFO");
                DeviceRole2 role7;
                // isLeftRole equal to agentRight means the requested side is the opposite of the
                // agent's, so the request goes to the partner (1). Otherwise it goes to the agent
                // (0). For example, agent right and a left request go to the partner. There is no
                // partner-existence check here.
                if (nvkeyInfo.getIsLeftRole() != this.agentRight) {
                    role7 = DeviceRole2.AGENT;
                } else {
                    role7 = DeviceRole2.PARTNER;
                }
                short nvkeyId = nvkeyInfo.getNvkeyId();
                byte[] nvkeyPayload = nvkeyInfo.getPayload();
                audioFeatureHandler.stageQueue.offer(role7 == DeviceRole2.AGENT
                        ? new NvkeyInfoStage(audioFeatureHandler, nvkeyId, nvkeyPayload, 0)
                        : new NvkeyInfoStage(audioFeatureHandler, nvkeyId, nvkeyPayload, 1));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doSetNvkey-end");
                break;
            case SUSPEND_DSP:
                logger3.d(logTag, "doSuspendDsp-begin");
                boolean isLeftRole =
                        (boolean) t.params.get("KEY_DSP_SUSPEND_LEFT_ROLE");
                DeviceRole2 role8;
                // The side is resolved the same way as for nvkeys: 5 goes to the agent and 6 to
                // the partner.
                if (isLeftRole != agentRight) {
                    role8 = DeviceRole2.AGENT;
                } else {
                    role8 = DeviceRole2.PARTNER;
                }
                audioFeatureHandler.stageQueue.offer(role8 == DeviceRole2.AGENT
                        ? new DspControlStage(audioFeatureHandler, 5)
                        : new DspControlStage(audioFeatureHandler, 6));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doSuspendDsp-end");
                break;
            case RESUME_DSP:
                logger3.d(logTag, "doResumeDsp-begin");
                boolean isLeftRole1 =
                        (boolean) t.params.get("KEY_DSP_RESUME_LEFT_ROLE");
                DeviceRole2 role9;
                // Resume uses 3 for the agent and 4 for the partner, mirroring the suspend codes.
                if (isLeftRole1 != agentRight) {
                    role9 = DeviceRole2.AGENT;
                } else {
                    role9 = DeviceRole2.PARTNER;
                }
                audioFeatureHandler.stageQueue.offer(role9 == DeviceRole2.AGENT
                        ? new DspControlStage(audioFeatureHandler, 3)
                        : new DspControlStage(audioFeatureHandler, 4));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doResumeDsp-end");
                break;
            case SET_WIND_DETECTION_STATUS:
                logger3.d(logTag, "function = doSetWindDetectionStatus-begin");
                int windDetectionStatus = (int) t.params.get("KEY_WIND_DETECTION_STATUS");
                // Only 0 and 1 queue a stage; any other value queues nothing.
                if (windDetectionStatus == 0) {
                    this.adaptiveEqHandler.stageQueue.offer(new AncSwitchStage(4, adaptiveEqHandler, false));
                    this.adaptiveEqHandler.processQueue();
                } else if (windDetectionStatus == 1) {
                    this.adaptiveEqHandler.stageQueue.offer(new AncSwitchStage(4, adaptiveEqHandler, true));
                    this.adaptiveEqHandler.processQueue();
                }
                logger3.d(logTag, "function = doSetWindDetectionStatus-end");
                break;
            case SET_PURE_ANC_GAIN:
                logger3.d(logTag, "function = doSetPureAncGain-begin");
                // The unboxing cast needs a Double in the map; a boxed Integer throws
                // ClassCastException.
                double gain = (double) t.params.get("ANC_PASSTHRU_GAIN");
                int syncMode = (int) t.params.get("ANC_SYNC_MODE");
                // -1 passes through unchanged. Any other value is cut to its low byte first, so
                // 300 becomes 44 and 200 becomes -56.
                int ancSyncMode = syncMode != -1 ? (int) (byte) syncMode : -1;
                // The gain is scaled by 100 and truncated toward zero, then narrowed to 16 bits.
                // For example, 1.5 gives 150 and -0.257 gives -25. 400.0 gives 40000, which wraps
                // to -25536.
                short gain_q8 = (short) (int) (gain * 100.0);
                ancHandler.queueShortRequest(gain_q8, (byte) ancSyncMode, true);
                logger3.d(logTag, "function = doSetPureAncGain-end");
                break;
            default:
                break;
        }
        // This always returns true, even after cancelFlow and for types the switch does not
        // handle.
        return true;
    }
}
