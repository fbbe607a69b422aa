package app.lorvevel.control;

import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelPBPInfo;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import command.CommandFrame;
import device.DeviceRole2;
import feature.AudioFeatureCallback;
import gesture.GestureEntry;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import app.mmi.AncHandlerCallback;
import settings.AudioSettingsListener;
import utils.ByteUtils;

/**
 * Implementation of the {@link LorvevelDeviceControl} API.
 */
public final class DeviceControlImpl extends FlowControlBase implements LorvevelDeviceControl, AncHandlerCallback, AudioSettingsListener, AudioFeatureCallback, ProtocolListener {
    public final String TAG;
    public final LorvevelLogger logger;

    /*
     * Configuration
     */
    // agent and partner device
    public final LorvevelDevice agentDevice;
    public final LorvevelDevice partnerDevice;
    /**
     * This decides whether the agent's sealing byte is reported as the right side or the left.
     */
    public volatile boolean agentRight;
    /**
     * When set, agent reports wait for the partner before a result is sent.
     */
    public volatile boolean partnerExisting;

    // Set once the partner has reloaded its NV after an AI setting change
    public volatile boolean flagQ;

    // -----------------------------------------------------
    // Save flow related data here.
    // -----------------------------------------------------
    public volatile int aiIndex;

    public volatile int currentStep;

    // -----------------------------------------------------

    public final byte[] agentFullAncData;
    public final LorvevelAncSettings ancSettings;
    public LorvevelEarCanalCompensationInfo earCanalCompensationInfo;

    public final FlowContext flowManager;

