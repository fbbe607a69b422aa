/*
 * Implements the device-control API for one headset family by turning each public request into a
 * FlowRequest on the session, and each flow the session runs into command stages on one shared
 * MmiManager queue, into AncManager calls, or into an immediate answer. executeFlow switches on
 * the flow type and reads the parameters its public method stored under string keys. It then
 * either queues stages and starts processing or replies at once through updateResult, cancelFlow
 * or failFlow. updateResult hands the result to the running flow's listener on a new thread while
 * holding the session's flowLock, then always asks the session for the next flow. Fields for
 * partner presence, agent side, share and pairing state and the last ANC settings decide which
 * branch a flow takes; updateGlobalResult pushes status messages and refreshes isPartnerExisting
 * from TWS_STATUS, and gesture flows read and replace the static lists in GestureStore.
 */
package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.message.LorvevelLinkDeviceStatus;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;

import app.lorvevel.dispatch.LorvevelCallbackTask;
import anc.command.AncInfoQueryCommand;
import gesture.GestureStore;
import app.gesture.GestureEntry;
import lorvevel.host.AbstractHost;
import link.BleDeviceInfo;
import link.ClassicLink;
import mmi.MmiManager;
import app.mmi.api.LorvevelMmiMgrApi;
import role.DeviceRole2;
import app.command3.CommonStage;
import app.command3.DeviceSettingCommand;
import app.command3.FwInfoCommand;
import app.command3.GameModeCommand;
import app.command3.LinkDeviceStatusCommand;
import app.command3.MmiStageCommand;
import app.command3.MmiStageCommand2;
import app.command3.MmiStageDevice;
import app.command3.MmiStageRequest;
import app.command3.NvKeyWriteCommand;
import app.command3.RaceFindMeStage;
import app.command3.SetByteStateCommand;
import app.command3.SetDeviceNameCommand;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.PacketDispatcher;
import util.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * LorvevelDeviceControl for this device family. Each API call queues a ControlFlow on the session,
 * and execFlow runs it later. Unsupported calls only log and never call their listener.
 */
public final class Ab1562DeviceControlImpl extends BaseDeviceControl implements LorvevelDeviceControl {
    public final LorvevelLogger logger5 = LorvevelLogger.getInstance();
    public final String logTag = "AB1562DeviceControl";
    /**
     * Session that owns the flow queue. Public methods add FlowRequests to it, updateResult reads
     * its runningFlow under flowLock and calls runNextFlow, and its deviceType and fotaStatus gate
     * the partner-dependent flows.
     */
    public final DeviceManager session;

    /**
     * The single MmiManager built in the constructor. Almost every flow offers stages to its
     * commandQueue and calls processQueue, and getLorvevelMmiMgr returns this same instance.
     */
    public final MmiManager mmiManager;
    /**
     * AncManager bound to the same host, used only by the environment detection flows through
     * stopAnc, its own stage queue and setAncState.
     */
    public final AncManager envDetectionManager;
    public final LorvevelDevice targetDevice;
    /**
     * Describes the second earbud. It copies the target's preferred protocol here, and
     * GET_DEVICE_INFO gives it a MAC, the TWS_SLAVE role and a non-connectable flag only when a
     * partner is present.
     */
    public final LorvevelDevice partnerDevice;
    /**
     * Last ANC settings sent by SET_ANC_SETTINGS. Each call keeps the gain of the side it does not
     * change, so the ANC and passthrough gains carry over from one call to the next, and
     * toUiFilterIndex reads its filter id back.
     */
    public final LorvevelAncSettings ancSettings;
    /**
     * Find-my-buds channel and behavior returned as-is by GET_FIND_MY_BUDS with no device round
     * trip; both start at 0.
     */
    public volatile int findMyBudsChannel;
    public volatile int findMyBudsBehavior;
    /**
     * Agent side. With no partner it fixes which gestureId parity counts as the partner's side in
     * the gesture set and reset flows: odd when true, even when false.
     */
    public volatile boolean isAgentRight;
    /**
     * Written by updateGlobalResult from each TWS_STATUS message and read by many flows, which
     * either queue partner stages or cancel with "Partner is not found."; volatile, so a write
     * from another thread is seen by the next flow.
     */
    public volatile boolean isPartnerExisting;
    /**
     * AI index last asked for by SET_MULTI_AI_STATUS. It is stored before the partner check, so it
     * changes even when that flow is then cancelled.
     */
    public volatile int multiAiIndex;
    public volatile int reservedValue;
    public ArrayList<LorvevelLinkDeviceStatus> linkStatusList;
    /**
     * Current share and pairing states that each set request is compared with. A request equal to
     * the stored value is answered with STATUS_CANCEL carrying this value, and nothing is sent to
     * the device.
     */
    public volatile byte shareModeState;
    public volatile byte pairingModeState;

    /**
     * Builds an MmiManager bound to the host for the target address. The state handler and packet
     * dispatcher are registered under "LorvevelMmiMgr". This control's link listener is added once
     * under "AB1562DeviceControl". The environment detection manager is bound to the same host.
     */
    public Ab1562DeviceControlImpl(DeviceManager session, DeviceConnector device) {
        // Starting values: find-my-buds fields 0, no partner, agent not on the right, AI index 0.
        // These hold until updateGlobalResult or a flow changes them.
        this.findMyBudsChannel = 0;
        this.findMyBudsBehavior = 0;
        this.isAgentRight = false;
        this.isPartnerExisting = false;
        this.multiAiIndex = 0;
        this.reservedValue = 0;
        this.linkStatusList = null;
        // Both listeners receive this control before its final fields are assigned. Each is
        // registered only after the manager it belongs to has been built below.
        LinkStatusNotifier linkListener = new LinkStatusNotifier(this);
        EnvironmentDetectionListener envListener = new EnvironmentDetectionListener(this);
        this.session = session;
        this.targetDevice = device.device;
        String targetAddr = this.targetDevice.getTargetAddr();
        // Host for the target address. The MmiManager and the AncManager built below are both
        // bound to this one host.
        AbstractHost host = device.transport.getHost(targetAddr);
        this.partnerDevice = new LorvevelDevice();
        this.partnerDevice.setPreferredProtocol(this.targetDevice.getPreferredProtocol());
        this.ancSettings = new LorvevelAncSettings();

        // BLE and LE Audio targets take the BleDeviceInfo branch, which copies the related device
        // MAC. Every other protocol creates a ClassicLink for the target address.
        if (this.targetDevice.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_BLE
                && this.targetDevice.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_LEA) {
            new ClassicLink(this.targetDevice.getTargetAddr());
        } else {
            BleDeviceInfo bleInfo = new BleDeviceInfo(this.targetDevice.getTargetAddr());
            bleInfo.relatedMac = this.targetDevice.getRelatedDeviceMAC();
        }

        MmiManager mmi = new MmiManager();
        mmi.logger = LorvevelLogger.getInstance();
        // Response timeout is set to 2000 and retry stays enabled while the manager is wired up;
        // stopRetry becomes true only after this control's listener is registered.
        mmi.rspTimeoutMs = 2000;
        mmi.stopRetry = false;
        mmi.commandQueue = new ConcurrentLinkedQueue<>();
        mmi.lock = new Object();
        PacketDispatcher dispatcher = new PacketDispatcher(6, mmi);
        HostStateHandler stateHandler = new HostStateHandler(6, mmi);
        ListenerManager listenerManager = new ListenerManager(8);
        mmi.listenerManager = listenerManager;
        mmi.host = host;
        host.addStateListener("LorvevelMmiMgr", stateHandler);
        host.addDataListener("LorvevelMmiMgr", dispatcher);
        this.mmiManager = mmi;
        // Locking the listener manager makes the check and the put one step for any thread that
        // uses the same lock. An entry that already exists under the key is kept, not replaced.
        synchronized (mmi.listenerManager) {
            if (!mmi.listenerManager.listeners.containsKey("AB1562DeviceControl")) {
                mmi.listenerManager.listeners.put("AB1562DeviceControl", linkListener);
            }
        }
        this.mmiManager.stopRetry = true;
        // The environment detection manager gets its own listener under the same key and, like the
        // MMI manager, ends with stopRetry set to true.
        this.envDetectionManager = new AncManager(host);
        this.envDetectionManager.addListener("AB1562DeviceControl", envListener);
        this.envDetectionManager.stopRetry = true;
    }

