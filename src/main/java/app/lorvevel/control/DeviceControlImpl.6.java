package app.lorvevel.control;

import android.media.MediaPlayer;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.google.gson.Gson;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.ProtocolListener;
import app.lorvevel.dispatch.LorvevelCallbackTask;
import app.lorvevel.feature.AudioFeatureCallback;
import app.lorvevel.feature.Mmi158xManager;
import app.lorvevel.gesture.GestureEntry;
import app.lorvevel.settings.AudioSettingsController;
import app.lorvevel.settings.AudioSettingsListener;
import app.mmi.AncHandlerCallback;
import app.mmi.MmiManager;
import app.mmi.api.LorvevelMmiMgrApi;
import anc.command.AdaptiveEqIndexCmd;
import anc.command.GetAdaptiveEqStatusCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public final class DeviceControlImpl extends FlowControlBase
        implements LorvevelDeviceControl, AncHandlerCallback, AudioSettingsListener, AudioFeatureCallback, ProtocolListener {

    public final LorvevelLogger logger3;
    public final LorvevelDevice agentDevice;
    public final LorvevelDevice partnerDevice;
    public final LorvevelAncSettings ancSettings;
    public final byte[] agentFullAncData;
    public final MmiManager ancHandler;
    public final AudioSettingsController audioSettingsController;
    public final FlowContext flowManager;
    public final AncManager adaptiveEqHandler;
    public final Mmi158xManager audioFeatureHandler;
    public final String logTag;

    public MediaPlayer mediaPlayer;

    /**
     * Written by notifyPartnerIsExisting and read when adaptive EQ requests are built and run. It
     * is volatile so those threads see the latest write.
     */
    public volatile boolean partnerExisting;

    public volatile int deviceChannel;

    public LorvevelEarCanalCompensationInfo earCanalCompensationInfo;


    /**
     * Delivers the running flow's result and moves the queue on. The lock is tried at once, then
     * waited on for up to 3000 ms. If it is not obtained in that time, no callback is sent, but
     * the next flow is still started.
     */
    public final void updateResult(LorvevelStatusCode error, LorvevelBaseMsg msg) {
        logger3.d(logTag, "function = updateResult");
        logger3.d(logTag, "result = " + new Gson().toJson(msg));
        try {
            if (flowManager.flowLock.tryLock()
                    || flowManager.flowLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                if (flowManager.runningFlow != null) {
                    // Each result gets a new thread, so a listener callback may still be running
                    // after the next flow below has started.
                    Thread t = new Thread(new LorvevelCallbackTask(this, flowManager.runningFlow, error, msg, 4));
                    t.start();

                    // sealing check with music needs a follow-up task once the result is delivered
                    if (null != flowManager.runningFlow.type
                            && flowManager.runningFlow.type
                            == FlowType.GET_SEALING_STATUS_WITH_MUSIC) {
                        Thread t2 = new Thread(new CancelCommandTask(1, this));
                        t2.start();
                    }
                }
            }
        } catch (Exception e) {
            logger3.e(e);
        } finally {
            flowManager.flowLock.unlock();
        }
        // Runs outside the lock, even when no flow was running or no callback was sent. Every
        // notification that reaches updateResult therefore advances the queue.
        flowManager.runNextFlow();
    }

    @Override
    public final void notifyPartnerIsExisting(boolean exist) {
        logger3.d(logTag, "function = notifyPartnerIsExisting");
        this.partnerExisting = exist;
        // scanning mirrors the partner flag. It is set before the flow check, so it holds even
        // when no request is waiting.
        flowManager.scanning = this.partnerExisting;

        // Only a pending TWS status request is answered. For other flows the flag is just stored
        // for later adaptive EQ requests.
        if (flowManager.runningFlow != null) {
            if (flowManager.runningFlow.type == FlowType.GET_TWS_CONNECT_STATUS) {
                LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
                baseMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
                baseMsg.setMsgContent(Boolean.valueOf(partnerExisting));
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
            }
        } else {
            logger3.d(logTag, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifyAdaptiveEqStatus(byte status, byte mode) {
        logger3.d(logTag, "notifyAdaptiveEqStatus");

        // This notification never calls updateResult. It neither completes nor advances any flow;
        // it only logs.
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        // Warns only for status 0 with a mode other than 1. Status 0 with mode 1 passes silently.
        if (status == 0 && mode != 1) {
            logger3.e(logTag, "warning = adaptive EQ status is not on (0x01).");
        }
    }

    /**
     * Like every getter below, this only queues a FlowRequest and nothing is sent to the device
     * yet. The callback gets its answer later through updateResult, in queue order.
     */
    @Override
    public final void getFullAdaptiveAncStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_FULL_ADAPTIVE_ANC_STATUS,
                        LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getFullAdaptiveAncPerformance(int index, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        // The index travels in the flow params under this key, so the key string must match what
        // the running flow reads.
        extraInfo.put("KEY_FULL_ADAPTIVE_ANC_INDEX", index);

        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_FULL_ADAPTIVE_ANC_PERFORMANCE,
                        LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getSealingStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_SEALING_STATUS,
                        LorvevelMessageID.SEALING_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    /**
     * Shares the SEALING_STATUS message id with getSealingStatus. Only the flow type tells them
     * apart, and updateResult keys its follow-up task on that type.
     */
    @Override
    public final void getSealingStatusWithMusic(String path, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("SEALING_MUSIC_PATH", path);

        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_SEALING_STATUS_WITH_MUSIC,
                        LorvevelMessageID.SEALING_STATUS,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getGestureStatus(int action, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("GESTURE", action);

        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_GESTURE_STATUS,
                        LorvevelMessageID.GESTURE_STATUS,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getTouchStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_TOUCH_STATUS,
                        LorvevelMessageID.TOUCH_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getEnvironmentDetectionStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getEnvironmentDetectionStatus");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ENVIRONMENT_DETECTION_STATUS,
                        LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getEnvironmentDetectionInfo(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getEnvironmentDetectionInfo");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ENVIRONMENT_DETECTION_INFO,
                        LorvevelMessageID.ENVIRONMENT_DETECTION_INFO,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getGameChatMixRatio(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getGameChatMixRatio");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_GAME_CHAT_MIX_RATIO,
                        LorvevelMessageID.GAME_CHAT_MIX_RATIO,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getGameMicVolume(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getGameMicVolume");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_GAME_MIC_VOLUME,
                        LorvevelMessageID.GAME_MIC_VOLUME,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAutoPowerOffStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getAutoPowerOffStatus");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_AUTO_POWER_OFF_STATUS,
                        LorvevelMessageID.AUTO_POWER_OFF,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getSidetoneState(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getSidetoneStatus");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_SIDETONE_STATUS,
                        LorvevelMessageID.SIDETONE_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAutoPlayPauseStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getAutoPlayPauseStatus");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_AUTO_PLAY_PAUSE_STATUS,
                        LorvevelMessageID.AUTO_PAUSE,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getWindDetectionStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getWindDetectionStatus");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_WIND_DETECTION_STATUS,
                        LorvevelMessageID.WIND_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ADAPTIVE_EQ_DETECTION_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqInfo(LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        // A snapshot taken at request time. doGetAdaptiveEqInfo replaces it with the value current
        // when the flow actually runs.
        extraInfo.put("PARTNER_EXIST", partnerExisting);

        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ADAPTIVE_EQ_INDEX,
                        LorvevelMessageID.ADAPTIVE_EQ_INDEX,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdvancedPassthroughStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ADVANCED_PASSTHROUGH_STATUS,
                        LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAncSetting(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getAncSetting-begin");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_ANC_SETTINGS,
                        LorvevelMessageID.ANC_STATUS,
                        callback);
        flowManager.addFlow(flow);
        logger3.d(logTag, "function = getAncSetting-end");
    }

    @Override
    public final void getAudioFeatureCapability(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_AUDIO_FEATURE_CAPABILITY,
                        LorvevelMessageID.LORVEVEL_FEATURE_CAPABILITIES,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getBatteryInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_BATTERY_INFO,
                        LorvevelMessageID.BATTERY_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getDeviceInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_DEVICE_INFO,
                        LorvevelMessageID.DEVICE_INFO,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getEarCanalCompensationStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "getEarCanalCompensationStatus-begin");
        // Requested with the ANC_USER_TRIGGER_STATUS id. The result is reported under
        // EAR_CANAL_COMPENSATION_STATUS by notifyEarCanalCompensationStatus.
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_EAR_CANAL_COMPENSATION_STATUS,
                        LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                        callback);
        flowManager.addFlow(flow);
        logger3.d(logTag, "getEarCanalCompensationStatus-end");
    }

    @Override
    public final void getFindMyBuds(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_FIND_MY_BUDS,
                        LorvevelMessageID.FIND_ME_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getLeAudioBisState(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_BIS_STATE,
                        LorvevelMessageID.LEAUDIO_GET_BIS_STATE,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getMultiAIStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getMultiAIStatus-begin");
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_MULTI_AI_STATUS,
                        LorvevelMessageID.MULTI_AI_STATUS,
                        callback);
        flowManager.addFlow(flow);
        logger3.d(logTag, "function = getMultiAIStatus-end");
    }

    @Override
    public final void getNvkeyInfo(boolean isLeftRole, short nvId, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        // Both the role and the NV id travel as params, so the key strings must match what the
        // running flow reads.
        extraInfo.put("KEY_NVKEY_RESP_NVID_LEFT_ROLE", isLeftRole);
        extraInfo.put("KEY_NVKEY_RESP_NVID_ID", nvId);

        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_NVKEY_RESP_NVID,
                        LorvevelMessageID.NVKEY_RESP_NVID,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getRunningOTAInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_RUNNING_OTA_INFO,
                        LorvevelMessageID.FOTA_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getShareModeState(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_SHARE_MODE_STATE,
                        LorvevelMessageID.SHARE_MODE_STATE,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getSmartSwitchStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_SMART_SWITCH_STATUS,
                        LorvevelMessageID.SMART_SWITCH_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getTwsConnectStatus(LorvevelDeviceListener callback) {
        // Answered by notifyPartnerIsExisting, which completes the flow when it is the running
        // one.
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_TWS_CONNECT_STATUS,
                        LorvevelMessageID.TWS_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getWindInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        FlowType.GET_WIND_INFO,
                        LorvevelMessageID.WIND_INFO,
                        callback);
        flowManager.addFlow(flow);
    }

    /**
     * Runs when the queued GET_ADAPTIVE_EQ_INDEX flow executes. The PARTNER_EXIST param is
     * overwritten with the current flag, replacing the value captured when the request was made.
     * The local copy decides whether a second command is queued.
     */
    public final void doGetAdaptiveEqInfo(FlowRequest flowRequest) {
        logger3.d(logTag, "doGetAdaptiveEqInfo-begin");
        logger3.d(logTag, "mIsPartnerExisting = " + partnerExisting);
        flowRequest.params.put("PARTNER_EXIST", partnerExisting);
        AncManager handler = adaptiveEqHandler;
        boolean partner = partnerExisting;
        ConcurrentLinkedQueue queue = handler.commandQueue;
        // All commands are queued before executeNextCommand. That way the handler sees the full
        // sequence, agent index first, when it starts.
        queue.offer(new AdaptiveEqIndexCmd(handler, 0));
        // the partner's index is only requested when a partner is connected
        if (partner) {
            queue.offer(new AdaptiveEqIndexCmd(handler, 1));
        }
        handler.executeNextCommand();
        logger3.d(logTag, "doGetAdaptiveEqInfo-end");
    }

    public final void doGetAdaptiveEqDetectionStatus() {
        logger3.d(logTag, "doGetAdaptiveEqDetectionStatus-begin");
        AncManager handler = adaptiveEqHandler;
        ConcurrentLinkedQueue queue = handler.commandQueue;
        // Order matters: the command with 2 runs before the one with 1, because the queue is FIFO.
        // Execution starts only after both are queued.
        queue.offer(new GetAdaptiveEqStatusCmd(handler, 2));
        queue.offer(new GetAdaptiveEqStatusCmd(handler, 1));
        handler.executeNextCommand();
        logger3.d(logTag, "doGetAdaptiveEqDetectionStatus-end");
    }

    public final void doGetAdaptiveEqDetectionRuntimeStatus() {
        logger3.d(logTag, "doGetAdaptiveEqDetectionRuntimeStatus-begin");
        AncManager handler = adaptiveEqHandler;
        handler.commandQueue.offer(new GetAdaptiveEqStatusCmd(handler, 0));
        handler.executeNextCommand();
        logger3.d(logTag, "doGetAdaptiveEqDetectionRuntimeStatus-end");
    }

    public final void doGetAdaptiveEqOutOfEarDetectionStatus() {
        logger3.d(logTag, "doGetAdaptiveEqOutOfEarDetectionStatus-begin");
        AncManager handler = adaptiveEqHandler;
        // Uses AdaptiveEqIndexCmd, not GetAdaptiveEqStatusCmd, with 2 as its argument.
        handler.commandQueue.offer(new AdaptiveEqIndexCmd(handler, 2));
        handler.executeNextCommand();
        logger3.d(logTag, "doGetAdaptiveEqOutOfEarDetectionStatus-end");
    }

    @Override
    public final void notifyAutoPauseStatus(byte status) {
        // No running-flow check here. With no flow, updateResult sends no callback but still
        // starts the next flow.
        LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
        baseMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);
        // 0xFF reports a failure
        if (status == -1) {
            updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
        } else {
            // Any value other than 0 and 0xFF counts as enabled, so 0x01 and 0x02 both report
            // true.
            boolean enable = (status != 0);
            baseMsg.setMsgContent(Boolean.valueOf(enable));
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
    }

    @Override
    public final void notifyPassThruPureGain(short pureGain) {
        // The log text names a different function than this method.
        logger3.d(logTag, "function = notifySetAncPassThruPureGainOnly");
        // A gain arriving with no running flow is dropped. Otherwise it completes whatever flow is
        // running, whatever its type.
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
        baseMsg.setMessageId(LorvevelMessageID.PURE_ANC_GAIN);
        baseMsg.setMsgContent(Short.valueOf(pureGain));
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
    }

    @Override
    public final void notifyEvent() {}

    @Override
    public final void notifyEarCanalCompensationStatus(byte notify, byte status, byte default_mode) {
        logger3.d(logTag, "notifyEarCanalCompensationStatus");

        // Only the GET and SET ear canal flows react. Under any other running flow, or none, the
        // notification is dropped without a result.
        if (flowManager.runningFlow != null
                && flowManager.runningFlow.type
                == FlowType.GET_EAR_CANAL_COMPENSATION_STATUS) {
            // earCanalCompensationInfo must be set before either ear canal flow runs. It is
            // updated in place, and the same object is sent as the result.
            earCanalCompensationInfo.setEarCanalCompensationStatus(notify);
            earCanalCompensationInfo.setEarCanalCompensationFilter(toAncFilterIndex(status));
            earCanalCompensationInfo.setDefaultFilter(toAncFilterIndex(default_mode));

            // On/off is derived, not reported. It is 1 only when the current filter equals the
            // filter mapped from status and notify is 1. For example, notify 1 with a matching
            // filter gives 1; notify 0 gives 0 whatever the filter.
            if (earCanalCompensationInfo.getFilter() == toAncFilterIndex(status)
                    && notify == 1) {
                earCanalCompensationInfo.setEarCanalCompensationOnOff(1);
            } else {
                earCanalCompensationInfo.setEarCanalCompensationOnOff(0);
            }

            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
            baseMsg.setMsgContent(earCanalCompensationInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        } else if (flowManager.runningFlow != null
                && flowManager.runningFlow.type
                == FlowType.SET_EAR_CANAL_COMPENSATION_STATUS) {
            earCanalCompensationInfo.setEarCanalCompensationStatus(notify);
            earCanalCompensationInfo.setEarCanalCompensationFilter(toAncFilterIndex(status));
            earCanalCompensationInfo.setDefaultFilter(toAncFilterIndex(default_mode));

            // turning compensation on requires a finished ear canal test
            if (earCanalCompensationInfo.getEarCanalCompensationOnOff() != 1 || notify == 1) {
                // Reached when compensation is off, or when it is on and notify is 1. On applies
                // the reported status as the ANC mode; off restores default_mode. No result is
                // sent on this path.
                if (earCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                    adaptiveEqHandler.setAncMode(status);
                } else {
                    adaptiveEqHandler.setAncMode(default_mode);
                }
            } else {
                // Reached when compensation is on but notify is not 1. The flow fails with a text
                // message as content instead of an LorvevelEarCanalCompensationInfo.
                LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
                baseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                baseMsg.setMsgContent("Please do ear canal testing first.");
                updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
            }
        }
    }

    @Override
    public final void checkRunningFlowState() {
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifySetKeyMap() {
        logger3.d(logTag, "function = notifySetKeyMap");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
        }
    }

    @Override
    public final LorvevelMmiMgrApi getLorvevelMmiMgr() {
        return ancHandler;
    }

    @Override
    public final void notifyAncData(byte[] data) {
        // Stores the data on the shared settings object without sending a result. The running flow
        // is neither completed nor advanced here.
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }
        ancSettings.setAncData(data);
    }

    /**
     * Copies in order, one entry per gesture. An empty list gives an empty list, and a null list
     * throws NullPointerException.
     */
    public final ArrayList<LorvevelGestureSettings> convertToGestureSettings(List<GestureEntry> gestures) {
        ArrayList<LorvevelGestureSettings> result = new ArrayList<>();
        for (int i = 0; i < gestures.size(); i++) {
            result.add(new LorvevelGestureSettings(gestures.get(i).gestureId, gestures.get(i).actionId));
        }
        return result;
    }

    /**
     * The inverse of convertToGestureSettings, with the same order and the same empty and null
     * behaviour.
     */
    public final ArrayList<GestureEntry> convertToGestureList(List<LorvevelGestureSettings> gestures) {
        ArrayList<GestureEntry> result = new ArrayList<>();
        for (int i = 0; i < gestures.size(); i++) {
            result.add(new GestureEntry(gestures.get(i).getGestureId(), gestures.get(i).getActionId()));
        }
        return result;
    }

    @Override
    public final void getLinkHistory(LorvevelDeviceListener callback) {
        // Only logs. The callback is never invoked, and no flow is queued.
        logger3.e(logTag, "error = Not Support");
    }

    @Override
    public final void getPairingModeState(LorvevelDeviceListener callback) {
        // Only logs. The callback is never invoked, and no flow is queued.
        logger3.e(logTag, "error = Not Support");
    }
}