    @Override
    public final void onBattery(byte role, byte level) {
        logger.d(TAG, "function = OnBattery: role: " + role + "; level: " + level);

        if (flowManager.runningFlow == null) {
            logger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // An agent report waits for the partner when the flow asks for both; other roles are not reported
        boolean report = true;
        // A partner report is always reported. An agent report is reported only when the flow does
        // not wait for the partner. Any other role is not reported.
        if (role == DeviceRole2.AGENT.getId()
                ? flowManager.runningFlow.needPartnerResponse
                : role != DeviceRole2.PARTNER.getId()) {
            report = false;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setBatteryInfo(level);
            if (report) {
                // When the agent reports alone, the partner level is set to -1 so the result does
                // not carry an earlier partner level.
                partnerDevice.setBatteryInfo(-1);
            }
        } else {
            // Every role other than the agent, including unknown ones, is stored as the partner's
            // level.
            partnerDevice.setBatteryInfo(level);
        }

        // Only a GET_BATTERY_INFO flow produces a result here. For other flows the levels are only
        // stored.
        if (report && flowManager.runningFlow.type == FlowType.GET_BATTERY_INFO) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(agentDevice.getBatteryInfo());
            batteryInfo.setSlaveLevel(partnerDevice.getBatteryInfo());
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            msg.setMsgContent(batteryInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    @Override
    public final void onFirmwareInfo(byte deviceStatus, String chipModel, String swVer) {
        logger.d(TAG, "function = notifyFwInfo: role: " + deviceStatus);

        LorvevelDeviceInfoMsg msg;
        if (deviceStatus == DeviceRole2.AGENT.getId()) {  // means agent
            // The chip model is stored as the Vid, and the software version is stored as both Pid
            // and Mid.
            agentDevice.setDeviceVid(chipModel);
            agentDevice.setDevicePid(swVer);
            agentDevice.setDeviceMid(swVer);
            // When a partner exists, the agent's info is held back, and the partner's report
            // returns both devices in one message.
            if (!partnerExisting) {
                LinkedList<LorvevelDevice> a2devices = new LinkedList<>();
                a2devices.add(agentDevice);
                msg = new LorvevelDeviceInfoMsg(a2devices);
            }
            else return;
        }

        else {
            partnerDevice.setDeviceVid(chipModel);
            partnerDevice.setDevicePid(swVer);
            partnerDevice.setDeviceMid(swVer);
            LinkedList<LorvevelDevice> a2devices = new LinkedList<>();
            a2devices.add(agentDevice);
            a2devices.add(partnerDevice);
            msg = new LorvevelDeviceInfoMsg(a2devices);
        }
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    /**
     * Error ids 1 to 4 have specific texts, and every other id maps to "unknown error".
     */
    public final String describeAncError(byte errorId) {
        String errorMsg;
        switch (errorId) {
            case 1:
                errorMsg = "Please turn on ANC.";
                break;
            case 2:
                errorMsg = "Please check partner status.";
                break;
            case 3:
                errorMsg = "Please check feature enable status.";
                break;
            case 4:
                errorMsg = "Please turn off PassThrough.";
                break;

            default:
                errorMsg = "unknown error";
                break;
        }

        return errorMsg;
    }

    @Override
    public final void onAdaptiveEqSuspendUpdateStatus(byte status, byte value) {
        logger.d(TAG, "notifyAdaptiveEqSuspendUpdateStatus");

        if (flowManager.runningFlow == null) {
            logger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS);
        // Status 0 succeeds with the value widened to int. Any other status fails.
        if (status == 0) {
            msg.setMsgContent((int) value);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            FlowRequest runningFlow = flowManager.runningFlow;
            // The error text is attached only when the running flow is the matching set request.
            // Otherwise the failure message has no content.
            if (runningFlow != null && runningFlow.type == FlowType.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS) {
                String errorMsg;
                switch (status) {
                    case 1:
                        errorMsg = "Please turn on Adaptive EQ.";
                        break;
                    case 2:
                        errorMsg = "Please turn off ANC.";
                        break;
                    case 3:
                        errorMsg = "Please check partner status.";
                        break;
                    case 4:
                        errorMsg = "Please check feature enable status.";
                        break;
                    default:
                        errorMsg = "unknown error";
                        break;
                }
                msg.setMsgContent(errorMsg);
            }
            updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Null or empty input gives "null". Entries (1,2) and (3,4) give "<GestureID,ActionID> <1,2>
     * <3,4> ". Every element must be a GestureEntry, or the cast in the loop throws.
     */
    public final String formatGestureList(List list) {
        String text;
        if (list != null && list.size() != 0) {
            text = "<GestureID,ActionID> ";
            for (GestureEntry entry : (List<GestureEntry>) list) {
                text = new StringBuilder().append(text).append("<")
                        .append(entry.gestureId).append(",").append(entry.actionId).append("> ").toString();
            }
        } else {
            text = "null";
        }
        return text;
    }

    @Override
    public final void onGameMicVolume(byte volume) {
        logger.d(TAG, "function = notifyGameMicVolume");
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        // This is reported without checking for a running flow.
        MessageUtils.setIdAndContent(msg, LorvevelMessageID.GAME_MIC_VOLUME, volume);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    public final LorvevelPBPInfo parsePbpInfo(byte[] data) {
        LorvevelPBPInfo pbpInfo = new LorvevelPBPInfo();
        // Null input, or input shorter than one length and one type byte, yields an LorvevelPBPInfo
        // with nothing set.
        if (data == null || data.length < 2) {
            return pbpInfo;
        }
        byte l = data[0];
        byte t = data[1];
        // position points at the type byte; the length counts the type byte and the value
        int position = 1;
        while (position < data.length) {
            // l is a signed byte, so lengths above 127 read as negative and stop parsing. A length
            // that would run past the array also stops parsing, and the records read so far are
            // kept.
            if (l < 1 || l > data.length - position) {
                break;
            }
            int valueStart = position + 1;
            position += l;
            byte[] bytes = Arrays.copyOfRange(data, valueStart, position);
            String hexValue = "L= " + l;
            logger.d(TAG, MessageUtils.logAndNewBuilder(logger, TAG, hexValue, "T= ").append(ByteUtils.byteToHex(t)).toString());
            MessageUtils.appendHexAndLog("", bytes, new StringBuilder("V= "), logger, TAG);
            switch (t) {
                case 0x30:
                    pbpInfo.name = new String(bytes, StandardCharsets.UTF_8);
                    break;
                case 0x16:
                    if (bytes.length >= 5 && (bytes[0] == 0x52) && (bytes[1] == 0x18) && (l == 0x6)) {
                        // The id is the last three value bytes in reverse order. It is set only
                        // when the record length is exactly 6.
                        pbpInfo.id = new byte[]{bytes[4], bytes[3], bytes[2]};
                        StringBuilder sb = new StringBuilder("pbpInfo.id= ");
                        MessageUtils.appendHexAndLog("", pbpInfo.id, sb, logger, TAG);
                    } else if (bytes.length >= 3 && (bytes[0] == 0x56) && (bytes[1] == 0x18)) {
                        // Only bit 0 of the third value byte is used.
                        pbpInfo.encrypted = (bytes[2] & 0x01) != 0;
                        logger.d(TAG, "pbpInfo.encrypted= " + pbpInfo.encrypted);
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
            // A length byte in the last position has no type byte after it, so parsing ends there.
            if (position < data.length) {
                l = data[position];
                position += 1;
                if (position >= data.length) {
                    break;
                }
                t = data[position];
            }
        }
        return pbpInfo;
    }

    @Override
    public final void onReloadNv(byte role, boolean success) {
        logger.d(TAG, "function = notifyReloadNv");
        FlowRequest runningFlow = flowManager.runningFlow;
        if (runningFlow == null) {
            logger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        FlowType type = runningFlow.type;
        LorvevelBaseMsg msg;
        // Reload reports for flow types other than gesture and multi-AI changes are ignored.
        if (type != FlowType.SET_GESTURE_STATUS && type != FlowType.RESET_GESTURE_STATUS) {
            if (type != FlowType.SET_MULTI_AI_STATUS) {
                return;
            }
            // A successful partner reload does not finish the flow. It only records that the
            // partner is done, and the agent's report completes the flow.
            if (role == DeviceRole2.PARTNER.getId() && success) {
                flagQ = true;
                return;
            }
            // The flow fails on any failed reload, on an unknown role, or when the agent reports
            // while a partner exists and has not yet reported success.
            if (role != DeviceRole2.AGENT.getId() || !success || partnerExisting && !flagQ) {
                logger.d(TAG, "error = notifyReloadNv: Set AI setting then reload Nv failed.");
                failFlow(flowManager.runningFlow, "Set AI setting then reload Nv failed.");
                return;
            }
            msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
            msg.setMsgContent(aiIndex);
        } else {
            logger.d(TAG, "function = notifyReloadNv: SetGestureInfo status: " + success + "; role: " + role);
            // With a partner present, the agent waits for the partner's report
            if (role == DeviceRole2.AGENT.getId() ? partnerExisting : role != DeviceRole2.PARTNER.getId()) {
                return;
            }
            if (!success) {
                String errorMsg = "SetGestureInfo has wrong status:" + success;
                logger.d(TAG, "error = notifySetGestureInfo: " + errorMsg);
                failFlow(flowManager.runningFlow, errorMsg);
                return;
            }
            // The pending gestures count as applied only after a successful reload. The reply
            // lists that same pending set.
            CommandFrame.appliedGestures = CommandFrame.pendingGestures;
            msg = new LorvevelGestureMsg(toGestureStatusList(CommandFrame.pendingGestures));
        }
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    /**
     * Converts the stored raw filter value into the position of the matching UI_ANC_FILTER
     * constant. Raw values do not line up with those positions, since 8 is skipped.
     */
    public final int getAncPassthruFilterIndex() {
        LorvevelAncSettings.UI_ANC_FILTER filter;
        int filter_pass = ancSettings.getAncPassthruFilter();
        switch (filter_pass) {
            case 0:
                filter = LorvevelAncSettings.UI_ANC_FILTER.OFF;
                break;
            case 1:
                filter = LorvevelAncSettings.UI_ANC_FILTER.ANC1;
                break;
            case 2:
                filter = LorvevelAncSettings.UI_ANC_FILTER.ANC2;
                break;
            case 3:
                filter = LorvevelAncSettings.UI_ANC_FILTER.ANC3;
                break;
            case 4:
                filter = LorvevelAncSettings.UI_ANC_FILTER.ANC4;
                break;
            case 5:
                filter = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1;
                break;
            case 6:
                filter = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2;
                break;
            case 7:
                filter = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3;
                break;
            case 9:
                filter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough1;
                break;
            case 10:
                filter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough2;
                break;
            case 11:
                filter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough3;
                break;
            case 12:
                filter = LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1;
                break;
            case 13:
                filter = LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2;
                break;
            case 14:
                filter = LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3;
                break;
            // Raw value 8 and anything outside 0..14 have no mapping and return 0.
            default:
                return 0;
        }
        return filter.ordinal();
    }

    /**
     * Only logs when no flow is running, and it changes no state.
     */
    @Override
    public final void checkFlowState()
    {
        if (flowManager.runningFlow == null)
        {
            logger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Module notifications are reported through updateGlobalResult without checking for a running
     * flow. Unknown module ids are ignored.
     */
    @Override
    public final void parseStatusNotificationIndication(int moduleId, int value) {
        if (moduleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            // The raw value must be stored first because getAncPassthruFilterIndex reads it from
            // ancSettings.
            ancSettings.setAncPassthruFilter(value);
            int anc_pass = getAncPassthruFilterIndex();
            LinkedList<LorvevelAncSettings> ancList = new LinkedList<>();
            LorvevelAncSettings pbAncSetting = new LorvevelAncSettings();
            pbAncSetting.setFilter(anc_pass);
            // ANC filters report the ANC gain, the pass-through filters report the pass-through
            // gain, and every other filter reports 0.0.
            if(anc_pass == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() ||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
                pbAncSetting.setGain(ancSettings.getAncGain());
            } else if (anc_pass == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2.ordinal()||
                    anc_pass == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3.ordinal()) {
                pbAncSetting.setGain(ancSettings.getPassthruGain());
            } else {
                pbAncSetting.setGain(0.0);
            }
            ancList.add(pbAncSetting);
            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(ancList);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) {
            // Each battery notification carries one level, and the two levels it does not carry
            // are sent as -1.
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(value);
            batteryInfo.setSlaveLevel(-1);
            batteryInfo.setBoxLevel(-1);
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            msg.setMsgContent(batteryInfo);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(-1);
            batteryInfo.setSlaveLevel(value);
            batteryInfo.setBoxLevel(-1);
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            msg.setMsgContent(batteryInfo);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(-1);
            batteryInfo.setSlaveLevel(-1);
            batteryInfo.setBoxLevel(value);
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);

            msg.setMsgContent(batteryInfo);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.TWS_STATUS);
            // Any nonzero value reports the TWS link as up, but the connector is told only for a
            // value of exactly 1.
            msg.setMsgContent(value != 0);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            getTwsConnectStatus(null);
            if (value == 1) {
                flowManager.connector.notifyTwsConnected();
            }
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setIdAndContent(msg, LorvevelMessageID.TOUCH_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADVANCED_PASSTHROUGH.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setIdAndContent(msg, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setIdAndContent(msg, LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_STATUS.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setIdAndContent(msg, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_WIND_DETECTION_STATUS.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setIdAndContent(msg, LorvevelMessageID.WIND_DETECTION_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    @Override
    public final void onLeakageDetection(byte role, byte[] data) {
        logger.d(TAG, "function = notifyLeakageDetectionStatus");

        if (flowManager.runningFlow == null)
        {
            logger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // Only role 0 is handled. Its data must be status 1 followed by exactly two sealing bytes,
        // and anything else produces no report.
        if (role == 0) {
            byte status = data[0];
            if (status == 1 && data.length == 3) {
                LorvevelSealingInfo sealingInfo = new LorvevelSealingInfo();
                // data[1] belongs to the agent's side, so agentRight decides whether it becomes
                // the right or the left value.
                if (agentRight) {
                    sealingInfo.setRightSealing((data[1] != 0) ? data[1] : 0);
                    sealingInfo.setLeftSealing((data[2] != 0) ? data[2] : 0);
                } else {
                    sealingInfo.setLeftSealing((data[1] != 0) ? data[1] : 0);
                    sealingInfo.setRightSealing((data[2] != 0) ? data[2] : 0);
                }
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.SEALING_STATUS);
                msg.setMsgContent(sealingInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        }
    }

    /**
     * The message takes the id of the given request, which must not be null, and "CANCEL: " is
     * prefixed to the text.
     */
    public final void cancelFlow(FlowRequest request, String errorMsg) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(request.messageId);
        msg.setMsgContent("CANCEL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_CANCEL, msg);
    }

    @Override
    public final void onAncStatus(byte filter, short gain) {
        logger.d(TAG, "notifyAncStatus");
        FlowRequest runningFlow = flowManager.runningFlow;
        // During an ear canal compensation query, only the filter is kept, and
        // earCanalCompensationInfo must already be set. The gain is ignored and ancSettings is
        // left unchanged.
        if (runningFlow != null && runningFlow.type == FlowType.GET_EAR_CANAL_COMPENSATION_STATUS) {
            earCanalCompensationInfo.setFilter(toUiAncFilter(filter));
        } else {
            logger.d(TAG, "function = notifyAncStatus");
            if (flowManager.runningFlow == null) {
                logger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // The gain arrives in hundredths, so 250 is stored as 2.5. The raw filter value is
            // stored unconverted.
            ancSettings.setAncGain(gain / 100.0);
            ancSettings.setAncPassthruFilter(filter);
        }
    }

    @Override
    public final void onAdaptiveEqDetectionRuntimeStatus(byte status, byte value) {
        logger.d(TAG, "notifyAdaptiveEqDetectionRuntimeStatus");
        if (flowManager.runningFlow == null) {
            logger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS);
        LorvevelStatusCode code;
        // A nonzero status fails with no content in the message.
        if (status == 0) {
            msg.setMsgContent((int) value);
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            code = LorvevelStatusCode.STATUS_FAIL;
        }
        updateResult(code, msg);
    }

    /**
     * The message takes the id of the given request, which must not be null, and "FAIL: " is
     * prefixed to the text.
     */
    public final void failFlow(FlowRequest request, String errorMsg) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(request.messageId);
        msg.setMsgContent("FAIL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
    }
}