    /**
     * Runs one queued flow. It switches on flowObj.type, pulls parameters from flowObj.params by
     * the keys the public methods wrote, and then either queues MMI or ANC stages and starts
     * processing or answers at once. Returns true for every listed type, including the touch types
     * that do nothing. A missing parameter or one of the wrong type throws NullPointerException or
     * ClassCastException from the unboxing casts, and this method does not catch it.
     */
    @Override
    public final boolean executeFlow(FlowRequest flowObj) {
        logger5.d(logTag, "function = execFlow");
        Gson g = new Gson();
        logger5.d(logTag, "variable = " + g.toJson(flowObj));
        switch (flowObj.type) {
            case GET_DEVICE_INFO:
                logger5.d(logTag, "function = doGetDeviceInfo-begin");
                // Order for device info: device stage 0 runs, the agent is selected and gets its
                // MAC from the target address, then the agent's firmware info is requested and
                // awaited before the partner is touched. The partner repeats the select, request
                // and await steps only when isPartnerExisting is true.
                this.mmiManager.commandQueue.offer(new MmiStageDevice(this.mmiManager, 0));
                this.mmiManager.processQueue();
                this.mmiManager.selectRole(DeviceRole2.AGENT);
                this.targetDevice.setDeviceMAC(this.targetDevice.getTargetAddr());
                this.mmiManager.commandQueue.offer(new FwInfoCommand(this.mmiManager, DeviceRole2.AGENT, 2));
                this.mmiManager.processQueue();
                this.mmiManager.awaitRole(DeviceRole2.AGENT);
                if (this.isPartnerExisting) {
                    this.mmiManager.selectRole(DeviceRole2.PARTNER);
                    this.mmiManager.commandQueue.offer(new FwInfoCommand(this.mmiManager, DeviceRole2.PARTNER, 2));
                    this.mmiManager.processQueue();
                    this.mmiManager.awaitRole(DeviceRole2.PARTNER);
                    // With a partner the target becomes TWS_MASTER and the partner TWS_SLAVE. The
                    // partner takes the target's address as its MAC and is marked not connectable.
                    this.targetDevice.setRole(DeviceRole.TWS_MASTER);
                    this.targetDevice.setConnectable(true);
                    this.partnerDevice.setDeviceMAC(this.targetDevice.getTargetAddr());
                    this.partnerDevice.setRole(DeviceRole.TWS_SLAVE);
                    this.partnerDevice.setConnectable(false);
                } else {
                    // Without a partner the target is a plain MASTER, and partnerDevice keeps
                    // whatever values it already had.
                    this.targetDevice.setRole(DeviceRole.MASTER);
                    this.targetDevice.setConnectable(true);
                }
                logger5.d(logTag, "function = doGetDeviceInfo-end");
                break;
            case GET_ANC_SETTINGS:
                logger5.d(logTag, "function = doGetAncSettings-begin");
                final MmiManager mmiMgr = this.mmiManager;
                mmiMgr.commandQueue.offer(new MmiStageRequest(mmiMgr, 0));
                mmiMgr.processQueue();
                mmiMgr.commandQueue.offer(new MmiStageRequest(mmiMgr, 5));
                mmiMgr.processQueue();
                logger5.d(logTag, "function = doGetAncSettings-end");
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                logger5.d(logTag, "function = doGetAutoPlayPauseStatus-begin");
                MmiManager mgr = this.mmiManager;
                mgr.commandQueue.offer(new MmiStageCommand(mgr, 6));
                mgr.processQueue();
                logger5.d(logTag, "function = doGetAutoPlayPauseStatus-end");
                break;
            case GET_MULTI_AI_STATUS:
                logger5.d(logTag, "function = doGetMultiAiStatus-begin");
                // Multi-AI needs both earbuds. Without a partner the flow is cancelled at once;
                // otherwise requests 6 and 7 are both queued before a single processQueue call.
                if (!this.isPartnerExisting) {
                    cancelFlow(flowObj, "Partner is not found.");
                    logger5.d(logTag, "error = doGetMultiAiStatus: Partner is not found.");
                    logger5.d(logTag, "function = doGetMultiAiStatus-end");
                } else {
                    this.mmiManager.commandQueue.offer(new MmiStageRequest(this.mmiManager, 6));
                    this.mmiManager.commandQueue.offer(new MmiStageRequest(this.mmiManager, 7));
                    this.mmiManager.processQueue();
                    logger5.d(logTag, "function = doGetMultiAiStatus-end");
                }
                break;
            case GET_FIND_MY_BUDS:
                logger5.d(logTag, "function = doGetFindMyBuds-begin");
                // Answered from the cached channel and behavior fields without any device command.
                // updateResult delivers the reply and moves the session to the next flow right
                // away.
                LorvevelMyBudsInfo mybudspInfo = new LorvevelMyBudsInfo();
                mybudspInfo.setTargetDeviceChannel(this.findMyBudsChannel);
                mybudspInfo.setBehavior(this.findMyBudsBehavior);
                LorvevelMyBudsMsg msg = new LorvevelMyBudsMsg(mybudspInfo);
                msg.setMsgContent(mybudspInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                logger5.d(logTag, "function = doGetFindMyBuds-end");
                break;
            case GET_GESTURE_STATUS:
                logger5.d(logTag, "function = doGetGestureStatus-begin");
                // The saved gesture list is emptied before the query so that entries from an
                // earlier read do not stay in it. Stage 3 is always queued; stage 4 is queued only
                // when a partner is present.
                GestureStore.savedGestures.clear();
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), this.isPartnerExisting, logger5, logTag);
                MmiManager mgrMmi = this.mmiManager;
                boolean bothSide = this.isPartnerExisting;
                mgrMmi.commandQueue.offer(new MmiStageCommand(mgrMmi, 3));
                if (bothSide) {
                    mgrMmi.commandQueue.offer(new MmiStageCommand(mgrMmi, 4));
                }
                mgrMmi.processQueue();
                logger5.d(logTag, "function = doGetGestureStatus-end");
                break;
            case GET_RUNNING_OTA_INFO:
                logger5.d(logTag, "function = doGetRunningOTAInfo-begin");
                // OTA info is refused only for earbuds that have no partner. Any other device
                // type, and earbuds with a partner, get session.fotaStatus back at once with
                // STATUS_SUCCESS.
                if (this.session.deviceType != DeviceType.EARBUDS || this.isPartnerExisting) {
                    LorvevelOTAInfo otaInfo = new LorvevelOTAInfo();
                    otaInfo.setFotaStatus(this.session.fotaStatus);
                    LorvevelOTAInfoMsg otaMsg = new LorvevelOTAInfoMsg(otaInfo);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, otaMsg);
                } else {
                    cancelFlow(flowObj, "Partner is not found.");
                    logger5.d(logTag, "error = doGetRunningOTAInfo: Partner is not found.");
                }
                logger5.d(logTag, "function = doGetRunningOTAInfo-end");
                break;
            case GET_TWS_CONNECT_STATUS:
                logger5.d(logTag, "function = doGetTwsConnectStatus-begin");
                MmiManager mgr2 = this.mmiManager;
                mgr2.commandQueue.offer(new MmiStageDevice(mgr2, 0));
                mgr2.processQueue();
                mgr2.commandQueue.offer(new MmiStageCommand(mgr2, 1));
                mgr2.processQueue();
                logger5.d(logTag, "function = doGetTwsConnectStatus-end");
                break;
            case GET_SEALING_STATUS:
                logger5.d(logTag, "function = doGetSealingStatus-begin");
                MmiManager mgr3 = this.mmiManager;
                // Sealing uses a dedicated setting command with a 2-byte buffer, index 1 and a
                // timeout of 10000, five times the 2000 set as the manager's rspTimeoutMs.
                DeviceSettingCommand sealingStage = new DeviceSettingCommand(mgr3);
                sealingStage.timeout = 10000;
                sealingStage.buffer = new byte[2];
                sealingStage.raceId = 3603;
                sealingStage.raceType = 93;
                sealingStage.index = 1;
                mgr3.commandQueue.offer(sealingStage);
                mgr3.processQueue();
                logger5.d(logTag, "function = doGetSealingStatus-end");
                break;
            case GET_BATTERY_INFO:
                logger5.d(logTag, "function = doGetBatteryInfo-begin");
                // Battery is requested through requestBattery by role id rather than through
                // commandQueue. The agent is always asked; the partner only when present.
                this.mmiManager.requestBattery(DeviceRole2.AGENT.getId());
                if (this.isPartnerExisting) {
                    this.mmiManager.requestBattery(DeviceRole2.PARTNER.getId());
                }
                logger5.d(logTag, "function = doGetBatteryInfo-end");
                break;
            case GET_SMART_SWITCH_STATUS:
                logger5.d(logTag, "function = doGetSmartSwitchStatus-begin");
                MmiManager mgr4 = this.mmiManager;
                mgr4.commandQueue.offer(new MmiStageCommand(mgr4, 2));
                mgr4.processQueue();
                logger5.d(logTag, "function = doGetSmartSwitchStatus-end");
                break;
            case GET_SHARE_MODE_STATE:
                logger5.d(logTag, "function = doGetShareModeState-begin");
                MmiManager mgr5 = this.mmiManager;
                mgr5.commandQueue.offer(new MmiStageCommand(mgr5, 5));
                mgr5.processQueue();
                logger5.d(logTag, "function = doGetShareModeState-end");
                break;
            case GET_PAIRING_MODE_STATE:
                logger5.d(logTag, "function = doGetPairingModeState-begin");
                MmiManager mgr6 = this.mmiManager;
                mgr6.commandQueue.offer(new MmiStageCommand2(mgr6, 1));
                mgr6.processQueue();
                logger5.d(logTag, "function = doGetPairingModeState-end");
                break;
            case GET_LINK_HISTORY:
                logger5.d(logTag, "function = doGetLinkHistory-begin");
                MmiManager mgr7 = this.mmiManager;
                mgr7.commandQueue.offer(new MmiStageCommand2(mgr7, 0));
                mgr7.processQueue();
                logger5.d(logTag, "function = doGetLinkHistory-end");
                break;
            case SEND_CUSTOM_CMD:
                byte[] cmd = (byte[]) flowObj.params.get("SEND_CUSTOM_CMD");
                byte respType = (Byte) flowObj.params.get("RESP_CUSTOM_TYPE");
                MmiManager mgr8 = this.mmiManager;
                CommonStage customStage = new CommonStage(mgr8);
                // Custom command layout as read here: byte 1 is the opcode, bytes 4 and 5 form the
                // race id (passed to bytesToInt as cmd[5], then cmd[4]), and the response type
                // comes separately from RESP_CUSTOM_TYPE.
                customStage.raceId = ByteUtils.bytesToInt(cmd[5], cmd[4]);
                customStage.opcode = cmd[1];
                customStage.raceType = respType;
                // The payload follows the 6-byte command header
                int payloadLength = cmd.length - 6;
                // Example: a 10-byte command gives a 4-byte payload copied from cmd[6] to cmd[9],
                // and a 6-byte command gives an empty payload. A command shorter than 6 bytes
                // throws ArrayIndexOutOfBoundsException when cmd[5] is read, before this copy.
                System.arraycopy(cmd, 6, customStage.payload = new byte[payloadLength], 0, payloadLength);
                mgr8.commandQueue.offer(customStage);
                mgr8.processQueue();
                break;
            case GET_ENVIRONMENT_DETECTION_INFO:
                logger5.d(logTag, "function = doGetEnvironmentDetectionInfo-begin");
                AncManager envMgr = this.envDetectionManager;
                // Both environment detection flows call stopAnc first. Only the info flow then
                // offers a query stage, to the ANC manager's own stageQueue rather than the MMI
                // commandQueue, and polls it.
                envMgr.stopAnc();
                envMgr.stageQueue.offer(new AncInfoQueryCommand(envMgr, 0));
                envMgr.pollStageQueue();
                logger5.d(logTag, "function = doGetEnvironmentDetectionInfo-end");
                break;
            case GET_ENVIRONMENT_DETECTION_STATUS:
                logger5.d(logTag, "function = doGetEnvironmentDetectionStatus-begin");
                AncManager envMgr2 = this.envDetectionManager;
                envMgr2.stopAnc();
                logger5.d(logTag, "function = doGetEnvironmentDetectionStatus-end");
                break;
            case SET_DEVICE_NAME:
                logger5.d(logTag, "function = setDeviceName-begin");
                // Same gate as the OTA flow: only earbuds without a partner are cancelled. The
                // name is queued for side 0 and, with a partner, also for side 1 before a single
                // processQueue call.
                if (this.session.deviceType != DeviceType.EARBUDS || this.isPartnerExisting) {
                    String name = (String) flowObj.params.get("DEVICE_NAME");
                    MmiManager mgr9 = this.mmiManager;
                    boolean bothSide2 = this.isPartnerExisting;
                    try {
                        mgr9.commandQueue.offer(new SetDeviceNameCommand(mgr9, name, 0));
                        if (bothSide2) {
                            mgr9.commandQueue.offer(new SetDeviceNameCommand(mgr9, name, 1));
                        }
                        mgr9.processQueue();
                    } catch (Exception e) {
                        // A name that can't be sent stops the running flow with the reason.
                        new Thread(() -> mgr9.listenerManager.notifyStopped(e.getMessage())).start();
                    }
                } else {
                    cancelFlow(flowObj, "Partner is not found.");
                    logger5.e(logTag, "error = setDeviceName: Partner is not found.");
                }
                logger5.d(logTag, "function = setDeviceName-end");
                break;
            case SET_ANC_SETTINGS:
                logger5.d(logTag, "function = doSetAncSettings-begin");
                int filter = (Integer) flowObj.params.get("ANC_PASSTHRU_FILTER");
                double gain = (Double) flowObj.params.get("ANC_PASSTHRU_GAIN");
                boolean bothSide3 = (Boolean) flowObj.params.get("ANC_SAVE_OR_NOT");
                int ancmode = (Integer) flowObj.params.get("ANC_FILTER_MODE");
                // Save flag and mode are written into ancSettings before the gains are read. The
                // saved gains below are therefore those left by the previous call, or whatever a
                // new LorvevelAncSettings holds on the first call.
                this.ancSettings.setSaveOrNot(bothSide3);
                this.ancSettings.setAncMode(ancmode);
                double savedAncGain = this.ancSettings.getAncGain();
                double savedPassthruGain = this.ancSettings.getPassthruGain();
                // filter is an index into UI_ANC_FILTER.values(), so a value outside that array's
                // range throws ArrayIndexOutOfBoundsException before anything is sent.
                LorvevelAncSettings.UI_ANC_FILTER filterEnum = LorvevelAncSettings.UI_ANC_FILTER.values()[filter];

