package app.lorvevel.control;
import app.lorvevel.anc.AncManager;
import anc.AudioFeatureCallback;
import app.lorvevel.anc.MessageUtils;
import app.mmi.AncHandlerCallback;
import audio.AudioSettingsController;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceRole;
import anc.command.AncInfoQueryCommand;
import anc.command.AncModeCommand;
import command.AncPerformanceCommand;
import data.AncCallback;
import data.EnvironmentDetectionData;
import frame.CommandFrame;
import gesture.GestureEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import app.mmi.MmiManager;
import app.lorvevel.anc.ProtocolListener;
import role.DeviceRole2;
import settings.AudioSettingsListener;
import util.ByteUtils;

/**
 * Device control implementation; requests are queued as flows and answered from device notifications.
 */
public final class DeviceControlImpl extends FlowControlBase
        implements LorvevelDeviceControl, ProtocolListener, AncHandlerCallback, AudioSettingsListener, AudioFeatureCallback {

    public final String TAG;
    public final LorvevelLogger mLogger;

    public volatile int mMyBudsDeviceChannel;
    public volatile int mMyBudsBehavior;

    /**
     * If true, current is tws, has 2 device;
     * if not, current is earbud single device.
     */
    public volatile boolean mIsPartnerExisting;

    /**
     * AI setting index reported by the Agent.
     */
    public volatile int mCurrentStep;
    public boolean mAiRunning;
    public boolean ancUserTriggerActive;

    public byte[] agentFullAncHeader;
    public final byte[] agentFullAncData;
    public byte[] lastCoefBytes;
    public final byte[] coefBuffer;

    public int agentAdaptiveEqIndex;

    public final LorvevelAncSettings ancSettings;

    public LorvevelEarCanalCompensationInfo earCanalCompensationInfo;

    public final FlowContext flowManager;

    public final LorvevelDevice mAgentDevice;
    public final LorvevelDevice mPartnerDevice;

    public final MmiManager mAncHandler;

    public final AudioSettingsController audioSettingsController;

    public final AncManager mAdaptiveEqHandler;

    @Override
    public final void setPureAncGain(double pureAncLevelValue, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setPureAncGain-begin");

        // Newer firmware supports ANC sync mode.
        int syncMode;
        // -1 is sent when sync mode is unsupported, so ANC_SYNC_MODE is always present in the
        // params.
        if (flowManager.featureCapabilities.isAncSyncModeSupport()) {
            mLogger.d(TAG, "use new fw, setSyncMode(2)");
            syncMode = 2;
        } else {
            syncMode = -1;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("ANC_PASSTHRU_GAIN", pureAncLevelValue);
        params.put("ANC_SYNC_MODE", syncMode);

        FlowRequest flow = new FlowRequest(
                FlowType.SET_PURE_ANC_GAIN, LorvevelMessageID.PURE_ANC_GAIN, params, listener);
        flowManager.addFlow(flow);

        mLogger.d(TAG, "function = setPureAncGain-end");
    }

    @Override
    public final void setShareMode(byte mode, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SHARE_MODE_ONOFF", mode);

        FlowRequest flow = new FlowRequest(
                FlowType.SET_SHARE_MODE, LorvevelMessageID.SHARE_MODE_STATE, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void setSidetoneState(LorvevelSidetoneInfo info, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setSidetoneStatus: isOn: " + info.isOn()
                + "; level: " + (int) info.getLevel());

        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_SIDETONE_INFO", info);

        FlowRequest flow = new FlowRequest(
                FlowType.SET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void setSmartSwitchStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SMART_SWITCH_STATUS", status);

        FlowRequest flow = new FlowRequest(
                FlowType.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void setTouchStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("TOUCH_STATUS", status);

        FlowRequest flow = new FlowRequest(
                FlowType.SET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void setWindDetectionStatus(int status, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setWindDetectionStatus");

        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_WIND_DETECTION_STATUS", status);

        FlowRequest flow = new FlowRequest(
                FlowType.SET_WIND_DETECTION_STATUS, LorvevelMessageID.WIND_DETECTION_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings input,
                                          LorvevelDeviceListener listener) {

        mLogger.d(TAG, "startAncUserTrigger-begin");

        HashMap<String, Object> params = new HashMap<>();
        params.put("ANC_USER_TRIGGER_INPUT_PATH", input.getInputPath());
        params.put("ANC_USER_TRIGGER_OUTPUT_PATH", input.getOutputPath());

        FlowRequest flow = new FlowRequest(
                FlowType.START_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, params, listener);
        flowManager.addFlow(flow);

        mLogger.d(TAG, "startAncUserTrigger-end");
    }

    @Override
    public final void stopAncUserTrigger(LorvevelDeviceListener listener) {

        mLogger.d(TAG, "stopAncUserTrigger-begin");

        // Records whether ANC is on before the stop flow is queued. The device control must be an
        // Ab1568DeviceControl, or the cast throws ClassCastException.
        ancUserTriggerActive = ((Ab1568DeviceControl) flowManager.getDeviceControl()).ancState.isOn();

        FlowRequest flow = new FlowRequest(
                FlowType.STOP_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener);
        flowManager.addFlow(flow);

        mLogger.d(TAG, "stopAncUserTrigger-end");
    }

    @Override
    public final void stopLeAudioBis(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(
                FlowType.STOP_BIS, LorvevelMessageID.LEAUDIO_STOP_BIS, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void suspendDsp(boolean leftRole, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_DSP_SUSPEND_LEFT_ROLE", leftRole);

        FlowRequest flow = new FlowRequest(
                FlowType.SUSPEND_DSP, LorvevelMessageID.DSP_SUSPEND, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void notifySetShareModeStatus(byte error) {
        mLogger.d(TAG,
                "function = notifySetShareModeStatus: "
                        + ByteUtils.toHex(error));

        FlowRequest flow = flowManager.runningFlow;
        if (flow == null) {
            mLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }

        // Any nonzero status byte fails the running flow, whatever its type. Zero reports
        // STATE_SET_SUCCESS.
        if (error != 0) {
            String m = "Failed to set share mode: status= "
                    + ByteUtils.toHex(error);

            failFlow(flow, m);

        } else {
            LorvevelShareModeInfo data = new LorvevelShareModeInfo(
                    LorvevelShareModeInfo.ShareModeState.STATE_SET_SUCCESS);

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
            msg.setMsgContent(data);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    public final void doGetDeviceInfo() {
        mLogger.d(TAG, "function = doGetDeviceInfo-begin");

        mAncHandler.queueStageZero();

        mAncHandler.queueRoleStages(DeviceRole2.AGENT);
        mAgentDevice.setDeviceMAC(mAgentDevice.getTargetAddr());
        mAncHandler.queueRoleId(DeviceRole2.AGENT);

        LorvevelDevice device = mAgentDevice;
        boolean connectable = true;
        // Stage order is stage zero first, then the Agent stages and id, then the Partner stages
        // and id in TWS.
        if (mIsPartnerExisting) {
            mAncHandler.queueRoleStages(DeviceRole2.PARTNER);
            mAncHandler.queueRoleId(DeviceRole2.PARTNER);

            mAgentDevice.setRole(DeviceRole.TWS_MASTER);
            mAgentDevice.setConnectable(true);

            // In TWS both devices take the Agent's target address as their MAC.
            mPartnerDevice.setDeviceMAC(
                    mAgentDevice.getTargetAddr());
            mPartnerDevice.setRole(DeviceRole.TWS_SLAVE);

            device = mPartnerDevice;
            connectable = false;

        } else {
            mAgentDevice.setRole(DeviceRole.MASTER);
        }

        // With a single device, the Agent is MASTER and connectable. In TWS, the Agent is
        // TWS_MASTER and connectable, and the Partner is TWS_SLAVE and not connectable.
        device.setConnectable(connectable);

        mLogger.d(TAG, "function = doGetDeviceInfo-end");
    }

    @Override
    public final void notifyGetKeyMap(byte role) {
        mLogger.d(TAG, "function = notifyGetKeyMap");

        FlowRequest flow = flowManager.runningFlow;
        if (flow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // Only GET_GESTURE_STATUS flows are answered here. A key-map notification that arrives
        // while any other flow runs is ignored.
        if (flow.type == FlowType.GET_GESTURE_STATUS) {
            // Reply once the last role has answered: the Agent alone, or the Partner in TWS.
            boolean exist;
            // A role id that is neither the Agent's nor the Partner's leaves exist false. Its
            // reply is then dropped without ending the flow.
            if (role == DeviceRole2.AGENT.getId()) {
                exist = !mIsPartnerExisting;
            } else {
                exist = role == DeviceRole2.PARTNER.getId();
            }

            // The flow must carry "GESTURE" as an Integer. A missing value fails on unboxing with
            // a NullPointerException.
            int gesture = (int) flowManager.runningFlow.params.get("GESTURE");
            ArrayList<GestureEntry> gestureInfo = new ArrayList<>();

            // 255 asks for every gesture and succeeds even if the list is empty. A reply from a
            // role that is not the last one is skipped, and the flow keeps waiting.
            if (gesture == 255) {
                if (exist) {
                    mLogger.d(TAG, "state = GetGestureInfo: return all "
                            + "gesture info: " + describeGestures(CommandFrame.gestures));

                    LorvevelGestureMsg msg = new LorvevelGestureMsg(
                            convertToGestureSettings(CommandFrame.gestures));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }

            } else {
                // A single gesture id returns only the first matching entry. With no match, the
                // loop falls through and fails the flow below.
                if (gesture != 254 && gesture != 253) {
                    if (!exist) {
                        return;
                    }

                    for (GestureEntry entry : (List<GestureEntry>) CommandFrame.gestures) {
                        int checkedGesture = entry.gestureId;

                        if (checkedGesture == gesture) {
                            GestureEntry gestureEntry = new GestureEntry();
                            gestureEntry.gestureId = checkedGesture;
                            gestureEntry.actionId = entry.actionId;
                            gestureInfo.add(gestureEntry);

                            mLogger.d(TAG, "state = GetGestureInfo: "
                                    + "total gesture info: " + describeGestures(CommandFrame.gestures));
                            mLogger.d(TAG, "state = GetGestureInfo: returned gesture info: "
                                    + describeGestures(gestureInfo));

                            LorvevelGestureMsg msg = new LorvevelGestureMsg(
                                    convertToGestureSettings(gestureInfo));
                            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                            return;
                        }
                    }

                } else {
                    if (!exist) {
                        return;
                    }

                    // 254 keeps entries with even gesture ids and 253 keeps odd ones. For example,
                    // ids 2, 3, 4 give [2, 4] for 254 and [3] for 253. A negative odd id gives -1
                    // from % and is never selected.
                    int parity = 0;
                    if (gesture != 254) {
                        parity = 1;
                    }

                    for (GestureEntry entry : (List<GestureEntry>) CommandFrame.gestures) {
                        int id2 = entry.gestureId;

                        if (id2 % 2 == parity) {
                            GestureEntry e2 = new GestureEntry();
                            e2.gestureId = id2;
                            e2.actionId = entry.actionId;

                            gestureInfo.add(e2);
                        }
                    }

                    // An empty selection also falls through and fails the flow.
                    if (gestureInfo.size() > 0) {
                        mLogger.d(TAG, "state = GetGestureInfo: "
                                + "total gesture info: "
                                + describeGestures(CommandFrame.gestures));
                        mLogger.d(TAG, "state = GetGestureInfo: "
                                + "returned gesture info: " + describeGestures(gestureInfo));

                        LorvevelGestureMsg msg = new LorvevelGestureMsg(
                                convertToGestureSettings(gestureInfo));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        return;
                    }
                }

                // Reached only after the last role has answered and nothing matched the requested
                // id.
                mLogger.d(TAG, "error = notifyGetGestureInfo: "
                        + "It can't get corresponding gesture action id.");

                failFlow(flowManager.runningFlow, "It can't get corresponding gesture action id.");
            }
        }
    }

    public final void doGetEarCanalCompensationStatus() {
        mLogger.d(TAG, "doGetEarCanalCompensationStatus-begin");

        // A fresh info object replaces any earlier result before the handler is started.
        earCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

        mAdaptiveEqHandler.startAnc(true);

        mLogger.d(TAG, "doGetEarCanalCompensationStatus-end");
    }

    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings userTriggerParameters,
                                               LorvevelDeviceListener listener) {

        mLogger.d(TAG, "updateAncUserTriggerCoef-begin");

        HashMap<String, Object> params = new HashMap<>();
        params.put("LEFT_USER_UNAWARE_THRESHOLD", userTriggerParameters.getLeftAncOffset());
        params.put("RIGHT_USER_UNAWARE_THRESHOLD", userTriggerParameters.getRightAncOffset());
        params.put("LEFT_USER_TRIGGER_COEF", userTriggerParameters.getLeftAncData());
        params.put("RIGHT_USER_TRIGGER_COEF", userTriggerParameters.getRightAncData());

        FlowRequest flow = new FlowRequest(
                FlowType.UPDATE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, params, listener);
        flowManager.addFlow(flow);

        mLogger.d(TAG, "updateAncUserTriggerCoef-end");
    }

    @Override
    public final void notifySetAncPassThruGain() {
        mLogger.d(TAG, "function = notifySetAncPassThruGain");

        if (flowManager.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // A reply is sent only when the settings are not marked for saving; otherwise this
        // notification leaves the flow running. The reported values come from the cached
        // ancSettings, not from this notification.
        if (!ancSettings.getSaveOrNot()) {
            LinkedList<LorvevelAncSettings> lst = new LinkedList<>();
            lst.add(ancSettings);

            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(lst);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    public final void doGetEnvironmentDetectionInfo() {
        mLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-begin");

        // ANC is stopped before the info query is queued and polled.
        mAdaptiveEqHandler.stopAnc();
        mAdaptiveEqHandler.stageQueue
                .offer(new AncInfoQueryCommand(mAdaptiveEqHandler, 0x1));
        mAdaptiveEqHandler.pollStageQueue();

        mLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-end");
    }

    @Override
    public final void notifyDeviceName(byte role, boolean isDefault, String name) {
        mLogger.d(TAG, "function = notifyDeviceName: role: " + (int) role
                + "; deviceName: " + name
                + "; isDefault: " + isDefault);

        if (flowManager.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // An empty name is only taken when it is the default one.
        if (name.length() == 0 && !isDefault) {
            return;
        }

        // Any role id other than the Agent's names the Partner. No flow result is sent; the name
        // is only stored on the device object.
        if (role == DeviceRole2.AGENT.getId()) {
            mAgentDevice.setDeviceName(name);

        } else {
            mPartnerDevice.setDeviceName(name);
        }
    }

    public final void doGetFindMyBuds() {
        mLogger.d(TAG, "function = doGetFindMyBuds-begin");

        // Answered at once from the cached channel and behavior; no device request is made.
        LorvevelMyBudsInfo data = new LorvevelMyBudsInfo();
        data.setTargetDeviceChannel(mMyBudsDeviceChannel);
        data.setBehavior(mMyBudsBehavior);
        LorvevelBaseMsg msg = new LorvevelMyBudsMsg(data);
        msg.setMsgContent(data);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

        mLogger.d(TAG, "function = doGetFindMyBuds-end");
    }

    @Override
    public final void notifyGetVaIndex(byte role, boolean isOK, byte index) {
        mLogger.d(TAG, "function = notifyGetVaIndex");

        if (flowManager.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            if (!isOK) {
                /*
                 * It means the Agent doesn't have
                 * the ai settings.
                 */
                mLogger.d(TAG, "error = notifyGetVaIndex: "
                        + "Agent doesn't exist AI setting.");

                // In TWS, an Agent without AI settings does not end the flow; the result waits for
                // the Partner reply.
                if (!mIsPartnerExisting) {
                    failFlow(flowManager.runningFlow, "Agent doesn't exist AI setting.");
                    return;
                }
            }

            // In TWS the Agent reply never answers the flow; only the Partner reply does.
            if (!mIsPartnerExisting) {
                // Only single device connected.
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                MessageUtils.setMessage(msg, LorvevelMessageID.MULTI_AI_STATUS, index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }

            // Stored even when the Agent lacks AI settings in TWS, because the Partner reply is
            // compared against it. The Agent reply must therefore arrive before the Partner's. The
            // index is a signed byte widened to int on both sides, so (byte) 0x80 is stored and
            // compared as -128.
            mCurrentStep = index;

        } else if (role == DeviceRole2.PARTNER.getId()) {
            if (!isOK) {
                /*
                 * It means the Partner doesn't have
                 * the ai settings.
                 */
                mLogger.d(TAG, "error = notifyGetVaIndex: "
                        + "Partner doesn't exist AI setting.");
                failFlow(flowManager.runningFlow, "Partner doesn't exist AI setting.");
                return;
            }

            if (index == mCurrentStep) {
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                MessageUtils.setMessage(msg, LorvevelMessageID.MULTI_AI_STATUS, index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

            } else {
                mLogger.d(TAG, "error = notifyGetVaIndex: "
                        + "Agent and Partner have the different AI setting.");
                failFlow(flowManager.runningFlow, "Agent and Partner have the different AI setting.");
            }
        }
    }

    public final void doGetFullAdaptiveAncPerformance(FlowRequest flow) {
        mLogger.d(TAG, "doGetFullAdaptiveAncPerformance-begin");

        int filterIndex = (int) flow.params.get("KEY_FULL_ADAPTIVE_ANC_INDEX");

        if (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            filterIndex = 1;

        } else if (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            filterIndex = 2;

        } else if (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            filterIndex = 3;

        } else if (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            filterIndex = 4;
        }

        mLogger.d(TAG, "mIsPartnerExisting = " + mIsPartnerExisting);
        // Stored before validation, so PARTNER_EXIST is in the params even when the flow is
        // cancelled.
        flow.params.put("PARTNER_EXIST", mIsPartnerExisting);

        // Values that matched none of the four ordinals pass through unchanged, so a raw 1 to 4 is
        // still accepted here. Anything else cancels the flow.
        if (filterIndex < 1 || filterIndex > 4) {

            String m = "Unsupported ANC index = " + filterIndex;

            mLogger.d(TAG, "error = doGetFullAdaptiveAncPerformance: " + m);

            cancelFlow(flow, m);
            return;
        }

        boolean partnerExisting = mIsPartnerExisting;
        ConcurrentLinkedQueue queue = mAdaptiveEqHandler.stageQueue;
        // The three Agent queries are always queued. The same three with last argument 1 are added
        // only in TWS. The queue is polled once, after every stage has been offered.
        queue.offer(new AncPerformanceCommand(mAdaptiveEqHandler, (byte) 0, (byte) 0, 0));
        queue.offer(new AncPerformanceCommand(mAdaptiveEqHandler, (byte) 1, (byte) 1, 0));
        queue.offer(new AncPerformanceCommand(mAdaptiveEqHandler, (byte) 1, (byte) 2, 0));
        if (partnerExisting) {
            queue.offer(new AncPerformanceCommand(mAdaptiveEqHandler, (byte) 0, (byte) 0, 1));
            queue.offer(new AncPerformanceCommand(mAdaptiveEqHandler, (byte) 1, (byte) 1, 1));
            queue.offer(new AncPerformanceCommand(mAdaptiveEqHandler, (byte) 1, (byte) 2, 1));
        }
        mAdaptiveEqHandler.pollStageQueue();

        mLogger.d(TAG, "doGetFullAdaptiveAncPerformance-end");
    }

    @Override
    public final void notifyAncUserTriggerStatus(AncCallback data) {
        FlowRequest flow = flowManager.runningFlow;
        if (flow == null) {
            return;
        }

        // Only START_ANC_USER_TRIGGER flows get a reply here. Notifications during stop or
        // coefficient-update flows are ignored.
        if (flow.type == FlowType.START_ANC_USER_TRIGGER) {
            LorvevelAncUserTriggerSettings status = new LorvevelAncUserTriggerSettings();
            status.setStatus(data.status);
            status.setFilter(data.filter);
            status.setLeftAncOffset(data.leftOffset);
            status.setLeftAncData(data.leftData);
            status.setRightAncOffset(data.rightOffset);
            status.setRightAncData(data.rightData);

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
            msg.setMsgContent(status);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

            // Sample data
            double leftGain = ByteUtils
                    .toShort((byte) 0x00, (byte) 0x00) / 100.0;
            double rightGain = ByteUtils
                    .toShort((byte) 0x00, (byte) 0x00) / 100.0;
            short left = ByteUtils
                    .toShort((byte) 0x00, (byte) 0x00);
            short right = ByteUtils
                    .toShort((byte) 0x20, (byte) 0xAC);

            // The environment data is pushed as module 300 only after the flow result has been
            // sent. Gains are shorts divided by 100.0, so a raw 150 gives 1.5.
            EnvironmentDetectionData environmentData = new EnvironmentDetectionData(
                    0x00, leftGain, rightGain, left, right);
            mLogger.d(TAG, "notifyUpdateDeviceData: module id = 300");
            mAdaptiveEqHandler.listenerMgr.notifyUpdateDeviceData(300, environmentData);
        }
    }

    public final void doGetFullAdaptiveAncStatus() {
        mLogger.d(TAG, "doGetFullAdaptiveAncStatus-begin");

        mAdaptiveEqHandler.stageQueue
                .offer(new AncModeCommand(mAdaptiveEqHandler, 1, 0));
        mAdaptiveEqHandler.pollStageQueue();

        mLogger.d(TAG, "doGetFullAdaptiveAncStatus-end");
    }

    @Override
    public final void notifyEnvironmentDetectionStatus2(byte error, byte status) {
        FlowRequest flow = flowManager.runningFlow;
        if (flow != null &&
                (flow.type == FlowType.GET_ENVIRONMENT_DETECTION_STATUS
                        || flow.type == FlowType.SET_ENVIRONMENT_DETECTION_STATUS)) {

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

            // Status flows are answered either way: on success with the status as an int, on
            // failure with an error description and STATUS_FAIL.
            LorvevelStatusCode code = LorvevelStatusCode.STATUS_FAIL;
            if (error == 0) {
                msg.setMsgContent((int) status);
                code = LorvevelStatusCode.STATUS_SUCCESS;

            } else {
                msg.setMsgContent(describeAncError(error));
            }

            updateResult(code, msg);

        } else if (flow != null
                && flow.type == FlowType.GET_ENVIRONMENT_DETECTION_INFO) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

            // A zero error leaves an INFO flow running; only a nonzero error ends it here.
            if (error != 0) {
                msg.setMsgContent(describeAncError(error));
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        }
    }

    public final void doGetGameChatMixRatio() {
        mLogger.d(TAG, "function = doGetGameChatMixRatio-begin");

        MessageUtils.queueGetGameChatMixRatio(audioSettingsController, 2,
                audioSettingsController.handler);

        mLogger.d(TAG, "function = doGetGameChatMixRatio-end");
    }
}
