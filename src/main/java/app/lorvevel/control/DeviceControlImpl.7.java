package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import devicerole.DeviceRole2;
import app.mmi.AncHandlerCallback;
import app.mmi.MmiManager;
import app.mmi.stage.MmiStageStep;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import anc.command.AdaptiveEqIndexCmd;
import audiosettings.AudioSettingsController;
import audiosettings.AudioSettingsListener;
import audiofeature.AudioFeatureCallback;
import audiofeature.Mmi158xManager;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

// Device control that queues flow requests and turns device notifications
// into status messages.
public final class DeviceControlImpl
  extends FlowControlBase
  implements LorvevelDeviceControl, AncHandlerCallback, AudioSettingsListener, AudioFeatureCallback, ProtocolListener
{
    public final String logTag;
    public final LorvevelLogger logger3;
    public volatile int behavior;
    public volatile boolean agentRight;
    public volatile boolean partnerExisting;
    public volatile boolean flagQ;
    public volatile int aiIndex;
    public volatile int currentStep;
    public boolean isRunning;
    public final LorvevelAncSettings ancSettings;
    public final FlowContext flowManager;
    public final MmiManager ancHandler;
    public final AudioSettingsController audioSettingsController;
    public final Mmi158xManager audioFeatureHandler;
    public final AncManager adaptiveEqHandler;
    public final void doGetAdaptiveEqSuspendUpdateStatus() {
        logger3.d(logTag, "doGetAdaptiveEqSuspendUpdateStatus-begin");
        AncManager handler = adaptiveEqHandler;
        // The step is only enqueued here. pollStageQueue is what starts processing, so it must
        // follow the offer.
        handler.stageQueue.offer(new AdaptiveEqIndexCmd(handler, 3));
        handler.pollStageQueue();
        logger3.d(logTag, "doGetAdaptiveEqSuspendUpdateStatus-end");
    }

    @Override
    public final void onNotify(byte byte0, byte value) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

        LorvevelStatusCode code;
        // A zero first byte means success, and the second byte is passed on as an int. Any other
        // first byte is turned into an error text and reported as a failure. The message id is
        // ENVIRONMENT_DETECTION_STATUS in both cases.
        if (byte0 == 0) {
            msg.setMsgContent((int) value);
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            msg.setMsgContent(describeAncError(byte0));
            code = LorvevelStatusCode.STATUS_FAIL;
        }

        updateResult(code, msg);
    }

    public final void doGetAdvancedPassthroughStatus() {
        logger3.d(logTag, "function = doGetAdvancedPassthroughStatus-begin");

        // The selector value picks which audio setting is queried. This one is 0, auto play/pause
        // uses 4, and auto power off uses 1.
        MessageUtils.enqueueAndNotify(
                audioSettingsController,
                0,
                audioSettingsController.notifyTarget
        );

        logger3.d(logTag, "function = doGetAdvancedPassthroughStatus-end");
    }

    @Override
    public final void onIdle() {
        // No action is taken when the flow queue goes idle.
        return;
    }

    public final void doGetAncSettings() {
        logger3.d(logTag, "function = doGetAncSettings-begin");

        MmiManager handler = this.ancHandler;
        // Both stages are queued in this order on the same handler.
        handler.queueStageTwo();
        handler.queueStageFive();
        logger3.d(logTag, "function = doGetAncSettings-end");
    }

    @Override
    public final void onResponseTimeout() {
        LorvevelBaseMsg msg = null;
        FlowContext manager = this.flowManager;
        FlowRequest request = manager.runningFlow;

        // With no running flow, the timeout is only logged and no result is reported to any
        // listener.
        if (request == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (request != null) {
            logger3.d(logTag, "error = onResponseTimeout: " + manager.runningFlow.type);
            msg = new LorvevelBaseMsg();
            // The message id is taken from the running flow, so the timeout is delivered as that
            // flow's result. Content is "TIMEOUT: " plus the flow type.
            msg.setMessageId(manager.runningFlow.messageId);
            msg.setMsgContent("TIMEOUT: " + manager.runningFlow.type);
        }

        updateResult(LorvevelStatusCode.STATUS_TIMEOUT, msg);
    }

    @Override
    public final void onStopped(String reason) {
        logger3.d(logTag, "function = onStopped: " + reason);

        LorvevelBaseMsg msg = null;
        FlowContext manager = this.flowManager;
        FlowRequest request = manager.runningFlow;

        // With no running flow, the stop is only logged and no result is reported.
        if (request == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (request != null) {
            logger3.d(logTag, "onStopped: " + manager.runningFlow.type);
            msg = new LorvevelBaseMsg();
            // Reported under the running flow's message id. Content is "FAIL: " plus the given
            // reason.
            msg.setMessageId(manager.runningFlow.messageId);
            msg.setMsgContent("FAIL: " + reason);
        }

        updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
    }

    @Override
    public final void notifyAutoPowerOffStatus(int seconds) {
        logger3.d(logTag, "function = notifyAutoPowerOffStatus");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        // Seconds are converted to whole minutes by integer division: 150 becomes 2, and anything
        // under 60 becomes 0.
        msg.setMsgContent(seconds / 60);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    public final void doGetAudioFeatureCapability() {
        logger3.d(logTag, "doGetAudioFeatureCapability-begin");

        Mmi158xManager handler = this.audioFeatureHandler;
        // Enqueue first, then poll. Without the poll the step would wait until something else
        // drains the queue.
        handler.stageQueue.offer(new MmiStageStep(handler, 0));
        handler.pollStageQueue();
        logger3.d(logTag, "doGetAudioFeatureCapability-end");
    }

    /**
     * Every request method below follows the same pattern: arguments go into a payload keyed by
     * string, and the flow is queued with addFlow. The outcome is reported later through
     * updateResult under the flow's message id. Payload keys are matched as exact strings, so
     * changing a key's spelling on one side only breaks the lookup.
     */
    @Override
    public final void playLeAudioBisSubGroup(
            LorvevelLeAudioSubGroup lorvevelLeAudioSubGroup,
            LorvevelDeviceListener listener
    ) {
        HashMap payload = new HashMap();
        payload.put("KEY_BIS_PLAY_SBUGROUP", lorvevelLeAudioSubGroup);

        FlowRequest request = new FlowRequest(FlowType.PLAY_SUBGROUP_BIS,
                LorvevelMessageID.LEAUDIO_PLAY_BIS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void onAncTurnOff() {
        logger3.d(logTag, "OnAncTurnOff");

        FlowContext manager = this.flowManager;
        FlowRequest request = manager.runningFlow;

        if (request == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        // Expects the running flow's params to hold an Integer under ANC_PASSTHRU_FILTER, as
        // setAncSetting stores it. If the key is missing, the unboxing throws instead of
        // returning. Success is reported only for filter 0. Any other filter reports nothing here.
        if (((Integer) request.params.get("ANC_PASSTHRU_FILTER")).intValue() == 0) {
            // The reported status is the shared ancSettings instance, wrapped as a one-element
            // list.
            LinkedList linkedList = new LinkedList();
            linkedList.add(ancSettings);

            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(linkedList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    public final void doGetAutoPlayPauseStatus() {
        logger3.d(logTag, "function = doGetAutoPlayPauseStatus-begin");
        MessageUtils.enqueueAndNotify(
                audioSettingsController,
                4,
                audioSettingsController.notifyTarget
        );
        logger3.d(logTag, "function = doGetAutoPlayPauseStatus-end");
    }

    @Override
    public final void notifySidetoneLevel(short level) {
        logger3.d(logTag, "function = notifySidetoneLevel");
        // Pairs the reported level with the current value of isRunning at the moment of the
        // notification.
        LorvevelSidetoneInfo info = new LorvevelSidetoneInfo(isRunning, level);
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SIDETONE_STATUS);
        msg.setMsgContent(info);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    public final void doGetAutoPowerOffStatus() {
        logger3.d(logTag, "function = doGetAutoPowerOffStatus-begin");

        MessageUtils.enqueueAndNotify(
                audioSettingsController,
                1,
                audioSettingsController.notifyTarget
        );

        logger3.d(logTag, "function = doGetAutoPowerOffStatus-end");
    }

    @Override
    public final void resetGestureStatus(int value, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("RESET_GESTURE", value);

        // Shares the GESTURE_STATUS message id with setGestureStatus, so results of both arrive
        // under the same id.
        FlowRequest request = new FlowRequest(FlowType.RESET_GESTURE_STATUS,
                LorvevelMessageID.GESTURE_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void resetLeAudioBis(LorvevelDeviceListener listener) {
        FlowRequest request = new FlowRequest(FlowType.RESET_BIS, LorvevelMessageID.LEAUDIO_BIS_RESET, listener);
        flowManager.addFlow(request);
    }

    @Override
    public final void restoreAncUserTriggerCoef(LorvevelDeviceListener listener) {
        logger3.d(logTag, "restoreAncUserTriggerCoef-begin");
        // Uses ANC_USER_TRIGGER_STATUS, the same id as setEarCanalCompensationStatus.
        FlowRequest request = new FlowRequest(FlowType.RESTORE_ANC_USER_TRIGGER_COEF,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener);

        flowManager.addFlow(request);
        logger3.d(logTag, "restoreAncUserTriggerCoef-end");
    }

    @Override
    public final void resumeDsp(boolean left, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("KEY_DSP_RESUME_LEFT_ROLE", left);

        FlowRequest request = new FlowRequest(FlowType.RESUME_DSP,
                LorvevelMessageID.DSP_RESUME, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void notifyCustomCommandResponse(byte[] data) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
        // The response bytes are passed through unchanged under SEND_CUSTOM_CMD, the same id used
        // by sendCustomCommand.
        msg.setMsgContent(data);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    public final void doGetBatteryInfo(FlowRequest request) {
        logger3.d(logTag, "function = doGetBatteryInfo-begin");

        // The agent is always queued. The partner is queued after it only when request.isCompleted
        // is set.
        byte id = DeviceRole2.AGENT.getId();
        MmiManager handler = this.ancHandler;
        handler.queueAgentRequest(id);

        if (request.isCompleted) {
            handler.queueAgentRequest(DeviceRole2.PARTNER.getId());
        }

        logger3.d(logTag, "function = doGetBatteryInfo-end");
    }

    @Override
    public final void scanLeAudioBroadcastSource(int scanMode, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("KEY_BIS_SCAN_MODE", scanMode);

        FlowRequest request = new FlowRequest(FlowType.SCAN_BROADCAST_SOURCE_BIS,
                LorvevelMessageID.LEAUDIO_SCAN_BROADCAST_SOURCE, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void selectLeAudioBroadcastSource(
            LorvevelLeAudioBroadcastSource lorvevelLeAudioBroadcastSource,
            LorvevelDeviceListener listener
    ) {
        HashMap payload = new HashMap();
        payload.put("KEY_BIS_BROADCAST_SOURCE", lorvevelLeAudioBroadcastSource);

        FlowRequest request = new FlowRequest(FlowType.SELECT_BROADCAST_SOURCE_BIS,
                LorvevelMessageID.LEAUDIO_SELECT_BROADCAST_SOURCE, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void sendCustomCommand(LorvevelCmdSettings cmdSettings,
                                        LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        // The command and the response type are taken from cmdSettings when queued. The reply
        // comes back through notifyCustomCommandResponse.
        payload.put("SEND_CUSTOM_CMD", cmdSettings.getCommand());
        payload.put("RESP_CUSTOM_TYPE", cmdSettings.getRespType());

        FlowRequest request = new FlowRequest(FlowType.SEND_CUSTOM_CMD,
                LorvevelMessageID.SEND_CUSTOM_CMD, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int status, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADAPTIVE_EQ_DETECTION_STATUS", status);

        FlowRequest request = new FlowRequest(FlowType.SET_ADAPTIVE_EQ_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int status,
                                                           LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS", status);

        FlowRequest request = new FlowRequest(FlowType.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int status,
                                                         LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS", status);

        FlowRequest request = new FlowRequest(FlowType.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdvancedPassthroughStatus(int status,
                                                   LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADVANCED_PASSTHROUGH_STATUS", status);

        FlowRequest request = new FlowRequest(FlowType.SET_ADVANCED_PASSTHROUGH_STATUS,
                LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAncSetting(LorvevelAncSettings anc, boolean saveToFlash,
                                    LorvevelDeviceListener listener) {
        HashMap payload;

        logger3.d(logTag, "function = setAncSetting-begin");

        // Sync mode is 2 when the firmware reports ANC sync support, otherwise -1.
        int i = this.flowManager.featureCapabilities.isAncSyncModeSupport() ? 2 : -1;

        if (i != -1) {
            logger3.d(logTag, "use new fw, setSyncMode(2)");
        }

        // This changes the caller's settings object. It must run before the payload is built,
        // because ANC_SYNC_MODE below is read back through getSyncMode.
        anc.setSyncMode(i);

        payload = new HashMap();
        // ANC_PASSTHRU_FILTER is read back by onAncTurnOff while this flow is running.
        payload.put("ANC_PASSTHRU_FILTER", anc.getFilter());
        payload.put("ANC_PASSTHRU_GAIN", anc.getGain());
        payload.put("ANC_SAVE_OR_NOT", saveToFlash);
        payload.put("ANC_FILTER_MODE", anc.getAncMode());
        payload.put("ANC_SYNC_MODE", anc.getSyncMode());

        this.flowManager.addFlow(new FlowRequest(
                FlowType.SET_ANC_SETTINGS,
                LorvevelMessageID.ANC_STATUS,
                payload,
                listener
        ));

        logger3.d(logTag, "function = setAncSetting-end");
    }

    @Override
    public final void setAutoPlayPauseStatus(boolean enableOrNot, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setAutoPlayPauseStatus: enableOrNot: " + enableOrNot);

        HashMap payload = new HashMap();
        payload.put("AUTO_PAUSE_ONOFF", enableOrNot);

        FlowRequest request = new FlowRequest(FlowType.SET_AUTO_PLAY_PAUSE_STATUS,
                LorvevelMessageID.AUTO_PAUSE, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setAutoPowerOffStatus(int status, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setAutoPowerOffStatus: autoPowerOff: " + status);

        HashMap payload = new HashMap();
        payload.put("AUTO_POWER_OFF_INTERVAL", status);

        FlowRequest request = new FlowRequest(FlowType.SET_AUTO_POWER_OFF_STATUS,
                LorvevelMessageID.AUTO_POWER_OFF, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setDeviceLink(byte[] macAddress, int type, LorvevelDeviceListener listener) {
        // Only logs. No flow is queued and the listener receives no result.
        logger3.e(logTag, "error = Not Support");
    }

    @Override
    public final void setDeviceName(String name, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("DEVICE_NAME", name);

        FlowRequest request = new FlowRequest(FlowType.SET_DEVICE_NAME,
                LorvevelMessageID.DEVICE_NAME, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setEarCanalCompensationStatus(
            LorvevelEarCanalCompensationInfo lorvevelEarCanalCompensationInfo,
            LorvevelDeviceListener listener
    ) {
        logger3.d(logTag, "setEarCanalCompensationStatus-begin");
        HashMap payload = new HashMap();
        payload.put("EAR_CANAL_COMPENSATION_STATUS", lorvevelEarCanalCompensationInfo);

        // Results arrive under ANC_USER_TRIGGER_STATUS, which restoreAncUserTriggerCoef also uses.
        // The info object itself is placed in the payload, not its fields.
        FlowRequest request = new FlowRequest(FlowType.SET_EAR_CANAL_COMPENSATION_STATUS,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS, payload, listener);

        this.flowManager.addFlow(request);
        logger3.d(logTag, "setEarCanalCompensationStatus-end");
    }

    @Override
    public final void setEnvironmentDetectionStatus(int status, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setEnvironmentDetectionStatus");

        HashMap payload = new HashMap();
        payload.put("KEY_ENVIRONMENT_DETECTION_STATUS", status);

        FlowRequest request = new FlowRequest(FlowType.SET_ENVIRONMENT_DETECTION_STATUS,
                LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setFindMyBuds(int deviceChannel, int status, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("DEVICE_CHANNEL", deviceChannel);
        payload.put("BEHAVIOR", status);

        FlowRequest request = new FlowRequest(FlowType.SET_FIND_MY_BUDS,
                LorvevelMessageID.FIND_ME_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setFullAdaptiveAncStatus(
            int fullAdaptiveAncIndex,
            LorvevelFullAdaptiveAncInfo lorvevelFullAdaptiveAncInfo,
            LorvevelDeviceListener listener
    ) {
        HashMap payload = new HashMap();
        // Each getter is called now, at queue time, so the payload holds the values returned at
        // this moment.
        payload.put("KEY_FULL_ADAPTIVE_ANC_INDEX", fullAdaptiveAncIndex);
        payload.put("KEY_FULL_ADAPTIVE_ANC_MODE", lorvevelFullAdaptiveAncInfo.getMode());
        payload.put(
                "KEY_FULL_ADAPTIVE_ANC_POWER_SAVING_MODE",
                lorvevelFullAdaptiveAncInfo.getPowerSavingMode()
        );
        payload.put(
                "KEY_FULL_ADAPTIVE_ANC_ACTIVE_RATE",
                lorvevelFullAdaptiveAncInfo.getActiveRate()
        );
        payload.put(
                "KEY_FULL_ADAPTIVE_ANC_PASSIVE_RATE",
                lorvevelFullAdaptiveAncInfo.getPassiveRate()
        );
        payload.put(
                "KEY_FULL_ADAPTIVE_ANC_FREEZE_ENGINEERING_MODE",
                lorvevelFullAdaptiveAncInfo.getFreezeEngineeringMode()
        );
        payload.put(
                "KEY_FULL_ADAPTIVE_ANC_COEF_UPDATE_TIME",
                lorvevelFullAdaptiveAncInfo.getCoefficientUpdateTime()
        );

        FlowRequest request = new FlowRequest(FlowType.SET_FULL_ADAPTIVE_ANC_STATUS,
                LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setGameChatMixRatio(final int ratio, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setGameChatMixRatio");

        HashMap payload = new HashMap();
        payload.put("KEY_GAME_CHAT_MIX_RATIO", ratio);

        FlowRequest request = new FlowRequest(FlowType.SET_GAME_CHAT_MIX_RATIO,
                LorvevelMessageID.GAME_CHAT_MIX_RATIO, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setGameMicVolume(int micVolume, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setGameMicVolume");

        HashMap payload = new HashMap();
        payload.put("KEY_GAME_MIC_VOLUME", micVolume);

        FlowRequest request = new FlowRequest(FlowType.SET_GAME_MIC_VOLUME,
                LorvevelMessageID.GAME_MIC_VOLUME, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setGestureStatus(
            List list,
            LorvevelDeviceListener listener
    ) {
        HashMap payload = new HashMap();
        payload.put("GESTURELIST", list);

        FlowRequest request = new FlowRequest(FlowType.SET_GESTURE_STATUS,
                LorvevelMessageID.GESTURE_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setLeAudioBroadcastCode(byte[] password, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("KEY_BROADCAST_CODE", password);

        FlowRequest request = new FlowRequest(FlowType.SET_BROADCAST_CODE,
                LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setMultiAIStatus(int status, LorvevelDeviceListener listener) {
        HashMap payload;

        logger3.d(logTag, "function = setMultiAIStatus-begin");
        payload = new HashMap();
        payload.put("MULTIAI", status);

        FlowRequest request = new FlowRequest(FlowType.SET_MULTI_AI_STATUS,
                LorvevelMessageID.MULTI_AI_STATUS, payload, listener);

        this.flowManager.addFlow(request);
        logger3.d(logTag, "function = setMultiAIStatus-end");
    }

    @Override
    public final void setNvkeyInfo(LorvevelNvkeyInfo lorvevelNvkeyInfo, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("KEY_NVKEY_RESP_NVID_INFO", lorvevelNvkeyInfo);

        FlowRequest request = new FlowRequest(FlowType.SET_NVKEY_RESP_NVID,
                LorvevelMessageID.NVKEY_RESP_NVID, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setPairingModeState(int mode, LorvevelDeviceListener listener) {
        // Only logs. No flow is queued and the listener receives no result.
        logger3.e(logTag, "error = Not Support");
    }
}