                double ancGain;
                double passGain;
                int ancPassFilter;
                // Maps the UI filter to a device filter id: OFF and any unlisted filter give 0,
                // ANC1 to ANC4 give 1 to 4, and PassThrough1 to PassThrough3 give 9 to 11. The new
                // gain replaces only the gain of the chosen side. Example: saved ANC gain 0.5 and
                // a request for PassThrough2 with gain 0.8 give ancGain 0.5, passGain 0.8 and
                // filter 10.
                switch (filterEnum) {
                    case OFF:
                        ancPassFilter = 0;
                        ancGain = savedAncGain;
                        passGain = savedPassthruGain;
                        break;
                    case ANC1:
                        ancGain = gain;
                        passGain = savedPassthruGain;
                        ancPassFilter = 1;
                        break;
                    case ANC2:
                        ancGain = gain;
                        passGain = savedPassthruGain;
                        ancPassFilter = 2;
                        break;
                    case ANC3:
                        ancGain = gain;
                        passGain = savedPassthruGain;
                        ancPassFilter = 3;
                        break;
                    case ANC4:
                        ancGain = gain;
                        passGain = savedPassthruGain;
                        ancPassFilter = 4;
                        break;
                    case PassThrough1:
                        ancGain = savedAncGain;
                        passGain = gain;
                        ancPassFilter = 9;
                        break;
                    case PassThrough2:
                        ancGain = savedAncGain;
                        passGain = gain;
                        ancPassFilter = 10;
                        break;
                    case PassThrough3:
                        ancGain = savedAncGain;
                        passGain = gain;
                        ancPassFilter = 11;
                        break;
                    default:
                        ancPassFilter = 0;
                        ancGain = savedAncGain;
                        passGain = savedPassthruGain;
                        break;
                }

