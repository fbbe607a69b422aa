/*
 * Adapts one earbud or headset device to the LorvevelDeviceControl interface by turning each API
 * call into a FlowRequest and answering it from MmiListener callbacks. Each public request method
 * packs its arguments into a parameter map and hands the request to flowContext.addFlow. When the
 * flow manager later calls executeFlow, the matching case queues stage requests on mmiHandler, or
 * answers at once from cached state. Device replies then arrive as notify/on callbacks, which
 * update the shared agent, partner, ANC and gesture state and complete the running flow through
 * updateResult, which also starts the next flow. Unsolicited status notifications go instead
 * through publishPushResult to global listeners, and operations this device lacks only log an
 * error and never call the listener.
 */
package app.lorvevel.control;

import lorvevel.host.AbstractHost;
import link.BleDeviceInfo;
import link.ClassicLink;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.dispatch.LorvevelCallbackTask;
import app.gesture.GestureEntry;
import app.mmi.api.LorvevelMmiMgrApi;
import app.mmi.MmiListener;
import app.mmi.MmiManager;
import app.mmi2.FindMeCommand;
import app.mmi2.MmiStageDeviceInfo;
import app.mmi2.MmiStageQuery;
import app.mmi2.MmiStageSetDeviceName;
import app.mmi2.MmiStageSetVaIndex;
import app.mmi2.MmiStageWriteFullKey;
import role.DeviceRole2;
import gesture.GestureStore;
import util.ByteUtils;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Ab155DeviceControl extends FlowControlBase
    implements LorvevelDeviceControl, MmiListener {
    /**
     * Used both as the logging tag and as the key under which this object registers itself as a
     * listener on mmiHandler in the constructor.
     */
    public final String tag = "AB155xDeviceControl";
    public final LorvevelLogger logger2 = LorvevelLogger.getInstance();
    /**
     * The connected device the flows talk to; firmware, name, IDs, battery, channel and role
     * replies tagged with the agent role are written into it.
     */
    public final LorvevelDevice agentDevice;

    public final DeviceManager flowContext;
    /**
     * Set by notifyAgentIsRight; it decides which side's sealing value is which, which audio
     * channel each device gets, and which gesture ID parity counts as the partner's when no
     * partner is present.
     */
    public volatile boolean agentIsRight = false;
    /**
     * Written by notifyPartnerIsExisting and by TWS_STATUS pushes, and read by almost every flow
     * step to choose between single and dual-device paths; volatile because callbacks and flow
     * execution can run on different threads.
     */
    public volatile boolean partnerExists = false;
    public final LorvevelDevice partnerDevice;
    /**
     * One shared cache of ANC state: executeFlow writes the requested filter and gains here, the
     * ANC callbacks overwrite it with device values, and several callbacks send this same object
     * back as the result.
     */
    public final LorvevelAncSettings ancSettings = new LorvevelAncSettings();
    /**
     * Becomes true when the partner reports a successful reload after a multi-AI write;
     * notifyReloadNv accepts the agent's success only once this is set when a partner exists.
     * executeFlow clears it before each write.
     */
    public volatile boolean multiAiPending = false;
    /**
     * The index last requested by SET_MULTI_AI_STATUS, echoed back as the result when the reload
     * succeeds.
     */
    public volatile int multiAiIndex = 0;
    /**
     * These two fields and behavior hold the last find-my-buds settings that a FindMe stage
     * confirmed; GET_FIND_MY_BUDS answers from them without contacting the device, so it returns 0
     * and 0 until a set has succeeded.
     */
    public volatile int deviceChannel = 0;
    public volatile int behavior = 0;
    /**
     * The agent's voice-assistant index from the last notifyGetVaIndex, kept so the partner's
     * reply can be checked against it.
     */
    public volatile int vaIndex = 0;
    public final MmiManager mmiHandler;

    /**
     * Takes the agent device from the connector and finds the transport host by the device's
     * target address, so the MmiManager built below talks to that address.
     */
    public Ab155DeviceControl(DeviceManager flowContext, DeviceConnector deviceContext) {
        this.flowContext = flowContext;

        this.agentDevice = deviceContext.device;
        String targetAddr = agentDevice.getTargetAddr();
        AbstractHost host = deviceContext.transport.getHost(targetAddr);

        // The partner has no connection of its own here; it starts as an empty device with the
        // agent's preferred protocol and is filled by partner-role callbacks and by
        // GET_DEVICE_INFO.
        this.partnerDevice = new LorvevelDevice();
        partnerDevice.setPreferredProtocol(this.agentDevice.getPreferredProtocol());
        if (this.agentDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE ||
            this.agentDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            BleDeviceInfo partnerBleDeviceInfo = new BleDeviceInfo(
                this.agentDevice.getTargetAddr()
            );
            partnerBleDeviceInfo.relatedMac = this.agentDevice.getRelatedDeviceMAC();
        } else {
            new ClassicLink(
                this.agentDevice.getTargetAddr()
            );
        }

        // Registering this object before setting stageStarted means stage replies from the manager
        // are delivered to the MmiListener methods below.
        this.mmiHandler = new MmiManager(host);

        mmiHandler.addListener(this.tag, this);
        this.mmiHandler.stageStarted = true;
    }

    /**
     * Unsupported on this device: only an error is logged, no flow is queued and the listener is
     * never invoked.
     */
    @Override
    public void getAudioFeatureCapability(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getSidetoneState(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setShareMode(byte mode, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getGameChatMixRatio(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setPairingModeState(int pairingMode,
                                    LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getFindMyBuds(LorvevelDeviceListener lorvevelDeviceListener) {
        // No device request is made for this: executeFlow answers GET_FIND_MY_BUDS straight from
        // the cached deviceChannel and behavior fields.
        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void setSidetoneState(LorvevelSidetoneInfo lorvevelSidetoneInfo,
                                 LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setGameChatMixRatio(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getDeviceInfo(LorvevelDeviceListener lorvevelDeviceListener) {
        // The flow queues identity stages for the agent, and for the partner when one exists;
        // notifyFwInfo delivers the combined device list as the result.
        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_DEVICE_INFO, LorvevelMessageID.DEVICE_INFO, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getTwsConnectStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getBatteryInfo(LorvevelDeviceListener lorvevelDeviceListener) {
        // executeFlow asks the partner too only if a partner existed when the flow started;
        // onBattery reports once the last expected reply arrives.
        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_BATTERY_INFO, LorvevelMessageID.BATTERY_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getRunningOTAInfo(LorvevelDeviceListener lorvevelDeviceListener) {
        // Answered locally from flowContext.fotaStatus, but earbuds without a partner get a cancel
        // instead.
        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getEnvironmentDetectionStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getSealingStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        // Cancelled in executeFlow unless a partner exists and the device is not a headset;
        // notifyLeakageDetectionStatus delivers the result.
        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getSealingStatusWithMusic(String s, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getAutoPlayPauseStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.d(this.tag, "function = getAutoPlayPauseStatus");

        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getAutoPowerOffStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getShareModeState(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void resetLeAudioBis(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getEarCanalCompensationStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setSmartSwitchStatus(int smartSwitchStatus,
                                     LorvevelDeviceListener lorvevelDeviceListener) {
        // executeFlow sends a request only for 1 or 2 (2 sets the game-mode flag to true, 1 to
        // false); other values queue nothing on the device.
        HashMap<String, Object> flowParams = new HashMap<>();
        flowParams.put("SMART_SWITCH_STATUS", smartSwitchStatus);
        FlowRequest flowObj = new FlowRequest(DeviceCommand.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, flowParams, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getTouchStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getWindDetectionStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getNvkeyInfo(boolean b, short i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getGestureStatus(int gestureId, LorvevelDeviceListener lorvevelDeviceListener) {
        // Besides a single gesture ID, executeFlow and notifyGetKeyMap treat 0xFF as all gestures,
        // 0xFE as even IDs and 0xFD as odd IDs.
        HashMap<String, Object> pMap = new HashMap<>();
        pMap.put("GESTURE", gestureId);
        FlowRequest objFlow = new FlowRequest(DeviceCommand.GET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, pMap, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);
    }

    @Override
    public void resetGestureStatus(int b, LorvevelDeviceListener lorvevelDeviceListener) {
        // 0xFF clears all pending gestures; 0xFE or 0xFD drop the even or odd IDs from the stored
        // set before the result is written back.
        HashMap<String, Object> pMap = new HashMap<>();
        pMap.put("RESET_GESTURE", b);
        FlowRequest objFlow = new FlowRequest(DeviceCommand.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, pMap, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);
    }

    @Override
    public void setGestureStatus(List<LorvevelGestureSettings> list,
                                 LorvevelDeviceListener lorvevelDeviceListener) {
        // The list is later merged with the stored gestures, so IDs it leaves out keep their
        // current action.
        HashMap<String, Object> pMap = new HashMap<>();
        pMap.put("GESTURELIST", list);
        FlowRequest objFlow = new FlowRequest(DeviceCommand.SET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, pMap, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);
    }

    @Override
    public void setDeviceLink(byte[] bytes, int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void startAncUserTrigger(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings,
                                    LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void stopAncUserTrigger(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void updateAncUserTriggerCoef(
        LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings,
        LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void restoreAncUserTriggerCoef(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void suspendDsp(boolean b, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void resumeDsp(boolean b, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getLinkHistory(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setAncSetting(LorvevelAncSettings lorvevelAncSettings, boolean saveOrNot,
                              LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.d(this.tag, "function = setAncSetting-begin");

        // The filter is a UI_ANC_FILTER ordinal and the gain is applied to that filter's family;
        // the sync mode is later sent as the role byte of the ANC requests.
        HashMap<String, Object> pMap = new HashMap<>();
        pMap.put("ANC_PASSTHRU_FILTER", lorvevelAncSettings.getFilter());
        pMap.put("ANC_PASSTHRU_GAIN", lorvevelAncSettings.getGain());
        pMap.put("ANC_SAVE_OR_NOT", saveOrNot);
        pMap.put("ANC_FILTER_MODE", lorvevelAncSettings.getAncMode());
        pMap.put("ANC_SYNC_MODE", lorvevelAncSettings.getSyncMode());

        FlowRequest objFlow = new FlowRequest(DeviceCommand.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, pMap, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);

        this.logger2.d(this.tag, "function = setAncSetting-end");
    }

    @Override
    public void getAncSetting(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.d(this.tag, "function = getAncSetting-begin");

        FlowRequest objFlow = new FlowRequest(DeviceCommand.GET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);

        this.logger2.d(this.tag, "function = getAncSetting-end");
    }

    @Override
    public void setAdvancedPassthroughStatus(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getAdvancedPassthroughStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setAutoPowerOffStatus(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setEnvironmentDetectionStatus(int i,
                                              LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getEnvironmentDetectionInfo(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void sendCustomCommand(LorvevelCmdSettings lorvevelCmdSettings,
                                  LorvevelDeviceListener lorvevelDeviceListener) {
        // The command bytes are sent as given and the response type is cast to a byte in
        // executeFlow, so it must be boxed as a Byte in the map.
        HashMap<String, Object> flowParams = new HashMap<>();
        flowParams.put("SEND_CUSTOM_CMD", lorvevelCmdSettings.getCommand());
        flowParams.put("RESP_CUSTOM_TYPE", lorvevelCmdSettings.getRespType());

        FlowRequest flowObj = new FlowRequest(DeviceCommand.SEND_CUSTOM_CMD,
            LorvevelMessageID.SEND_CUSTOM_CMD, flowParams, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void getFullAdaptiveAncStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setWindDetectionStatus(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getWindInfo(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getPairingModeState(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setNvkeyInfo(LorvevelNvkeyInfo lorvevelNvkeyInfo,
                             LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setTouchStatus(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setFindMyBuds(int deviceChannel, int behavior,
                              LorvevelDeviceListener lorvevelDeviceListener) {
        // deviceChannel and behavior are mapped to device bytes in executeFlow, and OnRespSuccess
        // copies them into the fields once the FindMe stage confirms.
        HashMap<String, Object> pMap = new HashMap<>();
        pMap.put("DEVICE_CHANNEL", deviceChannel);
        pMap.put("BEHAVIOR", behavior);

        FlowRequest objFlow = new FlowRequest(DeviceCommand.SET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, pMap, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);
    }

    @Override
    public void setDeviceName(String deviceName, LorvevelDeviceListener lorvevelDeviceListener) {
        // Earbuds without a partner are cancelled; otherwise OnRespSuccess reports the name taken
        // back from these parameters.
        HashMap<String, Object> pMap = new HashMap<>();
        pMap.put("DEVICE_NAME", deviceName);

        FlowRequest objFlow = new FlowRequest(DeviceCommand.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME, pMap, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);
    }

    @Override
    public void setMultiAIStatus(int MultiAIIndex, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.d(this.tag, "function = setMultiAIStatus-begin");

        HashMap<String, Object> pMap = new HashMap<>();
        // Earbuds without a partner are cancelled; notifyReloadNv reports the index once the
        // reloads succeed.
        pMap.put("MULTIAI", MultiAIIndex);

        FlowRequest flowObj = new FlowRequest(DeviceCommand.SET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, pMap, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);

        this.logger2.d(this.tag, "function = setMultiAIStatus-end");
    }

    @Override
    public void getMultiAIStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.d(this.tag, "function = getMultiAIStatus-begin");

        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);

        this.logger2.d(this.tag, "function = getMultiAIStatus-end");
    }

    @Override
    public void getAdaptiveEqInfo(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getAdaptiveEqDetectionStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getAdaptiveEqOutOfEarDetectionStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getAdaptiveEqSuspendUpdateStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setEarCanalCompensationStatus(
        LorvevelEarCanalCompensationInfo lorvevelEarCanalCompensationInfo,
        LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getFullAdaptiveAncPerformance(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setFullAdaptiveAncStatus(int i, LorvevelFullAdaptiveAncInfo lorvevelAdaptiveAncInfo,
                                         LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setAdaptiveEqDetectionStatus(int i,
                                             LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setAdaptiveEqOutOfEarDetectionStatus(int i,
                                                     LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setAdaptiveEqSuspendedUpdateStatus(int i,
                                                   LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getAdaptiveEqDetectionRuntimeStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup lorvevelLeAudioSubGroup,
                                       LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setLeAudioBroadcastCode(byte[] bytes, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void scanLeAudioBroadcastSource(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void selectLeAudioBroadcastSource(
        LorvevelLeAudioBroadcastSource lorvevelLeAudioBroadcastSource,
        LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void getLeAudioBisState(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void stopLeAudioBis(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    @Override
    public void setGameMicVolume(int i, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void getGameMicVolume(LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "error = Not Support");
    }

    @Override
    public void setPureAncGain(double gain, LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.e(this.tag, "Not Support");
    }

    /**
     * Exposes the same MmiManager the flows queue on, so outside callers share its stage queue.
     */
    @Override
    public LorvevelMmiMgrApi getLorvevelMmiMgr() {
        return this.mmiHandler;
    }

    /**
     * Builds a STATUS_CANCEL message tagged with the given flow's message ID and "CANCEL: " plus
     * the reason; updateResult then completes whichever flow is currently running and moves on.
     */
    public void cancelFlow(FlowRequest flowObj, String status) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(flowObj.messageId);
        result.setMsgContent("CANCEL: ".concat(status));
        updateResult(LorvevelStatusCode.STATUS_CANCEL, result);
    }

    @Override
    public void notifyEvent() {
    }

    @Override
    public void onIdle() {
    }

    /**
     * Handles unsolicited device status and publishes it as a push to global listeners, not as the
     * answer to a flow; module IDs not listed here are ignored.
     */
    @Override
    public void notifyUpdateDeviceStatus(int moduleId, int value) {
        this.logger2.d(tag, "function = notifyUpdateDeviceStatus");

        if (moduleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            ancSettings.setAncPassthruFilter(value);
            // The raw filter value is cached first so currentAncFilterOrdinal can map it; for
            // example value 6 becomes the PassThrough2 ordinal.
            int UiFilter = currentAncFilterOrdinal();

            LinkedList<LorvevelAncSettings> ancSettingsList = new LinkedList<>();
            LorvevelAncSettings newAncSettings = new LorvevelAncSettings();
            newAncSettings.setFilter(UiFilter);
            // The gain reported depends on the filter family: ANC1 to ANC4 report the cached ANC
            // gain, PassThrough1 to PassThrough3 the cached passthrough gain, and OFF or unknown
            // report 0.
            newAncSettings.setGain(UiFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() ||
                UiFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() ||
                UiFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() ||
                UiFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal() ? ancSettings.getAncGain() :
                (UiFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() ||
                    UiFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                    UiFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal())
                    ? ancSettings.getPassthruGain() : 0);
            ancSettingsList.add(newAncSettings);
            LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(ancSettingsList);
            publishPushResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) {
            // Each battery notification carries one level; the other two are set to -1 so
            // receivers can tell which slot the value belongs to.
            LorvevelBatteryInfo batterInfo2 = new LorvevelBatteryInfo();
            batterInfo2.setMasterLevel(value);
            batterInfo2.setSlaveLevel(-1);
            batterInfo2.setBoxLevel(-1);
            LorvevelBaseMsg batteryMsg = new LorvevelBaseMsg();
            batteryMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            batteryMsg.setMsgContent(batterInfo2);
            publishPushResult(LorvevelStatusCode.STATUS_SUCCESS, batteryMsg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) {
            LorvevelBatteryInfo batterInfo2 = new LorvevelBatteryInfo();
            batterInfo2.setMasterLevel(-1);
            batterInfo2.setSlaveLevel(value);
            batterInfo2.setBoxLevel(-1);
            LorvevelBaseMsg batteryMsg = new LorvevelBaseMsg();
            batteryMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            batteryMsg.setMsgContent(batterInfo2);
            publishPushResult(LorvevelStatusCode.STATUS_SUCCESS, batteryMsg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) {
            LorvevelBatteryInfo batterInfo2 = new LorvevelBatteryInfo();
            batterInfo2.setMasterLevel(-1);
            batterInfo2.setSlaveLevel(-1);
            batterInfo2.setBoxLevel(value);
            LorvevelBaseMsg batteryMsg = new LorvevelBaseMsg();
            batteryMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            batteryMsg.setMsgContent(batterInfo2);
            publishPushResult(LorvevelStatusCode.STATUS_SUCCESS, batteryMsg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {
            // Any nonzero value counts as connected; publishPushResult also copies this Boolean
            // into partnerExists and flowContext.isScanning.
            LorvevelBaseMsg twsStatusMsg = new LorvevelBaseMsg();
            twsStatusMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
            twsStatusMsg.setMsgContent(value != 0);
            publishPushResult(LorvevelStatusCode.STATUS_SUCCESS, twsStatusMsg);

            // Queues a fresh TWS status query with a null listener so the cached partner state is
            // refreshed; a value of exactly 1 also makes the connector re-check the device role.
            getTwsConnectStatus(null);
            if (value == 1) {
                flowContext.connector.checkDeviceRole();
            }
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {
            LorvevelBaseMsg TouchTypeMsg = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(
                TouchTypeMsg, LorvevelMessageID.TOUCH_STATUS, value
            );
            publishPushResult(LorvevelStatusCode.STATUS_SUCCESS, TouchTypeMsg);
        }
    }

    /**
     * ANC record bytes are cached only while a flow is running; the SET_ANC_SETTINGS save path
     * reads them to keep the first byte's other bits.
     */
    @Override
    public void notifyAncData(byte[] ancData) {
        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }
        ancSettings.setAncData(ancData);
    }

    /**
     * Gain arrives in hundredths, so 250 is stored as 2.5; nothing is reported here, and
     * onPassThruGain later sends the combined ANC state.
     */
    @Override
    public void onAncStatus(byte passthruFilter, short ancGain) {
        this.logger2.d(this.tag, "function = notifyAncStatus");

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
        ancSettings.setAncGain(((double) ancGain) / 100);
        ancSettings.setAncPassthruFilter(passthruFilter);
    }

    /**
     * Firmware version is stored on the agent for the agent role ID and on the partner for any
     * other role; the version reaches the caller through the device-info result.
     */
    @Override
    public void notifyFwVersion(byte role, String FWversion) {
        this.logger2.d(this.tag, "function = notifyFwVersion: "
            + "role: " + role + "; version: " + FWversion);

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setFirmwareVer(FWversion);
        } else {
            partnerDevice.setFirmwareVer(FWversion);
        }
    }

    /**
     * Completes GET_DEVICE_INFO: the agent reply reports only when no partner exists, otherwise
     * the partner reply reports both devices. It has no running-flow guard, so updateResult is
     * reached even with no flow running.
     */
    @Override
    public void notifyFwInfo(byte role, String vid, String mid) {
        this.logger2.d(this.tag, "function = notifyFwInfo: " + "role: " + role);
        LorvevelDeviceInfoMsg deviceMsg;
        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setDeviceVid(vid);
            // Both the product ID and the mid field receive the same mid argument; the vid is
            // stored separately.
            agentDevice.setDevicePid(mid);
            agentDevice.setDeviceMid(mid);

            // With a partner present, the report is sent once the partner's info arrives
            if (partnerExists) {
                return;
            }
            LinkedList<LorvevelDevice> noAncPartnerdeviceList = new LinkedList<>();
            noAncPartnerdeviceList.add(agentDevice);
            deviceMsg = new LorvevelDeviceInfoMsg(noAncPartnerdeviceList);
        } else {
            partnerDevice.setDeviceVid(vid);
            partnerDevice.setDevicePid(mid);
            partnerDevice.setDeviceMid(mid);

            // The partner-role list always holds the agent first and the partner second.
            LinkedList<LorvevelDevice> ancPartnerdeviceList = new LinkedList<>();
            ancPartnerdeviceList.add(agentDevice);
            ancPartnerdeviceList.add(partnerDevice);
            deviceMsg = new LorvevelDeviceInfoMsg(ancPartnerdeviceList);
        }
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, deviceMsg);
    }

    /**
     * Stores the name on the device matching the role; the value is returned only later as part of
     * the device information.
     */
    @Override
    public void notifyDeviceName(byte role, boolean isDefault, String deviceName) {
        this.logger2.d(this.tag, "function = notifyDeviceName: "
            + "role: " + role + "; deviceName: " + deviceName + "; isDefault: " + isDefault);

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }

        // An empty name is kept only if the device marks it as its default name; an empty
        // non-default name is ignored.
        if (deviceName.length() == 0 && !isDefault) {
            return;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setDeviceName(deviceName);
        } else {
            partnerDevice.setDeviceName(deviceName);
        }
    }

    /**
     * Collects battery replies for GET_BATTERY_INFO; agent and partner levels are stored on their
     * device objects before a combined result is built.
     */
    @Override
    public void onBattery(byte role, byte battery) {
        this.logger2.d(this.tag, "function = OnBattery: "
            + "role: " + role + "; level: " + battery);

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }

        // Report when the last expected role has answered: the agent alone, or the partner
        boolean callLorvevelDeviceCb = false;
        // isCompleted was set from partnerExists in executeFlow, so the agent reply finishes the
        // flow only when no partner was queried. For example, with a partner the agent's 80 is
        // stored and the partner's 75 triggers the report of 80 and 75.
        if(role == DeviceRole2.AGENT.getId() && !flowContext.runningFlow.isCompleted){
            callLorvevelDeviceCb = true;
        }else if(role == DeviceRole2.PARTNER.getId()){
            callLorvevelDeviceCb = true;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setBatteryInfo(battery);
            if (callLorvevelDeviceCb) {
                // Without a partner, the partner level is reset to -1 so the report does not carry
                // a stale value.
                partnerDevice.setBatteryInfo(-1);
            }
        } else {
            partnerDevice.setBatteryInfo(battery);
        }
        // Replies that arrive while another flow type runs update the devices but report nothing.
        if (callLorvevelDeviceCb && flowContext.runningFlow.type == DeviceCommand.GET_BATTERY_INFO) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(agentDevice.getBatteryInfo());
            batteryInfo.setSlaveLevel(partnerDevice.getBatteryInfo());

            LorvevelBaseMsg batteryInfoMsg = new LorvevelBaseMsg();
            batteryInfoMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            batteryInfoMsg.setMsgContent(batteryInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, batteryInfoMsg);
        }
    }

    /**
     * Only a reply with status 0, a first byte of 0x01 and exactly three bytes produces a result;
     * any other reply reports nothing.
     */
    @Override
    public void notifyLeakageDetectionStatus(byte status, byte[] sealingResult) {
        this.logger2.d(this.tag, "function = notifyLeakageDetectionStatus");

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
        if (status == 0 && sealingResult[0] == 0x01 && sealingResult.length == 3) {
            LorvevelSealingInfo lorvevelSealingInfo = new LorvevelSealingInfo();
            // The second byte is the agent's value and the third the partner's, so agentIsRight
            // decides which becomes the left and which the right sealing value.
            if (agentIsRight) {
                lorvevelSealingInfo.setRightSealing(sealingResult[1] == 0 ? 0 : sealingResult[1]);
                lorvevelSealingInfo.setLeftSealing(sealingResult[2] == 0 ? 0 : sealingResult[2]);
            } else {
                lorvevelSealingInfo.setLeftSealing(sealingResult[1] == 0 ? 0 : sealingResult[1]);
                lorvevelSealingInfo.setRightSealing(sealingResult[2] == 0 ? 0 : sealingResult[2]);
            }
            LorvevelBaseMsg lorvevelSealingInfoMsg = new LorvevelBaseMsg();
            lorvevelSealingInfoMsg.setMessageId(LorvevelMessageID.SEALING_STATUS);
            lorvevelSealingInfoMsg.setMsgContent(lorvevelSealingInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelSealingInfoMsg);
        }
    }

    /**
     * Assigns the stereo channels of agent and partner from which side the agent is.
     */
    @Override
    public void notifyAgentIsRight(boolean isRight) {
        this.logger2.d(this.tag, "function = notifyAgentIsRight: " + isRight);
        // Stored before the running-flow check so later gesture and sealing handling sees the side
        // even when no flow is active.
        agentIsRight = isRight;

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }

        if (agentIsRight) {
            agentDevice.setChannel(AudioChannel.STEREO_RIGHT);
            partnerDevice.setChannel(AudioChannel.STEREO_LEFT);
        } else {
            agentDevice.setChannel(AudioChannel.STEREO_LEFT);
            partnerDevice.setChannel(AudioChannel.STEREO_RIGHT);
        }
    }

    /**
     * Answers GET_GESTURE_STATUS from GestureStore.savedGestures, which executeFlow emptied before
     * queuing the read, so the list holds what the replies put there.
     */
    @Override
    public void notifyGetKeyMap(byte partnerRole) {
        this.logger2.d(tag, "function = notifyGetKeyMap");

        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }

        if (flowContext.runningFlow.type == DeviceCommand.GET_GESTURE_STATUS) {
            boolean callLorvevelDeviceCb = false;
            // An agent reply completes the request only when no partner exists; with a partner,
            // only the partner reply does.
            if (partnerRole == DeviceRole2.AGENT.getId() && !partnerExists) {
                callLorvevelDeviceCb = true;
            } else if (partnerRole == DeviceRole2.PARTNER.getId()){
                callLorvevelDeviceCb = true;
            }

            // The cast requires the GESTURE parameter to be an Integer; it is present only for
            // GET_GESTURE_STATUS flows, which this branch is limited to.
            int gestureId = (int) flowContext.runningFlow.params.get("GESTURE");
            ArrayList<GestureEntry> gestureInfo = new ArrayList<>();
            int i;

            // For all gestures, IDs 9 and 10 are left out, the same IDs SET_GESTURE_STATUS rejects
            // as unsupported; an empty result is still reported as success.
            if(gestureId == 0xFF) {
                if(callLorvevelDeviceCb) {
                    for (i = 0 ; i < GestureStore.savedGestures.size(); i++) {
                        if(GestureStore.savedGestures.get(i).gestureId != 9 &&
                            GestureStore.savedGestures.get(i).gestureId != 10){
                            gestureInfo.add(GestureStore.savedGestures.get(i));
                        }
                    }
                    this.logger2.d(tag, "state = GetGestureInfo: return all gesture info: " + describeGestures(gestureInfo));
                    LorvevelGestureMsg result = new LorvevelGestureMsg(toGestureSettings(gestureInfo));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
                }
            } else if (gestureId == 0xFE || gestureId == 0xFD) {
                if (!callLorvevelDeviceCb) {
                    return;
                }
                // 0xFE selects even gesture IDs (remainder 0) and 0xFD odd ones, so for example
                // stored IDs 1, 2, 3 and 4 give 2 and 4 for 0xFE.
                int idx = 0;
                if(gestureId == 0xFE){
                    idx = 0;
                }else{
                    idx = 1;
                }
                for (i = 0 ; i < GestureStore.savedGestures.size(); i++) {
                    if (GestureStore.savedGestures.get(i).gestureId != 9 &&
                        GestureStore.savedGestures.get(i).gestureId != 10 &&
                        (GestureStore.savedGestures.get(i).gestureId % 2 == idx)) {
                        GestureEntry gestureResult = new GestureEntry();
                        gestureResult.gestureId = GestureStore.savedGestures.get(i).gestureId;
                        gestureResult.actionId = GestureStore.savedGestures.get(i).actionId;
                        gestureInfo.add(gestureResult);
                    }
                }
                // Unlike the 0xFF case, an empty selection fails the flow instead of reporting an
                // empty list.
                if(gestureInfo.size()>0){
                    this.logger2.d(tag, "variable = GetGestureInfo: total gesture info: " + describeGestures(GestureStore.savedGestures));
                    this.logger2.d(tag, "variable = GetGestureInfo: returned gesture info: " + describeGestures(gestureInfo));
                    LorvevelGestureMsg result = new LorvevelGestureMsg(toGestureSettings(gestureInfo));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
                    return;
                }
                this.logger2.d(tag, "error = notifyGetGestureInfo: It can't get corresponding gesture action id.");
                failFlow(flowContext.runningFlow, "It can't get corresponding gesture action id.");
            } else {
                if (!callLorvevelDeviceCb) {
                    return;
                }
                // A single ID returns the first stored entry with that ID; if none matches the
                // flow fails.
                for (i = 0; i < GestureStore.savedGestures.size(); i++) {
                    if(GestureStore.savedGestures.get(i).gestureId == gestureId){
                        GestureEntry gestureResult = new GestureEntry();
                        gestureResult.gestureId = GestureStore.savedGestures.get(i).gestureId;
                        gestureResult.actionId = GestureStore.savedGestures.get(i).actionId;
                        gestureInfo.add(gestureResult);

                        this.logger2.d(tag, "variable = GetGestureInfo: total gesture info: " + describeGestures(GestureStore.savedGestures));
                        this.logger2.d(tag, "variable = GetGestureInfo: returned gesture info: " + describeGestures(gestureInfo));
                        LorvevelGestureMsg result = new LorvevelGestureMsg(toGestureSettings(gestureInfo));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
                        return;
                    }
                }
                this.logger2.d(tag, "error = notifyGetGestureInfo: It can't get corresponding gesture action id.");
                failFlow(flowContext.runningFlow, "It can't get corresponding gesture action id.");
            }
        }
        return;
    }

    @Override
    public void checkFlowState() {
        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
        }
    }

    @Override
    public void checkRunningFlowState() {
        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
        }
    }

    @Override
    public void onAncTurnOn() {
        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
        }
    }

    /**
     * Confirms writes that end with a device reload: gesture set or reset, and the multi-AI index;
     * other running flow types are ignored here.
     */
    @Override
    public void notifyReloadNv(byte partnerRole, boolean flag) {
        this.logger2.d(tag, "function = notifyReloadNv");

        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }

        DeviceCommand type = flowContext.runningFlow.type;
        LorvevelBaseMsg result;
        if (type == DeviceCommand.SET_GESTURE_STATUS || type == DeviceCommand.RESET_GESTURE_STATUS) {
            this.logger2.d(tag, "function = notifyReloadNv: SetGestureInfo status: " + flag + "; role: " + partnerRole);

            boolean cb = false;

            // As with the gesture query, the agent's reply completes the flow only without a
            // partner; with a partner the partner's reply decides success or failure.
            if (partnerRole == DeviceRole2.AGENT.getId()) {
                cb = !partnerExists;
            } else if (partnerRole == DeviceRole2.PARTNER.getId()) {
                cb = true;
            }

            if (cb) {
                // Only on success do the pending gestures become the stored set, so a failed write
                // leaves the stored set as it was.
                if (flag) {
                    GestureStore.savedGestures = GestureStore.pendingGestures;
                    result = new LorvevelGestureMsg(toGestureSettings(GestureStore.pendingGestures));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
                } else {
                    String status = "SetGestureInfo has wrong status =" + flag;
                    this.logger2.d(tag, "error = notifySetGestureInfo: " + status);
                    failFlow(flowContext.runningFlow, status);
                }
            }
        } else if (type == DeviceCommand.SET_MULTI_AI_STATUS) {
            // With a partner the reloads must succeed in order: the partner's success sets
            // multiAiPending, then the agent's success reports the index. An agent success before
            // the partner's, or any failed reload, fails the flow.
            if (partnerRole == DeviceRole2.PARTNER.getId() && flag) {
                multiAiPending = true;
            } else if (partnerRole == DeviceRole2.AGENT.getId() && flag && (!partnerExists || (partnerExists && multiAiPending))){
                result = new LorvevelBaseMsg();
                result.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                result.setMsgContent(multiAiIndex);

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
            } else {
                this.logger2.d(tag, "error = notifyReloadNv: Set AI setting then reload Nv failed.");
                failFlow(flowContext.runningFlow, "Set AI setting then reload Nv failed.");
            }
        }
    }

    /**
     * Reports the smart-switch state for whatever flow is running, without checking its type.
     */
    @Override
    public void notifyGameModeState(byte gameMode) {
        this.logger2.d(this.tag, "function = notifyGameModeState");
        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg smartSwitchStatusMsg = new LorvevelBaseMsg();
        smartSwitchStatusMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        // The device's 0-based mode becomes the API's 1-based value, so 0 reports 1 and 1 reports
        // 2, the same values setSmartSwitchStatus accepts.
        smartSwitchStatusMsg.setMsgContent(gameMode + 1);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, smartSwitchStatusMsg);
    }

    /**
     * Reports 2 when game mode is on and 1 when it is off, matching the mapping used by
     * SET_SMART_SWITCH_STATUS.
     */
    @Override
    public void onGameModeStateChanged(boolean isGameMode) {
        this.logger2.d(this.tag, "function = onGameModeStateChanged");

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg smartSwitchStatusMsg = new LorvevelBaseMsg();
        smartSwitchStatusMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        smartSwitchStatusMsg.setMsgContent(isGameMode ? 2 : 1);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, smartSwitchStatusMsg);
    }

    /**
     * Records whether the partner is present and answers a running GET_TWS_CONNECT_STATUS with
     * that Boolean.
     */
    @Override
    public void notifyPartnerIsExisting(boolean bPartnerIsExisting) {
        this.logger2.d(this.tag, "function = notifyPartnerIsExisting");

        partnerExists = bPartnerIsExisting;
        // isScanning follows partnerExists here and in the TWS push path, so both places keep the
        // two fields equal.
        flowContext.isScanning = partnerExists;

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
        if(flowContext.runningFlow!= null && flowContext.runningFlow.type == DeviceCommand.GET_TWS_CONNECT_STATUS){
            LorvevelBaseMsg twsStatusMsg = new LorvevelBaseMsg();
            twsStatusMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
            twsStatusMsg.setMsgContent(partnerExists);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS,twsStatusMsg);
        }
    }

    /**
     * Same handling as the two-argument onAncStatus; the mode byte is not stored.
     */
    @Override
    public void onAncStatus(byte ancStatus, short ancGain, byte ancMode) {
        this.logger2.d(this.tag, "function = notifyAncStatus(byte status, short gain, byte mode)");
        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
        ancSettings.setAncGain(((double) ancGain) / 100);
        ancSettings.setAncPassthruFilter(ancStatus);
    }

    /**
     * Answers GET_MULTI_AI_STATUS by checking that agent and partner use the same voice-assistant
     * index.
     */
    @Override
    public void notifyGetVaIndex(byte partnerRole, boolean hasVa, byte vaInde) {
        this.logger2.d(tag, "function = notifyGetVaIndex");

        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }

        if (partnerRole == DeviceRole2.AGENT.getId()) {
            // A missing setting on the agent fails the flow only without a partner; with a partner
            // the flow waits for the partner reply.
            if (!hasVa) {
                this.logger2.d(tag, "error = notifyGetVaIndex: Agent doesn't exist AI setting.");
                if (!partnerExists) {
                    failFlow(flowContext.runningFlow, "Agent doesn't exist AI setting.");
                    return;
                }
            }
            if (!partnerExists) {
                LorvevelBaseMsg knvaIndexMsg = new LorvevelBaseMsg();
                MessageUtils.setMessageAndContent(
                    knvaIndexMsg, LorvevelMessageID.MULTI_AI_STATUS, vaInde
                );
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, knvaIndexMsg);
            }
            // Stored whether or not the agent has a setting, because the partner reply is compared
            // against it.
            this.vaIndex = vaInde;
        } else if (partnerRole == DeviceRole2.PARTNER.getId()) {
            if (!hasVa) {
                this.logger2.d(tag, "error = notifyGetVaIndex: Partner doesn't exist AI setting.");
                failFlow(flowContext.runningFlow, "Partner doesn't exist AI setting.");
                return;
            }
            // For example, agent index 2 and partner index 2 report 2, while partner index 3 fails
            // the flow.
            if (vaInde == this.vaIndex) {
                LorvevelBaseMsg knvaIndexMsg = new LorvevelBaseMsg();
                MessageUtils.setMessageAndContent(
                    knvaIndexMsg, LorvevelMessageID.MULTI_AI_STATUS, vaInde
                );
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, knvaIndexMsg);
            } else {
                this.logger2.d(tag, "error = notifyGetVaIndex: Agent and Partner have the different AI setting.");
                failFlow(flowContext.runningFlow, "Agent and Partner have the different AI setting.");
            }
        }
    }

    /**
     * 0xFF fails the query and leaves the message content unset; any other value reports true when
     * nonzero. There is no running-flow guard here.
     */
    @Override
    public void notifyAutoPauseStatus(byte status) {
        LorvevelBaseMsg autoPauseMsg = new LorvevelBaseMsg();
        autoPauseMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);
        LorvevelStatusCode code;
        // 0xFF marks a failed query
        if (status == (byte) 0xFF) {
            code = LorvevelStatusCode.STATUS_FAIL;
        } else {
            autoPauseMsg.setMsgContent(status != 0);
            code = LorvevelStatusCode.STATUS_SUCCESS;
        }
        updateResult(code, autoPauseMsg);
    }

    /**
     * The raw response bytes are returned unchanged as the custom-command result.
     */
    @Override
    public void notifyCustomCommandResponse(byte[] response) {
        LorvevelBaseMsg customMsg = new LorvevelBaseMsg();
        customMsg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
        customMsg.setMsgContent(response);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, customMsg);
    }

    /**
     * Completes flows from the stage that succeeded: FindMe for find-my-buds, device-name stages
     * for renames, and full-key writes for saved ANC settings; other stage names are ignored.
     */
    @Override
    public void OnRespSuccess(String stageName) {
        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result;
        if (!stageName.equals(FindMeCommand.class.getSimpleName())) {
            // Both branches report the requested name from the running flow's parameters, with or
            // without a partner.
            if (!partnerExists && stageName.equals(MmiStageSetDeviceName.class.getSimpleName())) {
                this.logger2.d(tag, "state = OnRespSuccess - SetClassicDeviceName");
                LorvevelBaseMsg nameMsg = new LorvevelBaseMsg();
                nameMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                FlowRequest runningFlow = flowContext.runningFlow;
                if (runningFlow != null) {
                    nameMsg.setMsgContent((String) runningFlow.params.get("DEVICE_NAME"));
                }
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, nameMsg);
                return;
            }
            if (partnerExists && stageName.equals(MmiStageSetDeviceName.class.getSimpleName())) {
                this.logger2.d(tag, "state = OnRespSuccess - SetClassicDeviceNameRelay");
                LorvevelBaseMsg nameMsg = new LorvevelBaseMsg();
                nameMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                FlowRequest runningFlow = flowContext.runningFlow;
                if (runningFlow != null) {
                    nameMsg.setMsgContent((String) runningFlow.params.get("DEVICE_NAME"));
                }
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, nameMsg);
                return;
            }
            // A full-key write completes only SET_ANC_SETTINGS, where it answers a save request;
            // notifySetAncPassThruGain answers requests that were not saved.
            if (!stageName.equals(MmiStageWriteFullKey.class.getSimpleName())) {
                return;
            }
            this.logger2.d(tag, "state = OnRespSuccess - MmiStage_WriteNV");
            if (flowContext.runningFlow.type != DeviceCommand.SET_ANC_SETTINGS) {
                return;
            }
            LinkedList<LorvevelAncSettings> ancSettingsList = new LinkedList<>();
            ancSettingsList.add(ancSettings);
            result = new LorvevelAncStatusMsg(ancSettingsList);
        } else {
            this.logger2.d(tag, "state = OnRespSuccess - MmiStageFindMe");
            LorvevelMyBudsInfo lorvevelMyBudsInfo = new LorvevelMyBudsInfo();
            FlowRequest runningFlow = flowContext.runningFlow;
            if (runningFlow != null) {
                // The confirmed channel and behavior are cached here, which is what
                // GET_FIND_MY_BUDS later returns.
                deviceChannel = (Integer) runningFlow.params.get("DEVICE_CHANNEL");
                behavior = (Integer) flowContext.runningFlow.params.get("BEHAVIOR");
                lorvevelMyBudsInfo.setTargetDeviceChannel(deviceChannel);
                lorvevelMyBudsInfo.setBehavior(behavior);
            }
            result = new LorvevelMyBudsMsg(lorvevelMyBudsInfo);
        }
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Fails the running flow with STATUS_TIMEOUT and text naming the flow type, so the next flow
     * can start.
     */
    @Override
    public void onResponseTimeout() {
        FlowRequest runningFlow = flowContext.runningFlow;
        if (runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result;
        if (runningFlow != null) {
            this.logger2.d(tag, "error = onResponseTimeout: " + flowContext.runningFlow.type);
            result = new LorvevelBaseMsg();
            result.setMessageId(flowContext.runningFlow.messageId);
            result.setMsgContent("TIMEOUT: " + flowContext.runningFlow.type);
        } else {
            result = null;
        }
        updateResult(LorvevelStatusCode.STATUS_TIMEOUT, result);
    }

    /**
     * Fails the running flow with STATUS_FAIL and the stop reason as text.
     */
    @Override
    public void onStopped(String reason) {
        this.logger2.d(tag, "function = onStopped: " + reason);
        FlowRequest runningFlow = flowContext.runningFlow;
        if (runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result;
        if (runningFlow != null) {
            this.logger2.d(tag, "onStopped: " + flowContext.runningFlow.type);
            result = new LorvevelBaseMsg();
            result.setMessageId(flowContext.runningFlow.messageId);
            result.setMsgContent("FAIL: " + reason);
        } else {
            result = null;
        }
        updateResult(LorvevelStatusCode.STATUS_FAIL, result);
    }

    /**
     * The flag is later sent through an MmiStageSetVaIndex stage in executeFlow.
     */
    @Override
    public void setAutoPlayPauseStatus(boolean enableMmi,
                                       LorvevelDeviceListener lorvevelDeviceListener) {
        this.logger2.d(this.tag, "function = setAutoPlayPauseStatus: enableOrNot:" + enableMmi);

        HashMap<String, Object> flowParams = new HashMap<>();
        flowParams.put("AUTO_PAUSE_ONOFF", enableMmi);

        FlowRequest flowObj = new FlowRequest(DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, flowParams, lorvevelDeviceListener);
        flowContext.addFlow(flowObj);
    }

    @Override
    public void onNotify(int id, Object array) {

    }

    /**
     * Completes SET_ANC_SETTINGS only when the requested filter ordinal was 0; the parameter must
     * be an Integer for the cast.
     */
    @Override
    public void onAncTurnOff() {
        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }
        if (flowContext.runningFlow.type == DeviceCommand.SET_ANC_SETTINGS
            && (int)(flowContext.runningFlow.params.get("ANC_PASSTHRU_FILTER")) == 0) {
            LinkedList<LorvevelAncSettings> ancSettingsList = new LinkedList<>();
            ancSettingsList.add(ancSettings);
            LorvevelAncStatusMsg airohAncStatusMsg = new LorvevelAncStatusMsg(ancSettingsList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, airohAncStatusMsg);

        }
    }

    /**
     * Only requests that were not saved complete here; saved ones wait for the full-key write in
     * OnRespSuccess.
     */
    @Override
    public void notifySetAncPassThruGain() {
        this.logger2.d(this.tag, "function = notifySetAncPassThruGain");

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }

        if (!ancSettings.getSaveOrNot()) {
            LinkedList<LorvevelAncSettings> linkedList = new LinkedList<>();
            linkedList.add(ancSettings);
            LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(linkedList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
        }
    }

    /**
     * Completes the ANC query with the passthrough gain, relying on the filter and ANC gain
     * already cached by onAncStatus; 125 from the device becomes 1.25.
     */
    @Override
    public void onPassThruGain(short passthruGain) {
        this.logger2.d(this.tag, "function = notifyGetPassThruGain");

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }

        ancSettings.setPassthruGain(((double) passthruGain) / 100);

        // The cached device filter is mapped to its UI ordinal, and ancSettings supplies the gain
        // for that ordinal, before the shared object is sent.
        int filterOrdinal = currentAncFilterOrdinal();
        double gain = ancSettings.queryGain(filterOrdinal);

        ancSettings.setFilter(filterOrdinal);
        ancSettings.setGain(gain);

        LinkedList<LorvevelAncSettings> linkedList = new LinkedList<>();
        linkedList.add(ancSettings);
        LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(linkedList);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
    }

    /**
     * Only logs; the gesture write itself is confirmed later by notifyReloadNv.
     */
    @Override
    public void notifySetKeyMap() {
        this.logger2.d(this.tag, "function = notifySetKeyMap");
        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * Unlike the other gain callbacks, the value is reported as received, without dividing by 100.
     */
    @Override
    public void notifyPassThruPureGain(short ancGain) {
        this.logger2.d(tag, "function = notifySetAncPassThruPureGainOnly");

        if (flowContext.runningFlow == null) {
            this.logger2.d(tag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.PURE_ANC_GAIN);
        lorvevelBaseMsg.setMsgContent(ancGain);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    @Override
    public void notifySetVaIndex() {
        this.logger2.d(this.tag, "function = notifySetVaIndex");

        if (flowContext.runningFlow == null) {
            this.logger2.d(this.tag, "state = mRunningFlow is null");
            return;
        }
    }

    @Override
    public void getSmartSwitchStatus(LorvevelDeviceListener lorvevelDeviceListener) {
        FlowRequest objFlow = new FlowRequest(DeviceCommand.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, lorvevelDeviceListener);
        flowContext.addFlow(objFlow);
    }

    /**
     * Maps the device filter number (0 off, 1 to 4 ANC, 5 to 7 passthrough) to its UI_ANC_FILTER
     * ordinal; unknown numbers return 0. SET_ANC_SETTINGS uses the reverse mapping.
     */
    public int currentAncFilterOrdinal() {
        int filterId = ancSettings.getAncPassthruFilter();
        switch (filterId) {
            case 0:  return LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
            case 1:  return LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
            case 2:  return LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
            case 3:  return LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
            case 4:  return LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
            case 5:  return LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
            case 6:  return LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
            case 7:  return LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
            default: return 0;
        }
    }

    /**
     * Same as cancelFlow but with STATUS_FAIL and a "FAIL: " prefix; it also completes the
     * currently running flow.
     */
    public void failFlow(FlowRequest flowObj, String status) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(flowObj.messageId);
        result.setMsgContent("FAIL: " + status);
        updateResult(LorvevelStatusCode.STATUS_FAIL, result);
    }

    /**
     * Copies each API setting into a GestureEntry in the same order; the result is a mutable
     * ArrayList, which the set path appends to.
     */
    public ArrayList<GestureEntry> toGestureEntries(List<LorvevelGestureSettings> gestureSettings) {
        ArrayList<GestureEntry> gestureList = new ArrayList<>();
        for (int i = 0 ; i < gestureSettings.size(); i++) {
            gestureList.add(new GestureEntry(gestureSettings.get(i).getGestureId(), gestureSettings.get(i).getActionId()));
        }
        return gestureList;
    }

    /**
     * The reverse of toGestureEntries, used to build gesture results for listeners.
     */
    public ArrayList<LorvevelGestureSettings> toGestureSettings(List<GestureEntry> gestureEntries) {
        ArrayList<LorvevelGestureSettings> gestureList = new ArrayList<>();
        for (int i = 0 ; i < gestureEntries.size(); i++) {
            gestureList.add(new LorvevelGestureSettings(gestureEntries.get(i).gestureId, gestureEntries.get(i).actionId));
        }
        return gestureList;
    }

    /**
     * Formats entries for logs; for example IDs 1 and 2 with actions 5 and 7 give
     * "<GestureID,ActionID> <1,5> <2,7> ", and a null or empty list gives "null".
     */
    public String describeGestures(List<GestureEntry> gestureEntries) {
        if (gestureEntries == null || gestureEntries.size() == 0) {
            return "null";
        }
        String info = "<GestureID,ActionID> ";
        for (GestureEntry gestureEntry : gestureEntries) {
            info = info + "<" + gestureEntry.gestureId + "," + gestureEntry.actionId + "> ";
        }
        return info;
    }

    /**
     * Runs one queued request: it queues MMI stages, answers at once, or cancels, and returns
     * false only for command types without a case.
     */
    @Override
    public boolean executeFlow(FlowRequest flowRequest) {
        ArrayList<GestureEntry> replaceGestures;

        this.logger2.d(tag, "function = execFlow");

        boolean handled = true;
        boolean flag = true;
        boolean statusFlag = true;

        String info = "";

        this.logger2.d(tag, "execFlow: " + flowRequest.type);

        // isCompleted is reused to remember whether a partner existed when the flow started;
        // onBattery and the battery case read it later.
        flowRequest.isCompleted = partnerExists;

        Gson gson = new Gson();
        this.logger2.d(tag, "variable = " + gson.toJson(flowRequest));

        switch (flowRequest.type) {
            case RESET_GESTURE_STATUS:
                this.logger2.d(tag, "function = doResetGestureStatus-begin");
                int resetGestureId = (int)flowRequest.params.get("RESET_GESTURE");

                // Clearing all pending gestures writes an empty set for both devices.
                if (resetGestureId == 0xFF) {
                    GestureStore.pendingGestures.clear();
                } else {
                    this.logger2.d(tag, "variable = mIsAgentRight: " + agentIsRight);

                    // Without a partner, resetting the partner's side is refused: odd IDs (0xFD)
                    // when the agent is right, even IDs (0xFE) when it is left.
                    if ((!partnerExists && agentIsRight && resetGestureId == 0xFD) ||
                        (!partnerExists && !agentIsRight && resetGestureId == 0xFE)) {
                        this.logger2.d(tag, "error = flowObj: ResetGestureInfo to partner; but partner does not exist.");
                        cancelFlow(flowRequest, "ResetGestureInfo to partner; but partner does not exist.");
                        break;
                    }

                    int idx = 0;
                    if (resetGestureId == 0xFE) {
                        idx = 0;
                    } else {
                        idx = 1;
                    }
                    this.logger2.d(tag, "variable = Reset gesture ID: " + resetGestureId);
                    this.logger2.d(tag, "variable = Got Before: gesture info: " + describeGestures(GestureStore.savedGestures));
                    replaceGestures = new ArrayList<>();

                    // Keeps the stored gestures of the other parity, so 0xFE with stored IDs 1, 2
                    // and 3 leaves 1 and 3 pending.
                    for (int i = 0; i < GestureStore.savedGestures.size(); i++) {
                        if (GestureStore.savedGestures.get(i).gestureId % 2 != idx) {
                            replaceGestures.add(GestureStore.savedGestures.get(i));
                        }
                    }
                    GestureStore.pendingGestures = replaceGestures;
                }
                this.logger2.d(tag, "variable = To set after Combined: gesture info: " + describeGestures(GestureStore.pendingGestures));
                this.logger2.d(tag, "variable = mIsPartnerExisting: " + partnerExists);
                // The pending set is written to one or both devices, and notifyReloadNv makes it
                // the stored set once the write is confirmed.
                mmiHandler.queueDualRequest(partnerExists);
                this.logger2.d(tag, "function = doResetGestureStatus-end");
                break;
            case SET_GESTURE_STATUS:
                this.logger2.d(tag, "function = doSetGestureStatus-begin");
                List<LorvevelGestureSettings> alist = (List<LorvevelGestureSettings>)flowRequest.params.get("GESTURELIST");

                this.logger2.d(tag, "variable = From API: gesture info: " + describeGestures(toGestureEntries(alist)));
                this.logger2.d(tag, "variable = Got Before: gesture info: " + describeGestures(GestureStore.savedGestures));

                // The pending set starts as the requested entries only; stored entries are merged
                // in further below.
                GestureStore.pendingGestures = toGestureEntries(alist);
                // Without a partner, gestures of the partner's side cannot be set
                if (!partnerExists) {
                    // With the agent on the right, any odd ID targets the absent partner; with the
                    // agent on the left, any even ID does. One such entry cancels the whole
                    // request.
                    if (agentIsRight) {
                        for (int i = 0 ; i < GestureStore.pendingGestures.size(); i++) {
                            if (GestureStore.pendingGestures.get(i).gestureId % 2 == 1) {
                                this.logger2.d(tag, "error = SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
                                cancelFlow(flowRequest,"SetGestureInfo to partner; but partner does not exist.");
                                flag = false;
                                break;
                            }
                        }

                    } else {
                        for (int i = 0 ; i < GestureStore.pendingGestures.size(); i++) {
                            if(GestureStore.pendingGestures.get(i).gestureId % 2 == 0) {
                                this.logger2.d(tag, "error = SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
                                cancelFlow(flowRequest,"SetGestureInfo to partner; but partner does not exist.");
                                flag = false;
                                break;
                            }
                        }
                    }
                }
                // Gesture IDs 9 and 10 and action IDs 210 and 211 are refused before anything is
                // sent; the first offending entry cancels the flow.
                if (flag) {
                    /* Check for unsupported gestureID, actionID */
                    for (int i = 0 ; i < GestureStore.pendingGestures.size(); i++) {
                        info = "";
                        if (GestureStore.pendingGestures.get(i).gestureId == 9 ||
                            GestureStore.pendingGestures.get(i).gestureId == 10) {
                            info = "AB155x doesn't support gesture (DLONG)";
                        } else if (GestureStore.pendingGestures.get(i).actionId == 210 ||
                        GestureStore.pendingGestures.get(i).actionId == 211) {
                            info = "AB155x doesn't support gesture action (SHARE_MODE_SWITCH/SHARE_MODE_FOLLOWER_SWITCH)";
                        }
                        if (info!="") {
                            this.logger2.d(tag, "error = SetGestureStatus: " + info);
                            cancelFlow(flowRequest,info);
                            flag = false;
                            break;
                        }
                    }
                }

                // For example, stored (1,5) and (2,7) with a request of (2,9) give pending (2,9)
                // and (1,5).
                if(flag) {
                    // Keep the stored gestures that the request does not replace
                    for (int i = 0; i < GestureStore.savedGestures.size(); i++) {
                        statusFlag = false;
                        for (int j = 0 ; j < alist.size(); j++) {
                            if (alist.get(j).getGestureId() == GestureStore.savedGestures.get(i).gestureId) {
                                statusFlag = true;
                                break;
                            }
                        }
                        if (!statusFlag) {
                            GestureEntry componentItem = GestureStore.savedGestures.get(i);
                            GestureStore.pendingGestures.add(componentItem);
                        }
                    }
                    this.logger2.d(tag, "state = To set after Combined: gesture info: " + describeGestures(GestureStore.pendingGestures));
                    this.logger2.d(tag, "variable = mIsPartnerExisting: " + partnerExists);
                    mmiHandler.queueDualRequest(partnerExists);
                    this.logger2.d(tag, "function = doSetGestureStatus-end");
                }
                break;
            case GET_GESTURE_STATUS:
                this.logger2.d(this.tag, "function = doGetGestureStatus-begin");
                // Emptying the stored gestures first means notifyGetKeyMap only sees entries
                // gathered for this query.
                GestureStore.savedGestures.clear();

                this.logger2.d(tag, "variable = mIsPartnerExisting: " + partnerExists);

                mmiHandler.queueStageFour(this.partnerExists);

                this.logger2.d(this.tag, "function = doGetGestureStatus-end");
                break;
            case SEND_CUSTOM_CMD:
                byte[] cmdCustom = (byte[]) flowRequest.params.get("SEND_CUSTOM_CMD");
                // Both parameters must be present with the types sendCustomCommand put in the map,
                // or these casts throw.
                byte respCustomType = (byte) flowRequest.params.get("RESP_CUSTOM_TYPE");
                mmiHandler.sendCustomCommand(respCustomType, cmdCustom);
                break;
            case SET_ANC_SETTINGS:
                this.logger2.d(this.tag, "function = doSetAncSettings-begin");

                // Every parameter is unboxed by cast, so the map must hold Integer, Double and
                // Boolean values as setAncSetting put them.
                int ancFilter = (int)flowRequest.params.get("ANC_PASSTHRU_FILTER");
                double ancGain = (double)flowRequest.params.get("ANC_PASSTHRU_GAIN");
                boolean saveOrNot = (boolean)flowRequest.params.get("ANC_SAVE_OR_NOT");
                int ancFilterMode = (int)flowRequest.params.get("ANC_FILTER_MODE");
                int syncMode = (int)flowRequest.params.get("ANC_SYNC_MODE");
                byte role = syncMode != 0xFF ? (byte)syncMode : (byte)0xFF;

                ancSettings.setSaveOrNot(saveOrNot);
                ancSettings.setAncMode(ancFilterMode);

                // The requested filter must be a valid UI_ANC_FILTER ordinal, or this array lookup
                // throws; OFF leaves the device filter at 0 and keeps both cached gains.
                LorvevelAncSettings.UI_ANC_FILTER uiAncF = LorvevelAncSettings.UI_ANC_FILTER.values()[ancFilter];
                int UiAncToAncFilter = 0;
                double ancGain_db = ancSettings.getAncGain();
                double ptGain_db = ancSettings.getPassthruGain();
                // Only the gain of the chosen family is replaced: ANC1 with gain 3.5 sets the ANC
                // gain to 3.5 and keeps the cached passthrough gain.
                switch (uiAncF) {
                    case ANC1:
                        UiAncToAncFilter = 1;
                        ancGain_db = ancGain;
                        break;
                    case ANC2:
                        UiAncToAncFilter = 2;
                        ancGain_db = ancGain;
                        break;
                    case ANC3:
                        UiAncToAncFilter = 3;
                        ancGain_db = ancGain;
                        break;
                    case ANC4:
                        UiAncToAncFilter = 4;
                        ancGain_db = ancGain;
                        break;
                    case PassThrough1:
                        UiAncToAncFilter = 5;
                        ptGain_db = ancGain;
                        break;
                    case PassThrough2:
                        UiAncToAncFilter = 6;
                        ptGain_db = ancGain;
                        break;
                    case PassThrough3:
                        UiAncToAncFilter = 7;
                        ptGain_db = ancGain;
                        break;
                }
                ancSettings.setAncGain(ancGain_db);
                ancSettings.setPassthruGain(ptGain_db);
                ancSettings.setAncPassthruFilter(UiAncToAncFilter);
                ancSettings.setGain(ancGain);
                ancSettings.setFilter(ancFilter);

                // Turning off sends just the role byte; onAncTurnOff then completes the flow.
                if (UiAncToAncFilter == 0) {
                    mmiHandler.queueStageByte(role);
                    break;
                } else {
                    // The ANC record is read first when saving, so notifyAncData can refresh the
                    // cached bytes the save record builds on.
                    if (saveOrNot) {
                        this.logger2.d(tag, "function = readAncNV");
                        mmiHandler.commandQueue.offer(new MmiStageDeviceInfo(mmiHandler, 2));
                        mmiHandler.pollStageQueue();
                    }

                    mmiHandler.queueRequest((byte)UiAncToAncFilter,(byte)ancFilterMode,role);
                    // Gain is sent in hundredths as a short, so 3.5 becomes 350 and -2.25 becomes
                    // -225.
                    mmiHandler.queueShortRequest((short)(ancGain * 100), role, false);

                    if (saveOrNot) {
                        this.logger2.d(this.tag, "function = saveAncSettingToNv");
                        LorvevelAncSettings lorvevelAncSettings = ancSettings;
                        int filter = lorvevelAncSettings.getAncPassthruFilter();
                        ancGain_db = lorvevelAncSettings.getAncGain();
                        ptGain_db = lorvevelAncSettings.getPassthruGain();
                        // The read queued above answers later; until ANC data has come, the record
                        // starts blank.
                        byte[] ancData = lorvevelAncSettings.getAncData() != null ? lorvevelAncSettings.getAncData() : new byte[6];
                        MmiManager mmiHandler = this.mmiHandler;
                        byte[] newAncData = new byte[6];

                        // Only the lowest bit of the first byte changes, set when a filter is
                        // active and cleared for off; the other bits keep the cached record's
                        // values.
                        if (filter != 0) {
                            newAncData[0] = (byte) (ancData[0] | 0x01);
                        } else {
                            newAncData[0] = (byte) (ancData[0] & 0xFE);
                        }
                        newAncData[1] = (byte) filter;
                        // Bytes 2 and 3 hold the ANC gain and bytes 4 and 5 the passthrough gain,
                        // each in hundredths; filter 5 with passthrough gain 1.25 writes 5 in byte
                        // 1 and 125 in the last pair.
                        byte[] ancGainBytes = ByteUtils.shortToBytes((short) (ancGain_db * 100));
                        newAncData[2] = ancGainBytes[0];
                        newAncData[3] = ancGainBytes[1];
                        byte[] ptGainBytes = ByteUtils.shortToBytes((short) (ptGain_db * 100));
                        newAncData[4] = ptGainBytes[0];
                        newAncData[5] = ptGainBytes[1];

                        // The record is written to the agent, and to the partner when present;
                        // OnRespSuccess completes the flow when the full-key write succeeds.
                        mmiHandler.queueCustomData(newAncData, partnerExists, 0xE18C);
                    }
                }
                this.logger2.d(this.tag, "function = doSetAncSettings-end");
                break;
            case GET_ANC_SETTINGS:
                this.logger2.d(this.tag, "function = doGetAncSettings-begin");
                // Replies are handled by onAncStatus, which caches the filter and gain, and
                // onPassThruGain, which reports the result.
                mmiHandler.queueStageTwo();
                mmiHandler.queueStageFive();
                this.logger2.d(this.tag, "function = doGetAncSettings-end");
                break;
            case GET_FIND_MY_BUDS:
                this.logger2.d(tag, "function = doGetFindMyBuds-begin");
                // Answered at once from cached fields; the message content is set again after
                // construction with the same info object.
                LorvevelMyBudsInfo lorvevelMyBudsInfo = new LorvevelMyBudsInfo();
                lorvevelMyBudsInfo.setTargetDeviceChannel(deviceChannel);
                lorvevelMyBudsInfo.setBehavior(behavior);
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelMyBudsMsg(lorvevelMyBudsInfo);
                lorvevelBaseMsg.setMsgContent(lorvevelMyBudsInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);

                this.logger2.d(tag, "function = doGetFindMyBuds-end");
                break;
            case SET_FIND_MY_BUDS:
                this.logger2.d(this.tag, "function = doSetFindMyBuds-begin");

                int deviceChannel = (int)flowRequest.params.get("DEVICE_CHANNEL");
                int behavior = (int)flowRequest.params.get("BEHAVIOR");

                int channel = 0;
                int status = 0;
                int index = 0;

                // Channel 0 and 3 both map to 0x02, 1 to 0x01 and 2 to 0x00; any other value sends
                // 0.
                switch (deviceChannel) {
                    case 0:
                        channel = 0x02;
                        break;
                    case 1:
                        channel = 0x01;
                        break;
                    case 2:
                        channel = 0x00;
                        break;
                    case 3:
                        channel = 0x02;
                        break;
                }
                // Bit 0 of behavior sets status and bit 1 sets index, so behavior 3 sends status 1
                // and index 1; other values send zeros.
                switch (behavior) {
                    case 0:
                        break;
                    case 1:
                        status = 0x01;
                        break;
                    case 2:
                        index = 0x01;
                        break;
                    case 3:
                        status = 0x01;
                        index = 0x01;
                        break;
                }

                mmiHandler.queueGetRequest((byte)index, (byte)status, (byte)channel);
                this.logger2.d(this.tag, "function = doSetFindMyBuds-end");
                break;
            case SET_MULTI_AI_STATUS:
                this.logger2.d(this.tag, "function = doSetMultiAiStatus-begin");

                multiAiIndex = (int)flowRequest.params.get("MULTIAI");
                this.logger2.d(this.tag, "variable = Ai index: " + multiAiIndex);

                if (flowContext.deviceType == DeviceType.EARBUDS && !partnerExists) {
                    cancelFlow(flowRequest, "Partner is not found.");
                    this.logger2.d(this.tag, "error = doSetMultiAiStatus: Partner is not found.");
                } else {
                    // Cleared before the write so a partner success left over from an earlier
                    // request cannot complete this one in notifyReloadNv.
                    multiAiPending = false;
                    mmiHandler.queueByteRequest((byte)multiAiIndex, partnerExists);
                }
                this.logger2.d(this.tag, "function = doSetMultiAiStatus-end");
                break;
            case GET_MULTI_AI_STATUS:
                this.logger2.d(this.tag, "function = doGetMultiAiStatus-begin");

                if (flowContext.deviceType == DeviceType.EARBUDS && !partnerExists) {
                    cancelFlow(flowRequest, "Partner is not found.");
                    this.logger2.d(tag, "error = doGetMultiAiStatus: Partner is not found.");
                } else {
                    // Replies arrive in notifyGetVaIndex, which compares agent and partner
                    // indexes.
                    mmiHandler.queueStageSix(partnerExists);
                }
                this.logger2.d(tag, "function = doGetMultiAiStatus-end");
                break;
            case GET_DEVICE_INFO:
                this.logger2.d(this.tag, "function = doGetDeviceInfo-begin");
                // The agent is queried first, then the partner if present; the roles and
                // connectable flags are set here, not from replies.
                mmiHandler.queueStageZero();
                mmiHandler.queueRoleId(DeviceRole2.AGENT);
                agentDevice.setDeviceMAC(agentDevice.getTargetAddr());
                mmiHandler.queueRoleInit(DeviceRole2.AGENT);
                mmiHandler.queueRoleStages(DeviceRole2.AGENT);

                if (partnerExists) {
                    mmiHandler.queueRoleId(DeviceRole2.PARTNER);
                    mmiHandler.queueRoleInit(DeviceRole2.PARTNER);
                    mmiHandler.queueRoleStages(DeviceRole2.PARTNER);
                    agentDevice.setRole(DeviceRole.TWS_MASTER);
                    agentDevice.setConnectable(true);
                    // The partner is given the agent's target address as its MAC.
                    partnerDevice.setDeviceMAC(agentDevice.getTargetAddr());
                    partnerDevice.setRole(DeviceRole.TWS_SLAVE);
                    partnerDevice.setConnectable(false);
                } else {
                    agentDevice.setRole(DeviceRole.MASTER);
                    agentDevice.setConnectable(true);
                }
                this.logger2.d(this.tag, "function = doGetDeviceInfo-end");
                break;
            case GET_BATTERY_INFO:
                this.logger2.d(this.tag, "function = doGetBatteryInfo-begin");
                // The partner request is added only when a partner existed when the flow started,
                // which is what onBattery expects when deciding which reply completes the flow.
                mmiHandler.queueAgentRequest(DeviceRole2.AGENT.getId());
                if (flowRequest.isCompleted) {
                    mmiHandler.queueAgentRequest(DeviceRole2.PARTNER.getId());
                }

                this.logger2.d(this.tag, "function = doGetBatteryInfo-end");
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                this.logger2.d(this.tag, "function = doGetAutoPlayPauseStatus-begin");
                // The reply comes back through notifyAutoPauseStatus.
                mmiHandler.commandQueue.offer(new MmiStageQuery(mmiHandler, 5));
                mmiHandler.pollStageQueue();
                this.logger2.d(this.tag, "function = doGetAutoPlayPauseStatus-end");
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                this.logger2.d(this.tag, "function = doSetAutoPlayPauseStatus-begin");
                boolean enableMmi  = ((boolean)flowRequest.params.get("AUTO_PAUSE_ONOFF"));
                // The stage receives the on/off flag; completion follows from its reply callback.
                mmiHandler.commandQueue.offer(new MmiStageSetVaIndex(mmiHandler, enableMmi));
                mmiHandler.pollStageQueue();
                this.logger2.d(this.tag, "function = doSetAutoPlayPauseStatus-end");
                break;
            case SET_DEVICE_NAME:
                this.logger2.d(this.tag, "function = setDeviceName-begin");

                if (flowContext.deviceType == DeviceType.EARBUDS && !partnerExists) {
                    cancelFlow(flowRequest, "Partner is not found.");
                    this.logger2.d(this.tag, "error = setDeviceName: Partner is not found.");
                } else {
                    String deviceName = (String) flowRequest.params.get("DEVICE_NAME");

                    mmiHandler.queueNamedRequest(deviceName, partnerExists);
                }
                this.logger2.d(this.tag, "function = setDeviceName-end");
                break;
            case GET_RUNNING_OTA_INFO:
                this.logger2.d(this.tag, "function = doGetRunningOTAInfo-begin");

                if (flowContext.deviceType == DeviceType.EARBUDS && !partnerExists) {
                    cancelFlow(flowRequest, "Partner is not found.");
                    this.logger2.d(this.tag, "error = doGetRunningOTAInfo: Partner is not found.");
                } else {
                    // Answered locally with the manager's current FOTA status and no device
                    // request.
                    LorvevelOTAInfo otaInfo = new LorvevelOTAInfo();
                    otaInfo.setFotaStatus(flowContext.fotaStatus);
                    LorvevelOTAInfoMsg otaInfoMsg = new LorvevelOTAInfoMsg(otaInfo);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, otaInfoMsg);
                }
                this.logger2.d(this.tag, "function = doGetRunningOTAInfo-end");
                break;
            case GET_SEALING_STATUS:
                this.logger2.d(this.tag, "function = doGetSealingStatus-begin");

                // The partner check comes first, so a headset without a partner is cancelled with
                // the earbuds message.
                if (!partnerExists) {
                    this.logger2.d(this.tag, "error = doGetSealingStatus: Please check both of earbuds exist.");
                    cancelFlow(flowRequest, "Please check both of earbuds exist.");
                    break;
                }
                if (flowContext.deviceType == DeviceType.HEADSET) {
                    this.logger2.d(this.tag, "error = doGetSealingStatus: Headset doesn't support getSealingStatus. Please use Earbuds instead.");
                    cancelFlow(flowRequest, "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
                    break;
                }
                mmiHandler.queueRequestTen();

                this.logger2.d(this.tag, "function = doGetSealingStatus-end");
                break;
            case GET_TWS_CONNECT_STATUS:
                this.logger2.d(this.tag, "function = doGetTwsConnectStatus-begin");

                // The running flow is completed when notifyPartnerIsExisting reports the partner
                // state.
                mmiHandler.queueStageZero();
                mmiHandler.queueStageOne();

                this.logger2.d(this.tag, "function = doGetTwsConnectStatus-end");
                break;
            case SET_SMART_SWITCH_STATUS:
                this.logger2.d(this.tag, "function = doSetSmartSwitchStatus-begin");
                int smartSwitchStatus = (int)flowRequest.params.get("SMART_SWITCH_STATUS");
                if (smartSwitchStatus == 1) {
                    // Status 1 sends false and 2 sends true; other values queue nothing and no
                    // result is produced here.
                    mmiHandler.queueFlagRequest(false);
                } else if (smartSwitchStatus == 2) {
                    mmiHandler.queueFlagRequest(true);
                }
                this.logger2.d(this.tag, "function = doSetSmartSwitchStatus-end");
                break;
            case GET_SMART_SWITCH_STATUS:
                this.logger2.d(this.tag, "function = doGetSmartSwitchStatus-begin");
                // Replies arrive through notifyGameModeState or onGameModeStateChanged.
                mmiHandler.queueStageThree();
                this.logger2.d(this.tag, "function = doGetSmartSwitchStatus-end");
                break;
            default:
                // A false return tells the caller this control did not run the request.
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Delivers a result for the flow that is running at the moment of the call, whatever flow the
     * caller built the message for, then starts the next queued flow.
     */
    public void updateResult(LorvevelStatusCode status, LorvevelBaseMsg result) {
        DeviceManager f = flowContext;
        this.logger2.d(tag, "function = updateResult");
        this.logger2.d(tag, "result = " + new Gson().toJson(result));

        boolean locked = false;
        try {
            // Tries the lock immediately, then waits up to 3000 ms; if it cannot be taken, or a
            // flow is not running, no callback is dispatched.
            locked = f.flowLock.tryLock() || f.flowLock.tryLock(3000, TimeUnit.MILLISECONDS);
            if (locked) {
                FlowRequest flowRequest = f.runningFlow;
                if (flowRequest != null) {
                    // The listener callback runs on a new thread, so listener code does not run on
                    // the thread that delivered the device reply.
                    Thread dispatch = new Thread(new LorvevelCallbackTask(this, flowRequest, status, result, 1));
                    dispatch.start();
                }
            }
        } catch (Exception e) {
            this.logger2.e(e);
        } finally {
            if (locked) {
                f.flowLock.unlock();
            }
        }
        // runNextFlow is called in every case, even when the lock was not taken or the dispatch
        // threw.
        f.runNextFlow();
    }

    /**
     * Publishes unsolicited status to global listeners, marked as a push; only the message IDs
     * listed below are forwarded and all others are dropped.
     */
    public void publishPushResult(LorvevelStatusCode status, LorvevelBaseMsg result) {
        this.logger2.d(this.tag, "function = updateGlobalResult");

        switch (result.getMsgID()) {
            case TWS_STATUS:
                // TWS_STATUS content must be a Boolean; it updates the partner flags and then
                // falls through to be published like the other push types.
                partnerExists = (boolean)result.getMsgContent();
                flowContext.isScanning = partnerExists;
                this.logger2.d(tag, "variable = mIsPartnerExisting: " + partnerExists);
            case ANC_STATUS:
            case BATTERY_STATUS:
            case SHARE_MODE_STATE:
            case TOUCH_STATUS:
            case ADVANCED_PASSTHROUGH_STATUS:
            case ENVIRONMENT_DETECTION_INFO:
            case ADAPTIVE_EQ_INDEX:
            case ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
            case WIND_INFO:
            case LEAUDIO_BROADCAST_SOURCE:
            case LEAUDIO_SUBGROUP:
            case LEAUDIO_BIG_SYNC:
            case LEAUDIO_BIS_TERMINATED:
            case LEAUDIO_SET_BROADCAST_CODE:
                this.logger2.d(this.tag, "result = " + new Gson().toJson(result));
                result.setPush(true);
                notifyGlobalChanged(status, result);
            default:
                break;
        }
    }
}