                // Both gains, the device filter id, the raw gain and the UI filter index are
                // stored even when the filter is OFF, so a later call starts from these gains.
                this.ancSettings.setAncGain(ancGain);
                this.ancSettings.setPassthruGain(passGain);
                this.ancSettings.setAncPassthruFilter(ancPassFilter);
                this.ancSettings.setGain(gain);
                this.ancSettings.setFilter(filter);
                // Filter 0 sends the two OFF stages and leaves the case here. It skips the NV
                // write, the filter and gain commands and the NV record below.
                if (ancPassFilter == 0) {
                    // ANC OFF
                    MmiManager mgrAncOff = this.mmiManager;
                    mgrAncOff.commandQueue.offer(new MmiStageCommand(mgrAncOff, 0));
                    mgrAncOff.processQueue();
                    MmiManager mgrAncExtOff = this.mmiManager;
                    mgrAncExtOff.commandQueue.offer(new MmiStageCommand2(mgrAncExtOff, (short) 0));
                    mgrAncExtOff.processQueue();
                    break;
                }
                // When saving is requested, an NvKeyWriteCommand is queued and processed before
                // the filter is sent.
                if (bothSide3) {
                    MmiManager mgrNv = this.mmiManager;
                    mgrNv.commandQueue.offer(new NvKeyWriteCommand(mgrNv));
                    mgrNv.processQueue();
                }
                // Passthrough ids 9 to 11 are sent with mode byte 4 in place of the requested
                // ancmode. ANC ids 1 to 4 carry the requested mode narrowed to a byte.
                switch (ancPassFilter) {
                    case 9:
                    case 10:
                    case 11:
                        this.mmiManager.sendAncFilter((byte) ancPassFilter, (byte) 4);
                        break;
                    default:
                        this.mmiManager.sendAncFilter((byte) ancPassFilter, (byte) ancmode);
                        break;
                }

                // The gain goes to the device as a short in hundredths, truncated toward zero: 0.5
                // becomes 50 and -0.25 becomes -25. The double is narrowed first to int and then
                // to short, so 400.0 gives 40000 and then -25536.
                short shortGain = (short) (gain * 100.0);
                MmiManager mgrGain = this.mmiManager;
                mgrGain.commandQueue.offer(new MmiStageCommand2(mgrGain, shortGain));
                mgrGain.processQueue();
                if (bothSide3) {
                    logger5.d(logTag, "function = saveAncSettingToNv");
                    // The 12-byte NV record: byte 0 is 1 for a nonzero filter id, byte 1 is the
                    // filter id, and bytes 2 and 3 stay 0. Bytes 4-5 and 6-7 hold the ANC and
                    // passthrough gains in hundredths as produced by shortToBytes, and bytes 8-11
                    // hold the ANC mode as produced by intToBytes. Example: filter 2 with ANC gain
                    // 0.5 puts 2 in byte 1 and the encoding of 50 in bytes 4-5.
                    byte[] ancData = new byte[12];
                    LorvevelAncSettings settings = this.ancSettings;
                    int af = settings.getAncPassthruFilter();
                    double ag = settings.getAncGain();
                    double pg = settings.getPassthruGain();
                    int am = settings.getAncMode();
                    if (af != 0) ancData[0] = 1;
                    else ancData[0] = 0;
                    ancData[1] = (byte) af;
                    byte[] agBytes = ByteUtils.shortToBytes((short) (ag * 100.0));
                    ancData[4] = agBytes[0];
                    ancData[5] = agBytes[1];
                    byte[] pgBytes = ByteUtils.shortToBytes((short) (pg * 100.0));
                    ancData[6] = pgBytes[0];
                    ancData[7] = pgBytes[1];
                    byte[] amBytes = ByteUtils.intToBytes(am);
                    ancData[8] = amBytes[0];
                    ancData[9] = amBytes[1];
                    ancData[10] = amBytes[2];
                    ancData[11] = amBytes[3];
                    MmiManager mgrSave = this.mmiManager;
                    boolean partner = this.isPartnerExisting;
                    ConcurrentLinkedQueue queue = mgrSave.commandQueue;
                    short ancLen = 12;
                    // Agent record: a request stage with length 12 and type 10, then the NV write
                    // for side 0. With a partner, command stage 1, a length request with type 11
                    // and the write for side 1 follow in that order.
                    queue.offer(new MmiStageRequest(mgrSave, ancLen, 10));
                    queue.offer(new NvKeyWriteCommand(mgrSave, ancData, 0));
                    if (partner) {
                        queue.offer(new MmiStageCommand(mgrSave, 1));
                        queue.offer(new MmiStageRequest(mgrSave, ancLen, 11));
                        queue.offer(new NvKeyWriteCommand(mgrSave, ancData, 1));
                    }
                }
                logger5.d(logTag, "function = doSetAncSettings-end");
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                logger5.d(logTag, "function = doSetAutoPlayPauseStatus-begin");
                boolean autoPause = (Boolean) flowObj.params.get("AUTO_PAUSE_ONOFF");
                MmiManager mgr10 = this.mmiManager;
                mgr10.commandQueue.offer(new MmiStageDevice(mgr10, autoPause));
                mgr10.processQueue();
                logger5.d(logTag, "function = doSetAutoPlayPauseStatus-end");
                break;
            case SET_MULTI_AI_STATUS:
                logger5.d(logTag, "function = doSetMultiAiStatus-begin");
                this.multiAiIndex = (Integer) flowObj.params.get("MULTIAI");
                MessageUtils.appendIntAndLog(new StringBuilder("variable = doSetMultiAiStatus: Ai index: "), this.multiAiIndex, logger5, logTag);
                if (!this.isPartnerExisting) {
                    cancelFlow(flowObj, "Partner is not found.");
                    logger5.d(logTag, "error = doSetMultiAiStatus: Partner is not found.");
                } else {
                    MmiManager mgr11 = this.mmiManager;
                    // The index is narrowed to a byte, so 300 would be sent as 44. It goes into
                    // device stages 2 and then 1, followed by requests 9 and 8 that share the
                    // constant -3350, all sent under one processQueue call.
                    byte aiIndex = (byte) this.multiAiIndex;
                    mgr11.commandQueue.offer(new MmiStageDevice(mgr11, aiIndex, 2));
                    mgr11.commandQueue.offer(new MmiStageDevice(mgr11, aiIndex, 1));
                    mgr11.commandQueue.offer(new MmiStageRequest(mgr11, (short) -3350, 9));
                    mgr11.commandQueue.offer(new MmiStageRequest(mgr11, (short) -3350, 8));
                    mgr11.processQueue();
                }
                logger5.d(logTag, "function = doSetMultiAiStatus-end");
                break;
            case SET_FIND_MY_BUDS:
                logger5.d(logTag, "function = doSetFindMyBuds-begin");
                int chan = (Integer) flowObj.params.get("DEVICE_CHANNEL");
                int beh = (Integer) flowObj.params.get("BEHAVIOR");
                int channelVal = 0;
                int switchOp = 0;
                int behaviorVal = 0;
                // Channel mapping: 0 and 3 give 2, 1 stays 1, and 2 or any other value gives 0.
                // Behavior 1 sets the behavior byte, 2 sets the switch byte, 3 sets both, and any
                // other value sets neither. Example: channel 1 with behavior 3 sends bytes 1, 1,
                // 1; channel 0 with behavior 2 sends 1, 0, 2.
                switch (chan) {
                    case 0:
                        channelVal = 2;
                        break;
                    case 1:
                        channelVal = 1;
                        break;
                    case 3:
                        channelVal = 2;
                        break;
                }
                switch (beh) {
                    case 1:
                        behaviorVal = 1;
                        break;
                    case 2:
                        switchOp = 1;
                        break;
                    case 3:
                        switchOp = 1;
                        behaviorVal = 1;
                        break;
                }
                MmiManager mgr12 = this.mmiManager;
                RaceFindMeStage findMeStage = new RaceFindMeStage(mgr12);
                findMeStage.raceId = 11265;
                findMeStage.raceType = 91;
                findMeStage.firstByte = (byte) switchOp;
                findMeStage.secondByte = (byte) behaviorVal;
                findMeStage.thirdByte = (byte) channelVal;
                mgr12.commandQueue.offer(findMeStage);
                mgr12.processQueue();
                logger5.d(logTag, "function = doSetFindMyBuds-end");
                break;
            case SET_GESTURE_STATUS:
                logger5.d(logTag, "function = doSetGestureStatus-begin");
                // The incoming raw List is converted to GestureEntry twice, once for the log and
                // once for pendingGestures, so the list being changed is a fresh copy and the
                // caller's list is not touched.
                List gestureList = (List) flowObj.params.get("GESTURELIST");
                logger5.d(logTag, "variable = From API: gesture info: " + gestureListToString(toInternalGestures(gestureList)));
                logger5.d(logTag, "variable = Got Before: gesture info: " + gestureListToString(GestureStore.savedGestures));
                GestureStore.pendingGestures = toInternalGestures(gestureList);
                // Without a partner, a gesture for the partner's side cannot be set
                boolean sideFound = false;
                // The partner-side check runs only when there is no partner. With the agent on the
                // right, any odd gestureId cancels; otherwise any even one does. Example: agent on
                // the right, no partner, ids 2 and 5 give a cancel because 5 is odd.
                if (!this.isPartnerExisting) {
                    List<GestureEntry> checkList = GestureStore.pendingGestures;
                    if (this.isAgentRight) {
                        for (int i = 0; i < checkList.size(); i++) {
                            if (checkList.get(i).gestureId % 2 == 1) {
                                sideFound = true;
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < checkList.size(); i++) {
                            if (checkList.get(i).gestureId % 2 == 0) {
                                sideFound = true;
                                break;
                            }
                        }
                    }
                }
                if (sideFound) {
                    logger5.d(logTag, "error = SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
                    cancelFlow(flowObj, "SetGestureInfo to partner; but partner does not exist.");
                } else {
                    // Each saved entry whose gestureId is missing from the incoming list is
                    // appended after the incoming entries, so an incoming id overrides the saved
                    // one. Example: saved (1,a),(2,b) with incoming (2,c) give pending
                    // (2,c),(1,a). Duplicate ids inside the incoming list are kept as given.
                    for (int i = 0; i < GestureStore.savedGestures.size(); i++) {
                        boolean duplicate = false;
                        for (int j = 0; j < gestureList.size(); j++) {
                            if (((LorvevelGestureSettings) gestureList.get(j)).getGestureId() == ((GestureEntry) GestureStore.savedGestures.get(i)).gestureId) {
                                duplicate = true;
                                break;
                            }
                        }
                        if (!duplicate) {
                            GestureEntry missing = (GestureEntry) GestureStore.savedGestures.get(i);
                            GestureStore.pendingGestures.add(missing);
                        }
                    }
                    logger5.d(logTag, "state = To set after Combined: gesture info: " + gestureListToString(GestureStore.pendingGestures));
                    androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), this.isPartnerExisting, logger5, logTag);
                    this.mmiManager.sendGestureList(this.isPartnerExisting);
                    logger5.d(logTag, "function = doSetGestureStatus-end");
                }
                break;

            case SET_SMART_SWITCH_STATUS:
                logger5.d(logTag, "function = doSetSmartSwitchStatus-begin");
                int swMode = (Integer) flowObj.params.get("SMART_SWITCH_STATUS");
                // Only 1 and 2 are acted on, as GameModeCommand with false and true and a second
                // argument of 0. Any other status queues nothing, and this branch makes no
                // updateResult call of its own.
                if (swMode == 1) {
                    MmiManager mgr13 = this.mmiManager;
                    mgr13.commandQueue.offer(new GameModeCommand(mgr13, false, 0));
                    mgr13.processQueue();
                } else if (swMode == 2) {
                    MmiManager mgr14 = this.mmiManager;
                    mgr14.commandQueue.offer(new GameModeCommand(mgr14, true, 0));
                    mgr14.processQueue();
                }

                logger5.d(logTag, "function = doSetSmartSwitchStatus-end");
                break;

            case RESET_GESTURE_STATUS:
                logger5.d(logTag, "function = doResetGestureStatus-begin");
                int resetId = (Integer) flowObj.params.get("RESET_GESTURE");
                // 255 clears every pending gesture and sends the resulting empty list.
                if (resetId == 255) {
                    GestureStore.pendingGestures.clear();
                    logger5.d(logTag, "variable = To set after Combined: gesture info: " + gestureListToString(GestureStore.pendingGestures));
                    androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), this.isPartnerExisting, logger5, logTag);
                    this.mmiManager.sendGestureList(this.isPartnerExisting);
                    logger5.d(logTag, "function = doResetGestureStatus-end");
                } else {
                    androidx.activity.h_2.A(new StringBuilder("variable = mIsAgentRight: "), this.isAgentRight, logger5, logTag);
                    // Without a partner, 253 is refused when the agent is on the right and 254
                    // when it is on the left. With a partner every id gets through.
                    if ((this.isPartnerExisting || !this.isAgentRight || resetId != 253) &&
                            (this.isPartnerExisting || this.isAgentRight || resetId != 254)) {
                        // 254 removes entries with an even gestureId; 253, and any other id except
                        // 255, removes odd ones. The kept entries come from savedGestures, not
                        // from the current pending list. Example: saved ids 1, 2, 3, 4 with reset
                        // 254 keep 1 and 3.
                        int leftRight = 1;
                        if (resetId == 254) leftRight = 0;

                        androidx.activity.h_2.y("variable = Reset gesture ID: ", resetId, logger5, logTag);
                        logger5.d(logTag, "variable = Got Before: gesture info: " + gestureListToString(GestureStore.savedGestures));
                        ArrayList keepList = new ArrayList();
                        for (int i = 0; i < GestureStore.savedGestures.size(); i++) {
                            if (((GestureEntry) GestureStore.savedGestures.get(i)).gestureId % 2 != leftRight) {
                                keepList.add((GestureEntry) GestureStore.savedGestures.get(i));
                            }
                        }
                        GestureStore.pendingGestures = keepList;
                        logger5.d(logTag, "variable = To set after Combined: gesture info: " + gestureListToString(GestureStore.pendingGestures));
                        androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), this.isPartnerExisting, logger5, logTag);
                        this.mmiManager.sendGestureList(this.isPartnerExisting);
                        logger5.d(logTag, "function = doResetGestureStatus-end");
                    } else {
                        logger5.d(logTag, "error = flowObj: ResetGestureInfo to partner; but partner does not exist.");
                        cancelFlow(flowObj, "ResetGestureInfo to partner; but partner does not exist.");
                    }
                }
                break;

            case SET_SHARE_MODE:
                logger5.d(logTag, "function = doSetShareMode-begin");
                byte shareOn = (Byte) flowObj.params.get("SHARE_MODE_ONOFF");
                // The Byte from the map is compared with the cached state. A match returns
                // STATUS_CANCEL with a SHARE_MODE_STATE message holding the current state and
                // sends nothing.
                if (shareOn == shareModeState) {
                    // Already in the target state
                    LorvevelShareModeInfo shareInfo = new LorvevelShareModeInfo(this.shareModeState);
                    LorvevelBaseMsg shareMsg = new LorvevelBaseMsg();
                    shareMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
                    shareMsg.setMsgContent(shareInfo);
                    updateResult(LorvevelStatusCode.STATUS_CANCEL, shareMsg);
                } else {
                    // The flag sent is true for a request of 2, or for 0 while the cached state is
                    // 2; every other request sends false. Example: state 2 with request 0 gives
                    // true, state 1 with request 0 gives false. The second argument 1 sets this
                    // apart from the smart switch use of the same command, which passes 0.
                    boolean shareMode = (shareOn == 2) || (shareOn == 0 && this.shareModeState == 2);
                    MmiManager mgr15 = this.mmiManager;
                    mgr15.commandQueue.offer(new GameModeCommand(mgr15, shareMode, 1));
                    mgr15.processQueue();
                    logger5.d(logTag, "function = doSetShareMode-end");
                }
                break;

            case SET_PAIRING_MODE_STATE:
                logger5.d(logTag, "function = doSetPairingMode-begin");
                int pairOn = (Integer) flowObj.params.get("PAIRING_MODE_ONOFF");
                // The int request is compared with the byte state after widening. Any nonzero
                // request that differs from the state sends mode 1, so both 1 and 2 enable
                // pairing.
                if (pairOn == pairingModeState) {
                    // Already in the target state
                    LorvevelShareModeInfo pairInfo = new LorvevelShareModeInfo(this.pairingModeState);
                    LorvevelBaseMsg pairMsg = new LorvevelBaseMsg();
                    pairMsg.setMessageId(LorvevelMessageID.PAIRING_MODE_STATE);
                    pairMsg.setMsgContent(pairInfo);
                    updateResult(LorvevelStatusCode.STATUS_CANCEL, pairMsg);
                } else {
                    boolean enable = pairOn != 0;
                    MmiManager mgr16 = this.mmiManager;
                    SetByteStateCommand pairingStage = new SetByteStateCommand(mgr16);
                    pairingStage.name = "MmiStageSetPairingModeState";
                    pairingStage.mode = (byte) (enable ? 1 : 0);
                    pairingStage.raceId = 11398;
                    pairingStage.raceType = 91;
                    mgr16.commandQueue.offer(pairingStage);
                    mgr16.processQueue();
                    logger5.d(logTag, "function = doSetPairingMode-end");
                }
                break;

            case SET_DEVICE_LINK:
                logger5.d(logTag, "function = doSetDeviceLink-begin");
                byte[] linkAddr = (byte[]) flowObj.params.get("DEVICE_OPERATION_ADDRESS");
                // The action arrives as an Integer and is narrowed to a byte, so 257 would become
                // 1. The address array is set as the stage data as given, under the same race id
                // and type as the pairing mode stage.
                byte linkActionVal = (byte) (int) ((Integer) flowObj.params.get("DEVICE_OPERATION_ACTION"));
                MmiManager mgr17 = this.mmiManager;
                LinkDeviceStatusCommand linkStage = new LinkDeviceStatusCommand(mgr17);
                linkStage.name = "MmiStageSetDeviceLink";
                linkStage.raceId = 11398;
                linkStage.raceType = 91;
                linkStage.side = linkActionVal;
                linkStage.data = linkAddr;
                mgr17.commandQueue.offer(linkStage);
                mgr17.processQueue();
                logger5.d(logTag, "function = doSetDeviceLink-end");
                break;

            case SET_ENVIRONMENT_DETECTION_STATUS:
                logger5.d(logTag, "function = doSetEnvironmentDetectionStatus-begin");
                int envAction = (Integer) flowObj.params.get("KEY_ENVIRONMENT_DETECTION_STATUS");
                AncManager envMgr3 = this.envDetectionManager;
                // 0 switches the ANC manager's state off and 1 switches it on; any other value
                // does nothing.
                if (envAction == 0) envMgr3.setAncState(false);
                else if (envAction == 1) envMgr3.setAncState(true);
                logger5.d(logTag, "function = doSetEnvironmentDetectionStatus-end");
                break;

            // Touch flows return true without any command or result. The public touch methods only
            // log, so this class never queues these types itself.
            case SET_TOUCH_STATUS:
            case GET_TOUCH_STATUS:
                break;

            // Any type not listed here is the only case that returns false.
            default:
                return false;
        }
        return true;
    }

    /**
     * Routes a status message by id. Six ids are logged, marked as push and passed to
     * notifyGlobalChanged unchanged. TWS_STATUS also sets isPartnerExisting and session.isScanning
     * from its Boolean content, and every other id is dropped. A TWS_STATUS whose content is not a
     * Boolean throws ClassCastException, and null content throws NullPointerException on unboxing.
     */
    public static void updateGlobalResult(Ab1562DeviceControlImpl control, LorvevelStatusCode status, LorvevelBaseMsg result) {
        control.logger5.d(control.logTag, "function = updateGlobalResult");
        switch (result.getMsgID()) {
            case ENVIRONMENT_DETECTION_INFO:
            case PAIRING_MODE_STATE:
            case LINK_DEVICE_STATUS:
            case SHARE_MODE_STATE:
            case BATTERY_STATUS:
            case ANC_STATUS:
                control.logger5.d(control.logTag, "result = " + new Gson().toJson(result));
                result.setPush(true);
                control.notifyGlobalChanged(status, result);
                break;
            case TWS_STATUS:
                // Partner presence and session.isScanning both take this one value, so after a
                // false value the partner-gated flows cancel or skip their partner stages.
                boolean isConnected = (Boolean) result.getMsgContent();
                control.isPartnerExisting = isConnected;
                control.session.isScanning = isConnected;
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), control.isPartnerExisting, control.logger5, control.logTag);
                control.logger5.d(control.logTag, "result = " + new Gson().toJson(result));
                result.setPush(true);
                control.notifyGlobalChanged(status, result);
                break;
            default:
                break;
        }
    }

    /**
     * Builds log text for a gesture list. Null and empty lists both give the literal string
     * "null". Otherwise the text starts with "<GestureID,ActionID> ", and each entry adds its
     * gestureId and actionId joined by a comma and followed by "> ".
     */
    public static String gestureListToString(List<GestureEntry> list) {
        if (list == null || list.size() == 0) {
            return "null";
        }
        String s = "<GestureID,ActionID> ";
        for (GestureEntry item : list) {
            s = androidx.activity.h_2.r(s, "<").append(item.gestureId).append(",").append(item.actionId).append("> ").toString();
        }
        return s;
    }

    /**
     * Copies each GestureEntry into a new LorvevelGestureSettings in the same order. A null list
     * throws NullPointerException.
     */
    public static ArrayList toSdkGestures(Ab1562DeviceControlImpl control, List<GestureEntry> list) {
        ArrayList<LorvevelGestureSettings> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(new LorvevelGestureSettings(list.get(i).gestureId, list.get(i).actionId));
        }
        return out;
    }

    /**
     * Reverse of toSdkGestures: one new GestureEntry per settings object, order kept. Each call
     * builds a new list, which is why SET_GESTURE_STATUS can append saved entries to the result.
     */
    public static ArrayList toInternalGestures(List<LorvevelGestureSettings> list) {
        ArrayList<GestureEntry> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(new GestureEntry(list.get(i).getGestureId(), list.get(i).getActionId()));
        }
        return out;
    }

    /**
     * Maps the stored ANC/passthrough filter id to the ordinal of its UI filter; unknown ids map to 0.
     */
    public static int toUiFilterIndex(Ab1562DeviceControlImpl control) {
        int ancPassthruFilter = control.ancSettings.getAncPassthruFilter();
        LorvevelAncSettings.UI_ANC_FILTER uiFilter;
        // Inverse of the mapping in SET_ANC_SETTINGS: 0 to OFF, 1-4 to ANC1-ANC4, 9-11 to
        // PassThrough1-PassThrough3. Example: a stored id 10 returns PassThrough2's ordinal, while
        // id 5 returns 0 straight from the default branch without consulting the enum.
        switch (ancPassthruFilter) {
            case 0:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.OFF;
                break;
            case 1:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC1;
                break;
            case 2:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC2;
                break;
            case 3:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC3;
                break;
            case 4:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC4;
                break;
            case 9:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough1;
                break;
            case 10:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough2;
                break;
            case 11:
                uiFilter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough3;
                break;
            default:
                return 0;
        }
        return uiFilter.ordinal();
    }

    /**
     * Turns an ANC error code byte into user text. Codes 1 to 4 have messages; every other value,
     * including 0 and negatives, gives "unknown error".
     */
    public static String toAncErrorMessage(Ab1562DeviceControlImpl control, byte errorCode) {
        switch (errorCode) {
            case 1:
                return "Please turn on ANC.";
            case 2:
                return "Please check partner status.";
            case 3:
                return "Please check feature enable status.";
            case 4:
                return "Please turn off PassThrough.";
            default:
                return "unknown error";
        }
    }

    /**
     * Delivers a result to the running flow and advances the queue. The lock is first tried at
     * once, then with a 3000 ms wait; because || short-circuits it is taken at most once, so the
     * single unlock in finally balances it. The callback runs on a new thread, off this one. With
     * no lock or no running flow no callback is made, and an interrupt during the wait is caught
     * and logged like any other exception.
     */
    public final void updateResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        logger5.d(logTag, "function = updateResult");
        Gson g = new Gson();
        logger5.d(logTag, "result = " + g.toJson(msg));
        try {
            if (this.session.flowLock.tryLock() || this.session.flowLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                FlowRequest runningFlow = this.session.runningFlow;
                if (runningFlow != null) {
                    new Thread(new LorvevelCallbackTask(this, runningFlow, status, msg, 2)).start();
                }
            }
        } catch (Exception e) {
            logger5.e(e);
        } finally {
            // The finally block also runs when tryLock failed or threw. For a ReentrantLock,
            // unlocking without holding it throws IllegalMonitorStateException, hence this check.
            if (this.session.flowLock.isHeldByCurrentThread()) {
                this.session.flowLock.unlock();
            }
        }
        // Reached on every path after the lock is released, including when no result was
        // delivered, so one stuck result does not hold up later flows.
        this.session.runNextFlow();
    }

    /**
     * Wraps the reason as "CANCEL: " plus the reason under the flow's own message id and sends it
     * with STATUS_CANCEL. Because it goes through updateResult, it also starts the next flow.
     */
    public final void cancelFlow(FlowRequest flowObj, String reason) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(flowObj.messageId);
        msg.setMsgContent("CANCEL: ".concat(reason));
        updateResult(LorvevelStatusCode.STATUS_CANCEL, msg);
    }

    /**
     * Same as cancelFlow, but with the "FAIL: " prefix and STATUS_FAIL.
     */
    public final void failFlow(FlowRequest flowObj, String reason) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(flowObj.messageId);
        msg.setMsgContent("FAIL: " + reason);
        updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
    }

    /**
     * Queues GET_DEVICE_INFO under DEVICE_INFO with no parameter map; that branch of executeFlow
     * reads nothing from flowObj.params.
     */
    @Override
    public final void getDeviceInfo(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_DEVICE_INFO, LorvevelMessageID.DEVICE_INFO, listener);
        session.addFlow(flow);
    }

    /**
     * The flag is boxed under "AUTO_PAUSE_ONOFF", the key that SET_AUTO_PLAY_PAUSE_STATUS unboxes
     * as a Boolean.
     */
    @Override
    public final void setAutoPlayPauseStatus(boolean onOff, LorvevelDeviceListener listener) {
        logger5.d(logTag, "function = setAutoPlayPauseStatus: enableOrNot:" + onOff);
        HashMap<String, Object> map = new HashMap<>();
        map.put("AUTO_PAUSE_ONOFF", onOff);
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, map, listener);
        session.addFlow(flow);
    }

    @Override
    public final void setAutoPowerOffStatus(int status, LorvevelDeviceListener listener) {
        logger5.e(logTag, "error = Not support");
    }

    /**
     * Only filter, gain and mode are taken from settings, plus saveOrNot. executeFlow works out
     * the ANC and passthrough gains and the device filter id itself, so other fields of the given
     * settings are not read by that flow.
     */
    @Override
    public final void setAncSetting(LorvevelAncSettings settings, boolean saveOrNot, LorvevelDeviceListener listener) {
        logger5.d(logTag, "function = setAncSetting-begin");
        HashMap<String, Object> map = new HashMap<>();
        map.put("ANC_PASSTHRU_FILTER", settings.getFilter());
        map.put("ANC_PASSTHRU_GAIN", settings.getGain());
        map.put("ANC_SAVE_OR_NOT", saveOrNot);
        map.put("ANC_FILTER_MODE", settings.getAncMode());
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, map, listener);
        session.addFlow(flow);
        logger5.d(logTag, "function = setAncSetting-end");
    }

    /**
     * Uses ANC_STATUS, the same message id as setAncSetting and one of the ids that
     * updateGlobalResult pushes globally.
     */
    @Override
    public final void getAncSetting(LorvevelDeviceListener listener) {
        logger5.d(logTag, "function = getAncSetting-begin");
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, listener);
        session.addFlow(flow);
        logger5.d(logTag, "function = getAncSetting-end");
    }

    /**
     * Results come back under BATTERY_STATUS, another id that updateGlobalResult also pushes
     * globally.
     */
    @Override
    public final void getBatteryInfo(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_BATTERY_INFO, LorvevelMessageID.BATTERY_STATUS, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getAutoPlayPauseStatus(LorvevelDeviceListener listener) {
        logger5.d(logTag, "function = getAutoPlayPauseStatus");
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getAutoPowerOffStatus(LorvevelDeviceListener listener) {
        logger5.e(logTag, "error = Not support");
    }

    @Override
    public final void getEnvironmentDetectionInfo(LorvevelDeviceListener listener) {
        logger5.d(logTag, "function = getEnvironmentDetectionInfo");
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO, LorvevelMessageID.ENVIRONMENT_DETECTION_INFO, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getEnvironmentDetectionStatus(LorvevelDeviceListener listener) {
        logger5.d(logTag, "function = getEnvironmentDetectionStatus");
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, listener);
        session.addFlow(flow);
    }

    /**
     * status is boxed under "KEY_ENVIRONMENT_DETECTION_STATUS"; the flow acts only on 0 and 1.
     */
    @Override
    public final void setEnvironmentDetectionStatus(int status, LorvevelDeviceListener listener) {
        logger5.d(logTag, "function = setEnvironmentDetectionStatus");
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_ENVIRONMENT_DETECTION_STATUS", status);
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, map, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getFindMyBuds(LorvevelDeviceListener listener) {
    }

    @Override
    public final void setFindMyBuds(int option, int behavior, LorvevelDeviceListener listener) {
    }

    /**
     * The name is stored as given. Any exception while SET_DEVICE_NAME builds or queues its
     * commands is reported later through notifyStopped on a new thread, not here.
     */
    @Override
    public final void setDeviceName(String name, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DEVICE_NAME", name);
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME, map, listener);
        session.addFlow(flow);
    }

    /**
     * The raw command bytes and response type are stored as given. SEND_CUSTOM_CMD later splits
     * the bytes into opcode, id and payload and needs at least 6 of them.
     */
    @Override
    public final void sendCustomCommand(LorvevelCmdSettings settings, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("SEND_CUSTOM_CMD", settings.getCommand());
        map.put("RESP_CUSTOM_TYPE", settings.getRespType());
        FlowRequest flow = new FlowRequest(DeviceCommand.SEND_CUSTOM_CMD, LorvevelMessageID.SEND_CUSTOM_CMD, map, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getGestureStatus(int gestureId, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("GESTURE", gestureId);
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, map, listener);
        session.addFlow(flow);
    }

    /**
     * The list is passed through raw. It must hold LorvevelGestureSettings, because
     * SET_GESTURE_STATUS casts each element to that type.
     */
    @Override
    public final void setGestureStatus(List list, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("GESTURELIST", list);
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, map, listener);
        session.addFlow(flow);
    }

    /**
     * Ids read by RESET_GESTURE_STATUS: 255 clears every gesture, and 254 and 253 each clear one
     * parity. Any other value clears the same parity as 253 but is not refused when there is no
     * partner.
     */
    @Override
    public final void resetGestureStatus(int gestureId, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("RESET_GESTURE", gestureId);
        FlowRequest flow = new FlowRequest(DeviceCommand.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, map, listener);
        session.addFlow(flow);
    }

    /**
     * Only statuses 1 and 2 lead to a command when the flow runs; other values finish with nothing
     * queued.
     */
    @Override
    public final void setSmartSwitchStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("SMART_SWITCH_STATUS", status);
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, map, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getSmartSwitchStatus(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, listener);
        session.addFlow(flow);
    }

    @Override
    public final void setGameChatMixRatio(int ratio, LorvevelDeviceListener listener) {
        logger5.e(logTag, "error = Not support");
    }

    @Override
    public final void getGameChatMixRatio(LorvevelDeviceListener listener) {
        logger5.e(logTag, "error = Not support");
    }

    @Override
    public final void setGameMicVolume(int volume, LorvevelDeviceListener listener) {
        logger5.e(logTag, "error = Not support");
    }

    @Override
    public final void getGameMicVolume(LorvevelDeviceListener listener) {
        logger5.e(logTag, "error = Not support");
    }

    /**
     * Queues two flows: a GET_SHARE_MODE_STATE with no listener, then the set flow with the
     * caller's listener. The set therefore runs after that read in session order, and only the set
     * flow carries the caller's listener.
     */
    @Override
    public final void setShareMode(byte mode, LorvevelDeviceListener listener) {
        FlowRequest getFlow = new FlowRequest(DeviceCommand.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, null);
        session.addFlow(getFlow);
        HashMap<String, Object> map = new HashMap<>();
        map.put("SHARE_MODE_ONOFF", mode);
        FlowRequest setFlow = new FlowRequest(DeviceCommand.SET_SHARE_MODE, LorvevelMessageID.SHARE_MODE_STATE, map, listener);
        session.addFlow(setFlow);
    }

    @Override
    public final void getShareModeState(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, listener);
        session.addFlow(flow);
    }

    @Override
    public final void setMultiAIStatus(int aiIndex, LorvevelDeviceListener listener) {
    }

    @Override
    public final void getMultiAIStatus(LorvevelDeviceListener listener) {
    }

    /**
     * Returns the same manager every flow queues on, so any stage a caller offers to it lands in
     * the commandQueue the flows use.
     */
    @Override
    public final LorvevelMmiMgrApi getLorvevelMmiMgr() {
        return this.mmiManager;
    }

    @Override
    public final void getFullAdaptiveAncStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setFullAdaptiveAncStatus(int status, LorvevelFullAdaptiveAncInfo info, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getFullAdaptiveAncPerformance(int type, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getAdvancedPassthroughStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "error = Not support");
    }

    @Override
    public final void setAdvancedPassthroughStatus(int status, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "error = Not support");
    }

    @Override
    public final void getAudioFeatureCapability(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getLeAudioBisState(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void scanLeAudioBroadcastSource(int type, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setLeAudioBroadcastCode(byte[] password, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup subGroup, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource source, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void stopLeAudioBis(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void resetLeAudioBis(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getNvkeyInfo(boolean isDspKey, short keyId, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setNvkeyInfo(LorvevelNvkeyInfo info, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getEarCanalCompensationStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo info, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings settings, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void stopAncUserTrigger(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void resumeDsp(boolean isAll, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void suspendDsp(boolean isAll, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings settings, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void restoreAncUserTriggerCoef(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getWindDetectionStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getWindInfo(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setWindDetectionStatus(int status, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getTouchStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "error = Not support");
    }

    @Override
    public final void setTouchStatus(int status, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "error = Not support");
    }

    /**
     * Answered from session.fotaStatus without a device command for any device that is not earbuds
     * or that has a partner; the rest are cancelled.
     */
    @Override
    public final void getRunningOTAInfo(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, listener);
        session.addFlow(flow);
    }

    /**
     * Replies use TWS_STATUS, the one id that updateGlobalResult also uses to update
     * isPartnerExisting.
     */
    @Override
    public final void getTwsConnectStatus(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getSealingStatus(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getSealingStatusWithMusic(String musicPath, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "error = Not support");
    }

    @Override
    public final void setPureAncGain(double gain, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getAdaptiveEqInfo(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int status, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int status, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int status, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "Not Support");
    }

    /**
     * Stored as an Integer under "PAIRING_MODE_ONOFF", the key and type that
     * SET_PAIRING_MODE_STATE unboxes before comparing with the cached byte state.
     */
    @Override
    public final void setPairingModeState(int status, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PAIRING_MODE_ONOFF", status);
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_PAIRING_MODE_STATE, LorvevelMessageID.PAIRING_MODE_STATE, map, listener);
        session.addFlow(flow);
    }

    @Override
    public final void getPairingModeState(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_PAIRING_MODE_STATE, LorvevelMessageID.PAIRING_MODE_STATE, listener);
        session.addFlow(flow);
    }

    /**
     * Address bytes and action are stored as given; the action is narrowed to a byte only when
     * SET_DEVICE_LINK runs.
     */
    @Override
    public final void setDeviceLink(byte[] address, int action, LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DEVICE_OPERATION_ADDRESS", address);
        map.put("DEVICE_OPERATION_ACTION", action);
        FlowRequest flow = new FlowRequest(DeviceCommand.SET_DEVICE_LINK, LorvevelMessageID.LINK_DEVICE_STATUS, map, listener);
        session.addFlow(flow);
    }

    /**
     * Link history uses MmiStageCommand2 with 0, while the pairing state read uses the same class
     * with 1.
     */
    @Override
    public final void getLinkHistory(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_LINK_HISTORY, LorvevelMessageID.LINK_HISTORY, listener);
        session.addFlow(flow);
    }

    @Override
    public final void setSidetoneState(LorvevelSidetoneInfo info, LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "error = Not support");
    }

    @Override
    public final void getSidetoneState(LorvevelDeviceListener listener) {
        String tag = logTag;
        logger5.e(tag, "error = Not support");
    }
}
