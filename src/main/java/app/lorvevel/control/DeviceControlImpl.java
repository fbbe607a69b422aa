/*
 * Turns calls on the device control API into queued FlowRequests and answers them from device
 * callbacks. Each public get or set method stores its arguments under string keys and calls
 * flowManager.addFlow. executeFlow later runs the current flow by its DeviceCommand, queuing
 * stages on one of the four handlers built in the constructor. Reply callbacks read
 * flowManager.runningFlow, build an SDK message and call updateResult, which hands the message to
 * a callback thread and starts the next flow. Unrequested notifications go through
 * updateGlobalResult as push messages. partnerExisting and agentRight are shared by most paths:
 * they decide whether the partner is queried and which earbud counts as left.
 */
package app.lorvevel.control;

import android.media.MediaPlayer;
import android.util.Log;
import androidx.annotation.NonNull;
import lorvevel.host.AbstractHost;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.PacketDispatcher;
import app.lorvevel.anc.ProtocolListener;
import app.gesture.GestureEntry;
import link.BleDeviceInfo;
import link.ClassicLink;
import app.lorvevel.dispatch.LorvevelCallbackTask;
import app.mmi.MmiListener;
import app.mmi.MmiManager;
import app.mmi.api.LorvevelMmiMgrApi;
import app.mmi.stage.BroadcastSourceBisStage;
import app.mmi.stage.BroadcastSourceSelectStage;
import app.mmi.stage.LeAudioBisStage;
import app.mmi.stage.LeAudioBroadcastCodeStage;
import app.mmi.stage.MmiStage;
import app.mmi.stage.MmiStageStep;
import app.mmi.stage.NvKeyStage;
import app.mmi.stage.NvkeyInfoStage;
import app.mmi2.FindMeCommand;
import app.mmi2.MmiStageSetDeviceName;
import app.mmi2.MmiStageWriteFullKey;
import app.runner.TaskDispatcher;
import anc.command.AdaptiveEqIndexCmd;
import anc.command.AncDetectionCommand;
import anc.command.AncInfoQueryCommand;
import anc.command.AncModeCommand;
import anc.command.GetAdaptiveEqStatusCmd;
import ancdata.AncFilterConstants;
import ancdata.EnvironmentDetectionData;
import ancmodel.AdaptiveAncStatus;
import anc.command.AdaptiveEqPairCmd;
import anc.command.AdaptiveEqQueryCmd;
import anc.command.AncParamCommand;
import anc.command.AncPerformanceDataCommand;
import anc.command.SetOutOfEarDetectionCmd;
import audiosettings.AudioSettingsController;
import audiosettings.AudioSettingsListener;
import app.mmi3.MmiStageGetDataBlock;
import app.mmi3.MmiStageSetSetting;
import ancdata.AncCallback;
import gesture.GestureStore;
import mmi.AudioFeatureCallback;
import mmi.Mmi158xManager;
import role.DeviceRole2;
import util.ByteUtils;
import app.mmi3.MmiStageSetAudioParam;
import com.google.gson.Gson;
import com.lorvevel.libNativeAnc1568.NativeAnc1568;
import com.lorvevel.libNativeAnc158x.NativeAnc158x;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAdaptiveEqInfo;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelCodecConfig;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncPerformanceInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelPBPInfo;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.message.LorvevelWindInfo;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of the {@link LorvevelDeviceControl} API.
 * Device control implementation; requests are queued as flows and answered from device notifications.
 * Turns flow callbacks and device notifications into LorvevelBaseMsg results; pushed changes all go
 * through updateGlobalResult.
 */
@SuppressWarnings({
        "MagicNumber", "AbreviationAsWordInName", "NestedMethodCall",
        "ObjectAllocationInLoop", "OverloadMethodsDeclarationOrder",
        "OverlyLongMethod", "AssignmentToMethodParameter",
        "ReturnOfThis", "OverloadedMethodsWithDifferentNumberOfParameters",
        "OverlyComplexMethod"})
public final class DeviceControlImpl extends BaseDeviceControl
        implements LorvevelDeviceControl, MmiListener, AudioSettingsListener,
        AudioFeatureCallback, ProtocolListener {

    // Zero-based slots for ANC1 to ANC4 in the performance data. onStageData turns the requested
    // UI ordinal into one of these before it computes the header offset.
    private static final int ANC_FILTER_0 = 0;
    private static final int ANC_FILTER_1 = 1;
    private static final int ANC_FILTER_2 = 2;
    private static final int ANC_FILTER_3 = 3;

    // Count of 4-byte floats decoded from each 1200-byte coefficient buffer, since 300 * 4 = 1200,
    // so the decoding loops in onStageData read exactly the whole buffer.
    private static final int MAX_COEF_BIQUADS = 300;
    // Bytes of filter header copied out of packet 0, for both the agent and the partner.
    private static final int COEF_HEADER_SIZE = 100;
    private static final int COEF_DATA_SIZE = 1200;
    // Packets 1 and 2 carry coefficient bytes from this offset on; the bytes before it are
    // skipped.
    private static final int COEF_SOURCE_OFFSET = 4;
    // Bytes taken from packet 1 into the start of the data buffer; packet 2 supplies the rest.
    private static final int COEF_CHUNK_SIZE = 640;
    // 1200 - 640 = 560 bytes are copied from packet 2 to buffer offset 640, so the two packets
    // fill the buffer exactly.
    private static final int COEF_TAIL_SIZE = COEF_DATA_SIZE - COEF_CHUNK_SIZE;
    // The header of slot n starts at 7 + 103 * n in packet 0. For example ANC3 maps to slot 2, so
    // bytes 213 to 312 are copied.
    private static final int COEF_HEADER_SCAN_START = 7;
    private static final int COEFS_PER_ANC_FILTER = 103;

    // Besides tagging log lines, this string is the key this object registers under in each
    // handler's listener list.
    public final String logTag = "AB158xDeviceControl";
    public final LorvevelLogger logger3 = LorvevelLogger.getInstance();

    public MediaPlayer mediaPlayer = null;

    // Supplies runningFlow, the flow queue and flowLock, the device type and the feature
    // capabilities. Most callbacks below do nothing when runningFlow is null, because there is no
    // request to answer.
    public final DeviceManager flowManager;
    // Channel from the last successful find-my-buds request, copied from the flow's params in
    // OnRespSuccess. doGetFindMyBuds returns it without asking the device, so it reads 0 until a
    // set succeeds.
    public volatile int deviceChannel = 0;
    // Stage manager for ANC settings, battery, device info, device name, AI index, smart switch,
    // TWS status, sealing and find-my-buds requests. getLorvevelMmiMgr hands it out to callers.
    public final MmiManager ancHandler;
    // Command queue for auto power off, auto pause, share mode, sidetone, touch, game chat mix,
    // game mic volume and advanced passthrough. Requests are offered to commandQueue and
    // processQueue runs them.
    public final AudioSettingsController audioSettingsController;
    // Handler for gestures, LE Audio broadcast stages, nvkey reads and writes, DSP suspend and
    // resume, and the feature capability query. The constructor assembles it field by field.
    public final Mmi158xManager audioFeatureHandler;
    // Stage queue for adaptive EQ, full adaptive ANC, wind and environment detection, ear canal
    // compensation and ANC user trigger requests. Commands are offered to stageQueue and
    // pollStageQueue starts them.
    public final AncManager adaptiveEqHandler;
    // agent and partner device
    public final LorvevelDevice agentDevice;
    // Built here rather than taken from the connector. Its firmware version, battery, names and
    // IDs are filled in by callbacks, and doGetDeviceInfo gives it the agent's target address as
    // its MAC.
    public final LorvevelDevice partnerDevice;
    // Behavior from the last successful find-my-buds request; it is kept and returned in the same
    // way as deviceChannel.
    public volatile int behavior = 0;
    /**
     * Decides which gesture-ID parity belongs to the partner and which side nvkey and DSP requests
     * are routed to.
     * This decides whether the agent's sealing byte is reported as the right side or the left.
     */
    public volatile boolean agentRight = false;
    /**
     * Gates every partner-bound request and is copied into each flow's isCompleted.
     * When set, agent reports wait for the partner before a result is sent.
     * Written by notifyPartnerIsExisting and read when adaptive EQ requests are built and run. It
     * is volatile so those threads see the latest write.
     */
    public volatile boolean partnerExisting = false;

    // Set once the partner has reloaded its NV after an AI setting change
    public volatile boolean flagQ = false;

    // -----------------------------------------------------
    // Save flow related data here.
    // -----------------------------------------------------
    public volatile int aiIndex = 0;

    // AI index the agent reported in notifyGetVaIndex. The partner's later report must equal it
    // for a two-earbud query to succeed.
    public volatile int currentStep = 0;

    // -----------------------------------------------------

    public boolean isRunning = false;
    // Whether a user trigger was running when stopAncUserTrigger was called. The queued STOP flow
    // reports success only when this is set.
    public boolean ancUserTriggerActive = false;
    // Agent header from packet 0 of the performance data. It is replaced by a fresh copy each time
    // packet 0 arrives.
    public byte[] agentFullAncHeader = new byte[100];
    // Agent coefficient bytes, filled in place by packets 1 and 2. A packet missing from one
    // request leaves the bytes from the previous request.
    public final byte[] agentFullAncData = new byte[1200];
    // Partner counterpart of agentFullAncHeader, replaced when partner packet 0 arrives.
    public byte[] lastCoefBytes = new byte[100];
    // Partner counterpart of agentFullAncData, filled in place by partner packets 1 and 2.
    public final byte[] coefBuffer = new byte[1200];
    // Agent adaptive EQ index kept until the partner's report arrives; -1 means no agent value has
    // been received yet.
    public int agentAdaptiveEqIndex = -1;
    // Scan mode of the last broadcast source scan request.
    public int bisScanMode = 0;

    // One shared instance updated by the ANC callbacks and by set requests. ANC status results put
    // this same object into their lists, while push notifications build a new LorvevelAncSettings
    // instead.
    public final LorvevelAncSettings ancSettings = new LorvevelAncSettings();
    // Reset to a new instance at the start of each ear canal compensation query, then filled by
    // onAncStatus and notifyEarCanalCompensationStatus during that flow.
    @NonNull
    public LorvevelEarCanalCompensationInfo earCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

    // Wires four handlers to the host registered for the agent's address and adds this object as
    // their listener under logTag, so every device reply reaches the callbacks below. The partner
    // device only copies the agent's preferred protocol here.
    public DeviceControlImpl(@NonNull final DeviceManager flowContext,
                             @NonNull final DeviceConnector connectionContext) {
        this.flowManager = flowContext;
        this.agentDevice = connectionContext.device;
        // All four handlers share this host, so their stage queues talk over the same link.
        AbstractHost host = connectionContext.transport.getHost(agentDevice.getTargetAddr());
        this.partnerDevice = new LorvevelDevice();
        this.partnerDevice.setPreferredProtocol(agentDevice.getPreferredProtocol());

        if (agentDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || agentDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            BleDeviceInfo partnerInfo = new BleDeviceInfo(agentDevice.getTargetAddr());
            partnerInfo.relatedMac = agentDevice.getRelatedDeviceMAC();
        } else {
            new ClassicLink(agentDevice.getTargetAddr());
        }
        // stageStarted is set before any flow runs; what it changes lies inside MmiManager.
        this.ancHandler = new MmiManager(host);
        this.ancHandler.addListener(logTag, this);
        this.ancHandler.stageStarted = true;

        this.audioSettingsController = new AudioSettingsController(host);
        this.audioSettingsController.addListener(logTag, this);
        this.audioSettingsController.stopRetry = true;

        // Mmi158xManager is built without a host argument, so its queue, its 2000 ms response
        // timeout, its locks, its listener list and its transport are set one by one before use.
        Mmi158xManager mmi158xManager = new Mmi158xManager();
        mmi158xManager.logger = LorvevelLogger.getInstance();
        mmi158xManager.stageQueue = new ConcurrentLinkedQueue<>();
        mmi158xManager.rspTimeoutMs = 2000;
        mmi158xManager.stopRetry = false;
        mmi158xManager.stageLock = new ReentrantLock();
        mmi158xManager.rspLock = new ReentrantLock();
        // The packet dispatcher and the state handler both wrap the manager and are added as host
        // listeners under a fixed tag, so host data and state changes reach it.
        PacketDispatcher packetDispatcher = new PacketDispatcher(8, mmi158xManager);
        HostStateHandler hostStateHandler = new HostStateHandler(8, mmi158xManager);
        ListenerManager listenerManager = new ListenerManager(10);
        mmi158xManager.listenerMgr = listenerManager;
        mmi158xManager.transport = host;
        host.addStateListener("AirohaMmiMgr158x", hostStateHandler);
        host.addDataListener("AirohaMmiMgr158x", packetDispatcher);
        this.audioFeatureHandler = mmi158xManager;
        // Registers this object directly in the listener map while holding the manager's monitor.
        // An existing entry for logTag is kept, so the listener is added at most once.
        synchronized (listenerManager) {
            if (!listenerManager.listeners.containsKey(logTag)) {
                listenerManager.logger.d("LorvevelMmiListenerMgr", "addListener: tag = ".concat(logTag));
                listenerManager.listeners.put(logTag, this);
            }
        }
        // Overrides the false set above, so all four handlers end with stopRetry set to true.
        this.audioFeatureHandler.stopRetry = true;

        this.adaptiveEqHandler = new AncManager(host);
        this.adaptiveEqHandler.addListener(logTag, this);
        this.adaptiveEqHandler.stopRetry = true;
    }

    /**
     * Parses the type/value entries of a codec configuration. An unknown type ends parsing.
     */
    @NonNull
    public static LorvevelCodecConfig parseCodecConfig(@NonNull final byte[] configBytes) {
        // Reads a codec configuration where byte 1 is the first type and each value is followed by
        // one skipped byte and then the next type. Example: {02,01,08,02,02,01} gives samplingRate
        // 8 at index 2, skips index 3, reads type 2 at index 4 and frameDuration 1 at index 5.
        // Fields for types that are absent keep their defaults.
        LorvevelCodecConfig result = new LorvevelCodecConfig();
        // Input needs at least two bytes, since byte 1 is read before the loop; shorter input
        // throws, and the caller in onNotify catches it.
        int cursor = 2;
        byte type = configBytes[1];
        while (cursor < configBytes.length) {
            byte[] value = null;
            switch (type) {
                case 0x01: {
                    value = Arrays.copyOfRange(configBytes, cursor, cursor + 1);
                    result.samplingRate = value[0];
                    cursor++;
                    break;
                }
                case 0x02: {
                    value = Arrays.copyOfRange(configBytes, cursor, cursor + 1);
                    result.frameDuration = value[0];
                    cursor++;
                    break;
                }
                // The frame size takes two bytes, handed to ByteUtils.bytesToInt in swapped order.
                // Arrays.copyOfRange pads with zero if the buffer ends after one byte.
                case 0x04: {
                    value = Arrays.copyOfRange(configBytes, cursor, cursor + 2);
                    result.frameSize = ByteUtils.bytesToInt(value[1], value[0]);
                    cursor += 2;
                    break;
                }
                // Adding the whole length moves the cursor past the end, so the first unknown type
                // ends parsing and any later entries are ignored.
                default: {
                    value = null;
                    cursor += configBytes.length;
                    break;
                }
            }
            // No next type is read when the value ended the buffer; the loop condition then stops.
            if (value != null && cursor < configBytes.length) {
                // skip the byte in front of the next type
                cursor++;
                type = configBytes[cursor++];
            }
        }
        return result;
    }

    /**
     * Maps an ANC filter id reported by the device to the ordinal of UI_ANC_FILTER.
     */
    public static int toAncFilterIndex(final int ancStatus) {
        // Device filter IDs 0 to 4 and 9 to 11 map to OFF, ANC1 to ANC4 and PassThrough1 to
        // PassThrough3. Other IDs return 0, including the hybrid and vivid ones that
        // getAncPassthruFilterIndex accepts.
        switch (ancStatus) {
            case 0:
                return LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
            case 1:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
            case 2:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
            case 3:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
            case 4:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
            case 9:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
            case 10:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
            case 11:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
            default:
                return 0;
        }
    }

    // Reports the current ANC settings when the device sends a passthrough gain. The gain arrives
    // in hundredths, so 250 becomes 2.5.
    @Override
    public final void onPassThruGain(final short passthruGain) {
        logger3.d(logTag, "function = notifyGetPassThruGain");

        // updateResult only delivers to a running flow, so with none the reply is logged and
        // dropped.
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        ancSettings.setPassthruGain(passthruGain / 100.0d);

        // The filter reported is the UI ordinal of the device filter stored earlier by
        // onAncStatus. The gain reported is whatever ancSettings holds for that filter.
        int filter = getAncPassthruFilterIndex();
        double gain = ancSettings.queryGain(filter);
        ancSettings.setFilter(filter);
        ancSettings.setGain(gain);

        LinkedList<LorvevelAncSettings> list = new LinkedList<>();
        list.add(ancSettings);

        LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(list);
        LorvevelStatusCode status = LorvevelStatusCode.STATUS_SUCCESS;
        updateResult(status, ancStatusMsg);
    }

    // Queues one audio settings query; the value comes back in onGameMicVolume.
    public final void doGetGameMicVolume() {
        logger3.d(logTag, "function = doGetGameMicVolume-begin");

        MessageUtils.enqueueAndNotify(audioSettingsController,
                3,
                audioSettingsController.commandQueue);

        logger3.d(logTag, "function = doGetGameMicVolume-end");
    }

    // Stores the side both here and in the static MmiStage.agentIsRight that stages read. The flag
    // is kept even with no running flow, but the device channels are only set while a flow runs.
    @Override
    public final void notifyAgentIsRight(final boolean agentIsRight) {
        logger3.d(logTag, "function = notifyAgentIsRight: " + agentIsRight);
        this.agentRight = agentIsRight;
        MmiStage.agentIsRight = agentIsRight;

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        // The earbuds form a stereo pair, so the partner gets the opposite channel to the agent.
        if (agentIsRight) {
            agentDevice.setChannel(AudioChannel.STEREO_RIGHT);
            partnerDevice.setChannel(AudioChannel.STEREO_LEFT);
        } else {
            agentDevice.setChannel(AudioChannel.STEREO_LEFT);
            partnerDevice.setChannel(AudioChannel.STEREO_RIGHT);
        }
    }

    // Clears the saved gestures before querying, so notifyGetKeyMap answers from fresh data. A
    // second step is queued only when a partner exists.
    public final void doGetGestureStatus() {
        logger3.d(logTag, "function = doGetGestureStatus-begin");

        GestureStore.savedGestures.clear();
        logger3.d(logTag, "variable = mIsPartnerExisting: " + partnerExisting);
        // A single read of the volatile flag decides whether the second step is queued.
        boolean partnerExists = partnerExisting;
        audioFeatureHandler.stageQueue.offer(new MmiStageStep(audioFeatureHandler, 1));
        if (partnerExists) {
            audioFeatureHandler.stageQueue.offer(new MmiStageStep(audioFeatureHandler, 2));
        }
        audioFeatureHandler.processQueue();

        logger3.d(logTag, "function = doGetGestureStatus-end");
    }

    // During an ear canal compensation query only the filter is kept, for
    // notifyEarCanalCompensationStatus to compare. For other flows the gain in hundredths, the
    // filter id and the mode go into ancSettings. Nothing is reported here.
    @Override
    public final void onAncStatus(final byte status, final short gain, final byte ancStatus) {
        String info = "notifyAncStatus, status = " + status + ", gain = " + gain
                + ", mode = " + ancStatus;
        logger3.d(logTag, info);

        // The flow is read once, so both checks below see the same reference.
        FlowRequest flowRequest = flowManager.runningFlow;
        if (flowRequest != null
                && flowRequest.type == DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS) {
            earCanalCompensationInfo.setFilter(toAncFilterIndex(status));
        } else if (flowRequest == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
        } else {
            ancSettings.setAncGain((double) gain / 100.0);
            ancSettings.setAncPassthruFilter(status);
            ancSettings.setAncMode(ancStatus);
        }
    }

    // isScanning mirrors partnerExisting, so the role is BOTH or AGENT. It is never PARTNER, so
    // the stage with argument 0 is queued either way.
    public final void doGetLeAudioBisState() {
        logger3.d(logTag, "doGetLeAudioBisState-begin");

        DeviceRole2 role = flowManager.isScanning ? DeviceRole2.BOTH
                : DeviceRole2.AGENT;
        audioFeatureHandler.stageQueue.offer(role == DeviceRole2.PARTNER
                ? new LeAudioBisStage(audioFeatureHandler, 1)
                : new LeAudioBisStage(audioFeatureHandler, 0));
        audioFeatureHandler.processQueue();

        logger3.d(logTag, "doGetLeAudioBisState-end");
    }

    // Only stores whether sidetone is on. notifySidetoneLevel reports this flag together with the
    // level, so the state reply must arrive before the level reply for the result to be current.
    @Override
    public final void onSidetoneState(final byte status) {
        logger3.d(logTag, "function = notifySidetoneState");
        isRunning = status != 0;
    }

    // Earbuds without a partner are refused. A headset, or earbuds with a partner, queue the AI
    // index query, whose replies are matched in notifyGetVaIndex.
    public final void doGetMultiAiStatus(@NonNull final FlowRequest flowRequest) {
        logger3.d(logTag, "function = doGetMultiAiStatus-begin");

        if (flowManager.deviceType == DeviceType.EARBUDS && !partnerExisting) {
            String errorText = "Partner is not found.";
            cancelFlow(flowRequest, errorText);
            logger3.d(logTag, "error = doGetMultiAiStatus: " + errorText);
        } else {
            ancHandler.queueStageSix(partnerExisting);
        }

        logger3.d(logTag, "function = doGetMultiAiStatus-end");
    }

    // Enabled maps to 2 and disabled to 1, the same values that SET_SMART_SWITCH_STATUS accepts in
    // executeFlow.
    @Override
    public final void onGameModeStateChanged(final boolean enabled) {
        logger3.d(logTag, "function = onGameModeStateChanged");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
        baseMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        baseMsg.setMsgContent(enabled ? 2 : 1);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
    }

    // The side requested is turned into a role by comparing it with agentRight. With the agent on
    // the right, a left request (true != true is false) goes to the partner; with the agent on the
    // left, it goes to the agent.
    public final void doGetNvkey(@NonNull final FlowRequest flowRequest) {
        logger3.d(logTag, "doGetNvkey-begin");

        boolean leftRole = (Boolean) flowRequest.params.get("KEY_NVKEY_RESP_NVID_LEFT_ROLE");
        short nvId = (Short) flowRequest.params.get("KEY_NVKEY_RESP_NVID_ID");

        DeviceRole2 role = (leftRole != agentRight) ? DeviceRole2.AGENT : DeviceRole2.PARTNER;
        audioFeatureHandler.stageQueue.offer(role == DeviceRole2.AGENT
                ? new NvKeyStage(audioFeatureHandler, nvId, 0)
                : new NvKeyStage(audioFeatureHandler, nvId, 1));
        audioFeatureHandler.processQueue();

        logger3.d(logTag, "doGetNvkey-end");
    }

    // Indication 0 reports the status as success. Any other value fails the flow. Only a SET
    // request gets a text explaining the cause, so a failed GET carries the message ID without
    // content.
    @Override
    public final void onAdaptiveEqDetectionStatus(final byte dataIndication, final byte status) {
        logger3.d(logTag, "notifyAdaptiveEqDetectionStatus");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS);

        if (dataIndication == 0) {
            resultMsg.setMsgContent((int) status);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, resultMsg);
        } else {
            if (flowManager.runningFlow.type == DeviceCommand.SET_ADAPTIVE_EQ_DETECTION_STATUS) {
                String result;
                switch (dataIndication) {
                    case 1:
                        result = "Please turn on Adaptive EQ.";
                        break;
                    case 2:
                        result = "Please turn off ANC.";
                        break;
                    case 3:
                        result = "Please check partner status.";
                        break;
                    case 4:
                        result = "Please check feature enable status.";
                        break;
                    default:
                        result = "unknown error";
                }
                resultMsg.setMsgContent(result);
            }
            updateResult(LorvevelStatusCode.STATUS_FAIL, resultMsg);
        }
    }

    // Earbuds without a partner are refused. Otherwise the answer comes from
    // flowManager.fotaStatus without any device traffic.
    public final void doGetRunningOtaInfo(@NonNull final FlowRequest flowRequest) {
        logger3.d(logTag, "function = doGetRunningOTAInfo-begin");

        if (flowManager.deviceType == DeviceType.EARBUDS && !partnerExisting) {
            String errorText = "Partner is not found.";
            cancelFlow(flowRequest, errorText);
            logger3.d(logTag, "error = doGetRunningOTAInfo: " + errorText);
        } else {
            LorvevelOTAInfo otaInfo = new LorvevelOTAInfo();
            otaInfo.setFotaStatus(flowManager.fotaStatus);

            LorvevelOTAInfoMsg msg = new LorvevelOTAInfoMsg(otaInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }

        logger3.d(logTag, "function = doGetRunningOTAInfo-end");
    }

    // Reports the out-of-ear detection status; flows of other types are ignored.
    @Override
    public final void onStageComplete(@NonNull final DeviceRole2 deviceRole,
                                                          final byte detectionStatus) {

        logger3.d(logTag, "notifyAdaptiveEqOutOfEarDetectionStatus");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS);

        // a set request is answered once the partner reports, a get request at once
        boolean notifyResult = false;
        DeviceCommand flowType = flowManager.runningFlow.type;
        // The set path queues one command for each earbud, so the partner's reply closes the flow
        // and the agent's reply is dropped.
        if (flowType == DeviceCommand.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            notifyResult = deviceRole == DeviceRole2.PARTNER;
        } else if (flowType == DeviceCommand.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            notifyResult = true;
        }
        if (notifyResult) {
            resultMsg.setMsgContent((int) detectionStatus);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, resultMsg);
        }
    }

    // The partner check runs first, so a headset without a partner gets the partner message. The
    // reply arrives in notifyLeakageDetectionStatus.
    public final void doGetSealingStatus(@NonNull final FlowRequest flowRequest) {
        logger3.d(logTag, "function = doGetSealingStatus-begin");

        if (!partnerExisting) {
            String errorText = "Please check both of earbuds exist.";
            logger3.d(logTag, "error = doGetSealingStatus: " + errorText);
            cancelFlow(flowRequest, errorText);
            return;
        }
        if (flowManager.deviceType == DeviceType.HEADSET) {
            String errorText = "Headset doesn't support getSealingStatus. Please use Earbuds instead.";
            logger3.d(logTag, "error = doGetSealingStatus: " + errorText);
            cancelFlow(flowRequest, errorText);
            return;
        }
        ancHandler.queueRequestTen();

        logger3.d(logTag, "function = doGetSealingStatus-end");
    }

    /**
     * Collects the header and coefficient packets of each earbud and reports the
     * computed response once the last expected packet has arrived.
     */
    @Override
    public final void onStageData(@NonNull final DeviceRole2 deviceRole,
                                                       final byte packetIndex,
                                                       @NonNull final byte[] coef) {

        logger3.d(logTag, "notifyFullAdaptiveAncPerformanceData");

        // Both params are put into the flow by doGetFullAdaptiveAncPerformance, so this callback
        // expects that flow to be running. PARTNER_EXIST holds the partner flag as it was when the
        // flow started.
        int adaptiveAncIndex = (Integer) flowManager.runningFlow.params
                .get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        boolean isBothMode = (Boolean) flowManager.runningFlow.params.get("PARTNER_EXIST");

        // ANC1 to ANC4 become slots 0 to 3. Any other ordinal is used as it stands for the header
        // offset.
        if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_0;
        } else if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_1;
        } else if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_2;
        } else if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_3;
        }

        // Each earbud sends packets 0, 1 and 2 in turn. Packet 0 gives the header, packets 1 and 2
        // fill the data buffer, and only packet 2 may go on to compute the result.
        if (deviceRole == DeviceRole2.AGENT) {
            final int startIndexOfCoef = COEF_HEADER_SCAN_START
                    + (COEFS_PER_ANC_FILTER * adaptiveAncIndex);

            if (packetIndex == 0x00) {
                agentFullAncHeader = Arrays.copyOfRange(coef, startIndexOfCoef,
                        startIndexOfCoef + COEF_HEADER_SIZE);
                return;
            } else if (packetIndex == 0x01) {
                final byte[] source = Arrays.copyOfRange(coef, COEF_SOURCE_OFFSET,
                        COEF_SOURCE_OFFSET + COEF_CHUNK_SIZE);
                System.arraycopy(source, 0, agentFullAncData, 0, COEF_CHUNK_SIZE);
                return;
            } else if (packetIndex == 0x02) {
                final byte[] source = Arrays.copyOfRange(coef, COEF_SOURCE_OFFSET,
                        COEF_SOURCE_OFFSET + COEF_CHUNK_SIZE);
                System.arraycopy(source, 0, agentFullAncData, COEF_CHUNK_SIZE, COEF_TAIL_SIZE);

                // With a partner, the agent's last packet is only stored. The partner's packet 2
                // is queued after it and triggers the computation for both earbuds.
                if (isBothMode) {
                    return;
                }
            } else {
                return;
            }
        } else if (deviceRole == DeviceRole2.PARTNER) {
            final int startIndexOfCoef = COEF_HEADER_SCAN_START
                    + (COEFS_PER_ANC_FILTER * adaptiveAncIndex);

            if (packetIndex == 0x00) {
                lastCoefBytes = Arrays.copyOfRange(coef, startIndexOfCoef,
                        startIndexOfCoef + COEF_HEADER_SIZE);
                return;
            } else if (packetIndex == 0x01) {
                final byte[] source = Arrays.copyOfRange(coef, COEF_SOURCE_OFFSET,
                        COEF_SOURCE_OFFSET + COEF_CHUNK_SIZE);
                System.arraycopy(source, 0, coefBuffer, 0, COEF_CHUNK_SIZE);
                return;
            } else if (packetIndex == 0x02) {
                final byte[] source = Arrays.copyOfRange(coef, COEF_SOURCE_OFFSET,
                        COEF_SOURCE_OFFSET + COEF_CHUNK_SIZE);
                System.arraycopy(source, 0, coefBuffer, COEF_CHUNK_SIZE, COEF_TAIL_SIZE);
            } else {
                return;
            }
        } else {
            return;
        }

        // Reached after agent packet 2 when there is no partner, or after partner packet 2.
        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE);

        final byte[] agentHeaderContent = agentFullAncHeader;
        final double[] agentFullAncContent = new double[MAX_COEF_BIQUADS];
        double[] agentFullAncFilterL;
        double[] agentFullAncFilterR;
        double[] agentFullAncFilterES;
        // Each float is built from four buffer bytes passed in reverse order. Float i uses bytes
        // 4i to 4i+3, so float 2 uses bytes 8 to 11.
        for (int i = 0; i < MAX_COEF_BIQUADS; i++) {
            agentFullAncContent[i] = ByteUtils.bytesToFloat(
                    agentFullAncData[4 * i + 3],
                    agentFullAncData[4 * i + 2],
                    agentFullAncData[4 * i + 1],
                    agentFullAncData[4 * i + 0]);
        }

        // The native call returns an array whose elements 2, 1 and 0 are used below as the L, R
        // and ES responses.
        Object[] outputs = NativeAnc158x.getParallelFFResponse(agentHeaderContent,
                agentFullAncContent,
                1.566751070108149);

        LorvevelFullAdaptiveAncPerformanceInfo info;
        Object[] partnerOutputs = null;
        // The partner's buffers are decoded the same way. Whichever earbud is left fills the first
        // three response arguments: the partner's outputs when the agent is right, the agent's
        // otherwise.
        if (isBothMode) {
            final byte[] lastCoefHeader = lastCoefBytes;
            final double[] coefContent = new double[MAX_COEF_BIQUADS];
            double[] partnerFilterL;
            double[] partnerFilterR;
            double[] partnerFilterES;

            for (int i = 0; i < MAX_COEF_BIQUADS; i++) {
                coefContent[i] = ByteUtils.bytesToFloat(
                        coefBuffer[4 * i + 3],
                        coefBuffer[4 * i + 2],
                        coefBuffer[4 * i + 1],
                        coefBuffer[4 * i + 0]);
            }
            partnerOutputs = NativeAnc158x.getParallelFFResponse(
                    lastCoefHeader,
                    coefContent,
                    1.566751070108149
            );

            if (agentRight) {
                agentFullAncFilterL = (double[]) partnerOutputs[2];
                agentFullAncFilterR = (double[]) partnerOutputs[1];
                agentFullAncFilterES = (double[]) partnerOutputs[0];

                partnerFilterL = (double[]) outputs[2];
                partnerFilterR = (double[]) outputs[1];
                partnerFilterES = (double[]) outputs[0];
            } else {
                agentFullAncFilterL = (double[]) outputs[2];
                agentFullAncFilterR = (double[]) outputs[1];
                agentFullAncFilterES = (double[]) outputs[0];

                partnerFilterL = (double[]) partnerOutputs[2];
                partnerFilterR = (double[]) partnerOutputs[1];
                partnerFilterES = (double[]) partnerOutputs[0];
            }

            info = new LorvevelFullAdaptiveAncPerformanceInfo(true,
                    agentFullAncFilterL,
                    agentFullAncFilterR,
                    agentFullAncFilterES,
                    partnerFilterL,
                    partnerFilterR,
                    partnerFilterES);
        } else if (agentRight) {
            // A lone right agent fills only the last three arguments and leaves the first three
            // null.
            agentFullAncFilterL = (double[]) outputs[2];
            agentFullAncFilterR = (double[]) outputs[1];
            agentFullAncFilterES = (double[]) outputs[0];

            info = new LorvevelFullAdaptiveAncPerformanceInfo(false,
                    null,
                    null,
                    null,
                    agentFullAncFilterL,
                    agentFullAncFilterR,
                    agentFullAncFilterES);
        } else {
            // A lone left agent fills the first three arguments and leaves the last three null, so
            // the first triple is the left earbud in every branch.
            double[] agentFullAncFilterL2;
            double[] agentFullAncFilterR2;
            double[] agentFullAncFilterES2;

            agentFullAncFilterL2 = (double[]) outputs[2];
            agentFullAncFilterR2 = (double[]) outputs[1];
            agentFullAncFilterES2 = (double[]) outputs[0];

            info = new LorvevelFullAdaptiveAncPerformanceInfo(false,
                    agentFullAncFilterL2,
                    agentFullAncFilterR2,
                    agentFullAncFilterES2,
                    null,
                    null,
                    null);
        }

        resultMsg.setMsgContent(info);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, resultMsg);
    }

    //==============================================================================================
    // Get ANC sealing status.


    public final void getSealingStatus2(FlowRequest flow) {
        // Runs the same checks as doGetSealingStatus, then the music file must exist before
        // anything is sent.
        logger3.d(logTag,"function = doGetSealingStatus-begin");

        if(!partnerExisting)
        {
            logger3.d(logTag,"error = doGetSealingStatusWithMusic: Please check both of earbuds exist.");
            cancelFlow(flow, "Please check both of earbuds exist.");
            return;
        }

        if(flowManager.deviceType ==  DeviceType.HEADSET)
        {
            logger3.d(logTag,"error = doGetSealingStatusWithMusic: Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
            cancelFlow(flow, "Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
            return;
        }

        // The path must be present in params, since a missing key makes new File throw.
        File file = new File((String) flow.params.get("SEALING_MUSIC_PATH"));
        if (!file.exists()) {
            String message = "Music file is not found: " + flow.params.get("SEALING_MUSIC_PATH");
            logger3.d(logTag,"error = doGetSealingStatusWithMusic: " + message);
            cancelFlow(flow, message);
            return;
        }

        // Music starts on its own thread while the sealing request is queued on this one. When
        // updateResult answers this flow type it also starts a CancelCommandTask.
        new Thread(new TaskDispatcher(this, 11, (String) flow.params.get("SEALING_MUSIC_PATH"))).start();

        logger3.d(logTag,"state = start music for sealing status: " + flow.params.get("SEALING_MUSIC_PATH"));

        ancHandler.queueRequestTen();

        logger3.d(logTag,"function = doGetSealingStatus-end");
    }

    //==============================================================================================
    // Get SHARE_MODE state.

    public final void doGetShareModeState() {
        // Queues one audio settings query; the state comes back in notifyShareModeState.
        logger3.d(logTag,"function = doGetShareModeState-begin");

        MessageUtils.enqueueAndNotify(audioSettingsController, 5
                , audioSettingsController.commandQueue);

        logger3.d(logTag,"function = doGetShareModeState-end");
    }

    //==============================================================================================
    // Get SIDETONE status.

    public final void doGetSidetoneStatus() {
        logger3.d(logTag,"function = doGetSidetoneStatus-begin");

        // Queues two queries in this order. The sidetone result is sent from notifySidetoneLevel,
        // which reads the state flag stored by onSidetoneState.
        MessageUtils.enqueueAndNotify(audioSettingsController, 7
                , audioSettingsController.commandQueue);
        MessageUtils.enqueueAndNotify(audioSettingsController, 6
                , audioSettingsController.commandQueue);

        logger3.d(logTag,"function = doGetSidetoneStatus-end");
    }

    //==============================================================================================
    // Get TOUCH status.

    public final void doGetTouchStatus() {
        logger3.d(logTag,"function = doGetTouchStatus-begin");

        // The result comes back in notifyTouchStatus, which treats only 0 and 1 as success.
        MessageUtils.enqueueAndNotify(audioSettingsController, 8
                , audioSettingsController.commandQueue);

        logger3.d(logTag,"function = doGetTouchStatus-end");
    }

    //==============================================================================================
    // Get ANC ADAPTIVE_EQ_INDEX.

    @Override
    public final void notifyAdaptiveEqIndex(DeviceRole2 role, byte index) {
        // Answers GET_ADAPTIVE_EQ_INDEX. doGetAdaptiveEqInfo puts PARTNER_EXIST into the flow
        // before any command is sent, so the key is present here.
        logger3.d(logTag,"notifyAdaptiveEqIndex");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        // Despite its name this holds whether a partner existed when the flow ran.
        boolean isSetFlow = (boolean) flowManager.runningFlow.params.get("PARTNER_EXIST");

        // Result slots are left then right. With the agent on the right, index 3 and no partner,
        // the result is (-1, 3).
        if (role == DeviceRole2.AGENT) {
            // Report the agent index alone when no partner exists; otherwise keep it for the partner's report.
            if (!isSetFlow) {
                LorvevelAdaptiveEqInfo data = new LorvevelAdaptiveEqInfo(
                        agentRight ? -1 : index,
                        agentRight ? index : -1
                );
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                msg.setMsgContent(data);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
            // Kept even after reporting, so that a partner reply can pair with it.
            agentAdaptiveEqIndex = index;
        } else if (role == DeviceRole2.PARTNER) {
            // Pairs the partner index with the stored agent index. With the agent on the left,
            // agent 2 and partner 5 give (2, 5).
            LorvevelAdaptiveEqInfo data = new LorvevelAdaptiveEqInfo(
                    agentRight ? index : agentAdaptiveEqIndex,
                    agentRight ? agentAdaptiveEqIndex : index
            );
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
            msg.setMsgContent(data);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    //==============================================================================================
    // Get SMART SWITCH state.

    public final void doGetSmartSwitchStatus() {
        // The reply arrives as a game mode state and is reported as 1 or 2 by notifyGameModeState.
        logger3.d(logTag,"function = doGetSmartSwitchStatus-begin");

        ancHandler.queueStageThree();

        logger3.d(logTag,"function = doGetSmartSwitchStatus-end");
    }

    //==============================================================================================
    // Get TWS CONNECT status.

    public final void doGetTwsConnectStatus() {
        // Two stages are queued. The TWS result is sent by notifyPartnerIsExisting, which answers
        // a running GET_TWS_CONNECT_STATUS flow.
        logger3.d(logTag,"function = doGetTwsConnectStatus-begin");

        ancHandler.queueStageZero();
        ancHandler.queueStageOne();

        logger3.d(logTag,"function = doGetTwsConnectStatus-end");
    }

    //==============================================================================================
    // Get ANC WIND detection status.

    public final void doGetWindDetectionStatus() {
        // One detection command is offered and pollStageQueue starts it; the status reply is
        // reported from another callback.
        logger3.d(logTag,"function = doGetWindDetectionStatus-begin");

        AncDetectionCommand cmd = new AncDetectionCommand(adaptiveEqHandler, 2);
        adaptiveEqHandler.stageQueue.offer(cmd);
        adaptiveEqHandler.pollStageQueue();

        logger3.d(logTag,"function = doGetWindDetectionStatus-end");
    }

    public final void doGetWindInfo() {
        logger3.d(logTag,"doGetWindInfo-begin");

        // The speed and level reply is handled in notifyWindInfo.
        AncInfoQueryCommand cmd = new AncInfoQueryCommand(adaptiveEqHandler, 2);
        adaptiveEqHandler.stageQueue.offer(cmd);
        adaptiveEqHandler.pollStageQueue();

        logger3.d(logTag,"doGetWindInfo-end");
    }

    //==============================================================================================
    // Get environment detection info.
    @Override
    public final void notifyEnvironmentDetectionInfo(EnvironmentDetectionData envData) {
        // Only a running GET_ENVIRONMENT_DETECTION_INFO flow is answered; reports at other times
        // are dropped here.
        logger3.d(logTag,"function = notifyEnvironmentDetectionInfo");
        if (flowManager.runningFlow == null) {
            return;
        }
        if (flowManager.runningFlow.type != DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO) {
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
        // The last two values are swapped when the agent is the right earbud, so the fourth
        // argument holds the left earbud's value and the fifth the right's.
        msg.setMsgContent(agentRight
                ? new LorvevelEnvironmentDetectionInfo(
                        envData.firstValue,
                        envData.secondValue,
                        envData.thirdValue,
                        envData.partnerValue,
                        envData.agentValue)
                : new LorvevelEnvironmentDetectionInfo(
                        envData.firstValue,
                        envData.secondValue,
                        envData.thirdValue,
                        envData.agentValue,
                        envData.partnerValue)
        );

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    // Dispatches on the simple class name of the stage that succeeded. Names not matched below
    // produce no result.
    @Override
    public final void OnRespSuccess(String AncHandlerClsName) {
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        // A find-my-buds success copies the requested channel and behavior into fields, so a later
        // GET_FIND_MY_BUDS can answer without asking the device.
        if (AncHandlerClsName.equals(FindMeCommand.class.getSimpleName())) {
            logger3.d(logTag,"state = OnRespSuccess - MmiStageFindMe");
            LorvevelMyBudsInfo data = new LorvevelMyBudsInfo();
            if (flowManager.runningFlow != null) {
                deviceChannel = (int) flowManager.runningFlow.params.get("DEVICE_CHANNEL");
                behavior = (int) flowManager.runningFlow.params.get("BEHAVIOR");
                data.setTargetDeviceChannel(deviceChannel);
                data.setBehavior(behavior);
            }

            LorvevelBaseMsg msg = new LorvevelMyBudsMsg(data);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (!partnerExisting && AncHandlerClsName.equals(MmiStageSetDeviceName.class.getSimpleName())) {
            logger3.d(logTag,"state = OnRespSuccess - SetClassicDeviceName");

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
            if (flowManager.runningFlow != null)
                msg.setMsgContent((String) flowManager.runningFlow.params.get("DEVICE_NAME"));
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (partnerExisting && AncHandlerClsName.equals(MmiStageSetDeviceName.class.getSimpleName())) {
            logger3.d(logTag,"state = OnRespSuccess - SetClassicDeviceNameRelay");

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
            if (flowManager.runningFlow != null)
                msg.setMsgContent((String) flowManager.runningFlow.params.get("DEVICE_NAME"));
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (AncHandlerClsName.equals(MmiStageWriteFullKey.class.getSimpleName())) {
            // Writing the full NV key ends the save path of doSetAncSettings. Only a
            // SET_ANC_SETTINGS flow is answered, with the shared ancSettings.
            logger3.d(logTag,"state = OnRespSuccess - MmiStage_WriteNV");

            if (flowManager.runningFlow.type == DeviceCommand.SET_ANC_SETTINGS) {
                LorvevelBaseMsg msg;

                LinkedList<LorvevelAncSettings> data = new LinkedList<>();
                data.add(ancSettings);
                msg = new LorvevelAncStatusMsg(data);

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        }
    }



    // Applies a UI filter, gain and mode. OFF sends a single stage and is answered by
    // onAncTurnOff. Other filters send the filter, then the gain, and when saving also read and
    // rewrite the ANC NV block. The save path is answered on the NV write success in
    // OnRespSuccess, the other path in notifySetAncPassThruGain.
    public final void doSetAncSettings(FlowRequest flow) {
        boolean isResetFlow = false;

        logger3.d(logTag,"function = doSetAncSettings-begin");

        // These params come from setAncSetting; a missing key fails the unboxing cast.
        int ancPassthruFilterIndex = (int) flow.params.get("ANC_PASSTHRU_FILTER");
        double ancPassthruGainValue = (double) flow.params.get("ANC_PASSTHRU_GAIN");

        boolean isSaveNV = (boolean) flow.params.get("ANC_SAVE_OR_NOT");
        int ancFilterMode = (int) flow.params.get("ANC_FILTER_MODE");

        int ancSyncMode = (int) flow.params.get("ANC_SYNC_MODE");


        ancSettings.setSaveOrNot(isSaveNV);
        ancSettings.setAncMode(ancFilterMode);

        // Both stored gains start from their last known values; the switch below replaces only the
        // one that matches the chosen filter.
        double ancGain = ancSettings.getAncGain();
        double passthruGain = ancSettings.getPassthruGain();

        int ancFilterIndex = 0;

        // The param is a UI_ANC_FILTER ordinal and must lie within values(). Example: PassThrough2
        // with gain 1.5 sets passthruGain to 1.5, keeps ancGain and gives device filter 10. OFF
        // and unlisted values give 0.
        switch (LorvevelAncSettings.UI_ANC_FILTER.values()[ancPassthruFilterIndex]) {
            default:
                ancFilterIndex = 0;
                break;
            case ANC1:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 1;
                break;
            case ANC2:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 2;
                break;
            case ANC3:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 3;
                break;
            case ANC4:
                ancGain = ancPassthruGainValue;
                ancFilterIndex = 4;
                break;
            case HybridPassThrough1:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 5;
                break;
            case HybridPassThrough2:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 6;
                break;
            case HybridPassThrough3:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 7;
                break;
            case PassThrough1:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 9;
                break;
            case PassThrough2:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 10;
                break;
            case PassThrough3:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 11;
                break;
            case VividPassThrough1:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 12;
                break;
            case VividPassThrough2:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 13;
                break;
            case VividPassThrough3:
                passthruGain = ancPassthruGainValue;
                ancFilterIndex = 14;
                break;
        }

        ancSettings.setAncGain(ancGain);
        ancSettings.setPassthruGain(passthruGain);
        ancSettings.setAncPassthruFilter(ancFilterIndex);

        // The UI-side gain and filter are stored too, so the settings returned keep the request's
        // own values.
        ancSettings.setGain(ancPassthruGainValue);
        ancSettings.setFilter(ancPassthruFilterIndex);

        // A sync mode of -1 means none was set and is sent as 0xFF; any other value is sent as its
        // low byte.
        byte syncMode = (byte) 0xFF;
        if (ancSyncMode != -1) {
            syncMode = (byte) ancSyncMode;
        }

        // Filter 0 turns ANC off with only the sync mode; no gain or NV write is sent.
        if (ancFilterIndex == 0) {
            ancHandler.queueStageByte(syncMode);
            return;
        }

        isResetFlow = isSaveNV;

        // The NV block is read before it is written, under the same id later given to
        // queueCustomData.
        if (isResetFlow) {
            logger3.d(logTag,"function = readAncNV");
            MmiStageGetDataBlock readAncNv = new MmiStageGetDataBlock(audioSettingsController);
            readAncNv.argument = 57824;
            readAncNv.name = "MmiStageReadAncNv1568";
            audioSettingsController.commandQueue.offer(readAncNv);
            audioSettingsController.processQueue();
        }

        // Filter and mode go first, then the gain in hundredths, truncated: 1.257 becomes 125. The
        // false flag separates this from SET_PURE_ANC_GAIN, which passes true.
        ancHandler.queueRequest((byte) ancFilterIndex, (byte) ancFilterMode, syncMode);
        ancHandler.queueShortRequest((short) (ancPassthruGainValue * 100), syncMode, false);

        // The NV payload is 12 bytes: [0] is 1 when a filter is on, [1] the filter id, [2..3] stay
        // zero, [4..5] the ANC gain x100, [6..7] the passthrough gain x100 and [8..11] the mode.
        // Example: filter 2 with ANC gain 1.0 gives [0]=1, [1]=2 and 100 in [4..5].
        if (isSaveNV) {
            logger3.d(logTag,"function = saveAncSettingToNv");
            byte[] nvData = new byte[12];
            LorvevelAncSettings settings = ancSettings;

            int filterIndex = settings.getAncPassthruFilter();
            double anc2Gain = settings.getAncGain();
            double passthrough = settings.getPassthruGain();
            int vsMode = settings.getAncMode();

            if (filterIndex != 0) {
                nvData[0] = (byte) 0x01;
            } else {
                nvData[0] = (byte) 0x00;
            }

            nvData[1] = (byte) filterIndex;
            byte[] anc2Data = ByteUtils.shortToBytes((short) (anc2Gain * 100));
            nvData[4] = anc2Data[0];
            nvData[5] = anc2Data[1];

            byte[] passthroughData = ByteUtils.shortToBytes((short) (passthrough * 100));
            nvData[6] = passthroughData[0];
            nvData[7] = passthroughData[1];

            byte[] modeData = ByteUtils.intToBytes(vsMode);
            nvData[8] = modeData[0];
            nvData[9] = modeData[1];
            nvData[10] = modeData[2];
            nvData[11] = modeData[3];

            // The partner flag is passed so the write can also cover the partner.
            ancHandler.queueCustomData(nvData, partnerExisting, 57824);
        }

        logger3.d(logTag,"function = doSetAncSettings-end");
    }



    //==============================================================================================
    // Get WIND info.

    @Override
    public final void notifyWindInfo(byte deviceState, byte[] windInfoData) {
        // Answers the running flow with wind speed and level, or with an error text.
        logger3.d(logTag,"notifyWindInfo");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.WIND_INFO);

        LorvevelStatusCode code;

        // State 0 carries the speed in hundredths in bytes 0 and 1 and the level in byte 2, so a
        // speed of 250 becomes 2.5. Other states give the describeAncError text.
        if (deviceState == 0) {
            int speed = ByteUtils.bytesToInt(windInfoData[1], windInfoData[0]);
            byte level = windInfoData[2];
            msg.setMsgContent(new LorvevelWindInfo((double) speed / 100, level));
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            msg.setMsgContent(describeAncError(deviceState));
            code = LorvevelStatusCode.STATUS_FAIL;
        }

        updateResult(code, msg);
    }

    // With no running flow the state is pushed instead, since updateGlobalResult forwards
    // SHARE_MODE_STATE.
    @Override
    public final void notifyShareModeState(byte state) {
        logger3.d(logTag,"function = notifyShareModeState: " + ByteUtils.byteToString(state));

        LorvevelShareModeInfo shareModeData = new LorvevelShareModeInfo(state);
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        msg.setMsgContent(shareModeData);

        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"error = mRunningFlow is null");
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    // Only full adaptive ANC get and set flows are answered. State 0 reports the levels; any other
    // state fails with no content.
    @Override
    public final void notifyFullAdaptiveAncStatus(byte deviceState , AdaptiveAncStatus data) {
        logger3.d(logTag,"notifyFullAdaptiveAncStatus");
        if (flowManager.runningFlow == null) {
            return;
        }

        DeviceCommand running = flowManager.runningFlow.type;

        if (running != DeviceCommand.GET_FULL_ADAPTIVE_ANC_STATUS
                && running != DeviceCommand.SET_FULL_ADAPTIVE_ANC_STATUS) {
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS);

        LorvevelStatusCode code;

        if (deviceState == 0x00) {
            byte mode = data.mode;

            // Map the device's mode values to the SDK's mode values.
            switch (mode) {
                // Device modes 10, 11 and 12 become 1, 2 and 0, the reverse of the mapping in
                // SET_FULL_ADAPTIVE_ANC_STATUS. Other modes pass through unchanged.
                case 10:
                    mode = 1;
                    break;
                case 11:
                    mode = 2;
                    break;
                case 12:
                    mode = 0;
                    break;
            }

            msg.setMsgContent(
                    new LorvevelFullAdaptiveAncInfo(
                            mode,
                            data.primaryLevel,
                            data.secondaryLevel,
                            data.tertiaryLevel,
                            data.adaptiveLevel,
                            data.extraLevel
                    )
            );
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            code = LorvevelStatusCode.STATUS_FAIL;
        }

        updateResult(code, msg);
    }

    @Override
    public final void notifyGameModeState(byte gameModeState) {
        logger3.d(logTag,"function = notifyGameModeState");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        // Adding one maps states 0 and 1 to 1 and 2, the values used by the smart switch API.
        msg.setMsgContent((int) gameModeState + 1);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifyGameChatMixRatio(byte mixRatio) {
        logger3.d(logTag,"function = notifyGameChatMixRatio");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(msg, LorvevelMessageID.GAME_CHAT_MIX_RATIO, mixRatio);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifyAdvancedPassthroughStatus(byte status) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(msg, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, status);
        // Only 0 and 1 count as success; other values are still sent, as a failure.
        LorvevelStatusCode code = (status == 0 || status == 1) ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        updateResult(code, msg);
    }

    @Override
    public final void notifyTouchStatus(byte status) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(msg, LorvevelMessageID.TOUCH_STATUS, status);
        LorvevelStatusCode code = (status == 0 || status == 1) ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        updateResult(code, msg);
    }

    // Records firmware versions and queues role queries after the last expected version: after the
    // agent's version when alone, after the partner's when paired.
    @Override
    public final void notifyFwVersion(byte role, String version) {
        logger3.d(logTag,"function = notifyFwVersion" + ": role: " + role + "; version: " + version);

        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"state = mRunningFlow is null");
            return;
        }

        // Any role other than the agent's id is treated as the partner.
        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setFirmwareVer(version);
            if (!partnerExisting)
                audioFeatureHandler.queryRole(DeviceRole2.AGENT);
        } else {
            partnerDevice.setFirmwareVer(version);
            if (partnerExisting) {
                audioFeatureHandler.queryRole(DeviceRole2.AGENT);
                audioFeatureHandler.queryRole(DeviceRole2.PARTNER);
            }
        }
    }

    // Echoes the requested interval in minutes rather than a value read back from the device.
    @Override
    public final void notifySetAutoPowerOffStatus() {
        logger3.d(logTag,"function = notifySetAutoPowerOffStatus");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag,"error = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        msg.setMsgContent((int) flowManager.runningFlow.params.get("AUTO_POWER_OFF_INTERVAL"));
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    //==============================================================================================
    // Auto Power Off module.

    public final void doSetAutoPowerOffStatus(FlowRequest flow) {
        // The API takes minutes and the device seconds, so 5 becomes 300. An interval of 0 or less
        // disables the timer.
        logger3.d(logTag,"function = doSetAutoPowerOffStatus-begin");

        // The interval is given in minutes; the device takes seconds.
        int seconds = (int) flow.params.get("AUTO_POWER_OFF_INTERVAL") * 60;
        boolean isEnable = seconds > 0;
        audioSettingsController.setAutoPowerOff(seconds, isEnable);

        logger3.d(logTag,"function = doSetAutoPowerOffStatus-end");
    }

    //==============================================================================================
    // Auto Play Pause module.

    public final void doSetAutoPlayPauseStatus(FlowRequest flow) {
        // Auto pause is written with a single setting stage.
        logger3.d(logTag,"function = doSetAutoPlayPauseStatus-begin");

        boolean isEnable = (boolean) flow.params.get("AUTO_PAUSE_ONOFF");
        audioSettingsController.commandQueue.offer(new MmiStageSetSetting(audioSettingsController, isEnable, 1));
        audioSettingsController.processQueue();

        logger3.d(logTag,"function = doSetAutoPlayPauseStatus-end");
    }

    //==============================================================================================
    // Device name module.

    public final void doSetDeviceName(FlowRequest flow) {
        // Earbuds without a partner are refused. Otherwise the name is sent with the partner flag,
        // and OnRespSuccess reports it.
        logger3.d(logTag,"function = setDeviceName-begin");

        if (flowManager.deviceType == DeviceType.EARBUDS && !partnerExisting) {
            cancelFlow(flow, "Partner is not found.");
            logger3.d(logTag,"error = setDeviceName: Partner is not found.");
        } else {
            String deviceName = (String) flow.params.get("DEVICE_NAME");
            ancHandler.queueNamedRequest(deviceName, partnerExisting);
        }

        logger3.d(logTag,"function = setDeviceName-end");
    }

    // The command bytes and expected response type come from sendCustomCommand; the response is
    // reported in notifyCustomCommandResponse.
    public final void doSendCustomCommand(FlowRequest flow) {
        byte[] command = (byte[]) flow.params.get("SEND_CUSTOM_CMD");
        byte respType = (byte) flow.params.get("RESP_CUSTOM_TYPE");
        ancHandler.sendCustomCommand(respType, command);
    }

    @Override
    public final void onProgressDone() {
        // Nothing to do.
    }

    // Stores battery levels and reports GET_BATTERY_INFO once the last expected earbud has
    // answered.
    @Override
    public final void onBattery(byte role, byte level) {
        logger3.d(logTag, "function = OnBattery: role: " + role + "; level: " + level);

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        // An agent report waits for the partner when the flow asks for both; other roles are not reported
        boolean report = true;
        // isCompleted is partnerExisting as copied in executeFlow. An agent report is sent only
        // when no partner was present, a partner report is always sent, and any other role is not.
        // With a partner, agent 80 is stored silently and partner 70 then reports (80, 70).
        if (role == DeviceRole2.AGENT.getId()
                ? flowManager.runningFlow.isCompleted
                : role != DeviceRole2.PARTNER.getId()) {
            report = false;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setBatteryInfo(level);
            // A lone agent report sets the partner level to -1, so an old partner value is not
            // returned.
            if (report) {
                partnerDevice.setBatteryInfo(-1);
            }
        } else {
            partnerDevice.setBatteryInfo(level);
        }

        if (report && flowManager.runningFlow.type == DeviceCommand.GET_BATTERY_INFO) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(agentDevice.getBatteryInfo());
            batteryInfo.setSlaveLevel(partnerDevice.getBatteryInfo());
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            msg.setMsgContent(batteryInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    // Stores the chip model as Vid and the software version as both Pid and Mid. A lone agent is
    // reported at once; with a partner the agent waits and the partner's reply reports both
    // devices.
    @Override
    public final void notifyFwInfo(byte deviceStatus, String chipModel, String swVer) {
        logger3.d(logTag, "function = notifyFwInfo: role: " + deviceStatus);

        LorvevelDeviceInfoMsg msg;
        if (deviceStatus == DeviceRole2.AGENT.getId()) {  // means agent
            agentDevice.setDeviceVid(chipModel);
            agentDevice.setDevicePid(swVer);
            agentDevice.setDeviceMid(swVer);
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

    // Error texts shared by wind, environment detection and settings acknowledgements; codes
    // outside 1 to 4 give "unknown error".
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

    // Status 0 reports the value as success. Any other status fails, and the cause text is added
    // only for a SET request.
    @Override
    public final void onAdaptiveEqSuspendUpdateStatus(byte status, byte value) {
        logger3.d(logTag, "notifyAdaptiveEqSuspendUpdateStatus");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS);
        if (status == 0) {
            msg.setMsgContent((int) value);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            FlowRequest runningFlow = flowManager.runningFlow;
            if (runningFlow != null && runningFlow.type == DeviceCommand.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS) {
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

    // Builds a log string such as "<GestureID,ActionID> <1,5> <2,7> "; a null or empty list gives
    // "null".
    public final String describeGestures(List list) {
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

    // No running flow check is made here; updateResult only delivers when a flow runs.
    @Override
    public final void onGameMicVolume(byte volume) {
        logger3.d(logTag, "function = notifyGameMicVolume");
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(msg, LorvevelMessageID.GAME_MIC_VOLUME, volume);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    // Walks length-type-value entries, where the length counts the type byte and the value.
    // Example: {04,30,61,62,63} gives one entry of type 0x30 whose value 61 62 63 becomes the name
    // "abc".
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
            // A length below 1 would not move position, and one past the end would overrun the
            // array, so either stops the walk. Lengths from 128 up are negative as bytes and also
            // stop it.
            if (l < 1 || l > data.length - position) {
                break;
            }
            int valueStart = position + 1;
            position += l;
            byte[] bytes = Arrays.copyOfRange(data, valueStart, position);
            String hexValue = "L= " + l;
            logger3.d(logTag, MessageUtils.logAndNewBuilder(logger3, logTag, hexValue, "T= ").append(ByteUtils.byteToHex(t)).toString());
            MessageUtils.appendHexAndLog("", bytes, new StringBuilder("V= "), logger3, logTag);
            switch (t) {
                case 0x30:
                    pbpInfo.name = new String(bytes, StandardCharsets.UTF_8);
                    break;
                case 0x16:
                    // This entry needs exactly five value bytes behind a length of 6; bytes 2 to 4
                    // are stored in reverse order as the id.
                    if (bytes.length >= 5 && (bytes[0] == 0x52) && (bytes[1] == 0x18) && (l == 0x6)) {
                        pbpInfo.id = new byte[]{bytes[4], bytes[3], bytes[2]};
                        StringBuilder sb = new StringBuilder("pbpInfo.id= ");
                        MessageUtils.appendHexAndLog("", pbpInfo.id, sb, logger3, logTag);
                    } else if (bytes.length >= 3 && (bytes[0] == 0x56) && (bytes[1] == 0x18)) {
                        pbpInfo.encrypted = (bytes[2] & 0x01) != 0;
                        logger3.d(logTag, "pbpInfo.encrypted= " + pbpInfo.encrypted);
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
            // The next length sits right after the value and the type right after it; a length at
            // the last byte ends the walk.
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

    // Completes gesture set, gesture reset and multi-AI set flows from NV reload reports; other
    // flow types are ignored.
    @Override
    public final void notifyReloadNv(byte role, boolean success) {
        logger3.d(logTag, "function = notifyReloadNv");
        FlowRequest runningFlow = flowManager.runningFlow;
        if (runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        DeviceCommand type = runningFlow.type;
        LorvevelBaseMsg msg;
        if (type != DeviceCommand.SET_GESTURE_STATUS && type != DeviceCommand.RESET_GESTURE_STATUS) {
            if (type != DeviceCommand.SET_MULTI_AI_STATUS) {
                return;
            }
            // For multi-AI, the partner's successful reload only sets flagQ; the agent's report
            // then finishes the flow.
            if (role == DeviceRole2.PARTNER.getId() && success) {
                flagQ = true;
                return;
            }
            // Fails when the report is not an agent success, or when a partner exists and has not
            // reloaded yet, so with a partner the partner must report first. A partner failure
            // also lands here.
            if (role != DeviceRole2.AGENT.getId() || !success || partnerExisting && !flagQ) {
                logger3.d(logTag, "error = notifyReloadNv: Set AI setting then reload Nv failed.");
                failFlow(flowManager.runningFlow, "Set AI setting then reload Nv failed.");
                return;
            }
            msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
            msg.setMsgContent(aiIndex);
        } else {
            logger3.d(logTag, "function = notifyReloadNv: SetGestureInfo status: " + success + "; role: " + role);
            // With a partner present, the agent waits for the partner's report
            if (role == DeviceRole2.AGENT.getId() ? partnerExisting : role != DeviceRole2.PARTNER.getId()) {
                return;
            }
            if (!success) {
                String errorMsg = "SetGestureInfo has wrong status:" + success;
                logger3.d(logTag, "error = notifySetGestureInfo: " + errorMsg);
                failFlow(flowManager.runningFlow, errorMsg);
                return;
            }
            // Only after the device confirms are the pending gestures taken as the saved list,
            // which later GET requests read.
            GestureStore.savedGestures = GestureStore.pendingGestures;
            msg = new LorvevelGestureMsg(convertToGestureSettings(GestureStore.pendingGestures));
        }
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    // Maps the stored device filter id to a UI_ANC_FILTER ordinal. Ids 5 to 7 are hybrid and 12 to
    // 14 vivid; 8 and anything above 14 return 0.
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
            default:
                return 0;
        }
        return filter.ordinal();
    }

    @Override
    public final void checkFlowState()
    {
        if (flowManager.runningFlow == null)
        {
            logger3.d(logTag, "state = mRunningFlow is null");
        }
    }

    // Pushes unrequested status changes through updateGlobalResult; unlisted module ids are
    // ignored.
    @Override
    public final void notifyUpdateDeviceStatus(int moduleId, int value) {
        if (moduleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            // The stored filter is updated first so that getAncPassthruFilterIndex converts this
            // value.
            ancSettings.setAncPassthruFilter(value);
            int anc_pass = getAncPassthruFilterIndex();
            LinkedList<LorvevelAncSettings> ancList = new LinkedList<>();
            LorvevelAncSettings pbAncSetting = new LorvevelAncSettings();
            pbAncSetting.setFilter(anc_pass);
            // ANC filters report the ANC gain and passthrough filters the passthrough gain, both
            // from values stored earlier; OFF reports 0.0.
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
            // Each battery notice carries one level; the other two slots are set to -1.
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
            // Any non-zero value means a partner is connected; updateGlobalResult also stores it
            // in partnerExisting.
            msg.setMsgContent(value != 0);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            // A TWS status query is queued after the push with no listener, so later flows see the
            // new state. A value of 1 also starts a role check.
            getTwsConnectStatus(null);
            if (value == 1) {
                flowManager.connector.checkDeviceRole();
            }
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(msg, LorvevelMessageID.TOUCH_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADVANCED_PASSTHROUGH.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(msg, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(msg, LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_STATUS.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(msg, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_WIND_DETECTION_STATUS.getValue()) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(msg, LorvevelMessageID.WIND_DETECTION_STATUS, value);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    // Reports sealing only for role 0 with status 1 and exactly three bytes; other reports are
    // dropped and the flow keeps waiting.
    @Override
    public final void notifyLeakageDetectionStatus(byte role, byte[] data) {
        logger3.d(logTag, "function = notifyLeakageDetectionStatus");

        if (flowManager.runningFlow == null)
        {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (role == 0) {
            byte status = data[0];
            if (status == 1 && data.length == 3) {
                LorvevelSealingInfo sealingInfo = new LorvevelSealingInfo();
                // Byte 1 belongs to the agent and byte 2 to the partner; agentRight decides which
                // of them is placed on the right.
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

    // Sends a CANCEL result tagged with the request's message ID. Delivery goes through
    // updateResult, so it answers flowManager.runningFlow and then starts the next flow.
    public final void cancelFlow(FlowRequest request, String errorMsg) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(request.messageId);
        msg.setMsgContent("CANCEL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_CANCEL, msg);
    }

    // Same as the three-argument onAncStatus but without a mode. Outside an ear canal query, the
    // gain in hundredths and the filter are stored.
    @Override
    public final void onAncStatus(byte filter, short gain) {
        logger3.d(logTag, "notifyAncStatus");
        FlowRequest runningFlow = flowManager.runningFlow;
        if (runningFlow != null && runningFlow.type == DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS) {
            earCanalCompensationInfo.setFilter(toAncFilterIndex(filter));
        } else {
            logger3.d(logTag, "function = notifyAncStatus");
            if (flowManager.runningFlow == null) {
                logger3.d(logTag, "state = mRunningFlow is null");
                return;
            }
            ancSettings.setAncGain(gain / 100.0);
            ancSettings.setAncPassthruFilter(filter);
        }
    }

    // Status 0 reports the value; any other status fails with no content.
    @Override
    public final void onAdaptiveEqDetectionRuntimeStatus(byte status, byte value) {
        logger3.d(logTag, "notifyAdaptiveEqDetectionRuntimeStatus");
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS);
        LorvevelStatusCode code;
        if (status == 0) {
            msg.setMsgContent((int) value);
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            code = LorvevelStatusCode.STATUS_FAIL;
        }
        updateResult(code, msg);
    }

    // Same as cancelFlow, with STATUS_FAIL and a "FAIL: " prefix.
    public final void failFlow(FlowRequest request, String errorMsg) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(request.messageId);
        msg.setMsgContent("FAIL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
    }

    // Answers three flow types after ANC is turned on. Restore reports status 1, update reports
    // status 0 with the coefficients and thresholds from the request, and an ear canal set reports
    // the filter now in use. Other flows get nothing.
    @Override
    public final void onAncTurnOn() {
        LorvevelLogger logger = this.logger3;
        String tag = this.logTag;
        logger.d(tag, "OnAncTurnOn");
        DeviceManager manager = this.flowManager;
        FlowRequest flow = manager.runningFlow;
        LorvevelAncUserTriggerSettings settings;
        LorvevelBaseMsg msg;
        if (flow != null && flow.type == DeviceCommand.RESTORE_ANC_USER_TRIGGER_COEF) {
            settings = new LorvevelAncUserTriggerSettings();
            settings.setStatus(1);
            settings.setFilter(AncFilterConstants.userTriggerFilter);
            msg = new LorvevelBaseMsg();
        } else {
            if (flow == null || flow.type != DeviceCommand.UPDATE_ANC_USER_TRIGGER_COEF) {
                if (flow != null && flow.type == DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS) {
                    LorvevelBaseMsg statusMsg = new LorvevelBaseMsg();
                    statusMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                    int index;
                    // With compensation on, the compensation filter is in use; otherwise it is the
                    // default filter found by the last query.
                    if (this.earCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                        index = this.earCanalCompensationInfo.getEarCanalCompensationFilter();
                    } else {
                        index = this.earCanalCompensationInfo.getDefaultFilter();
                    }

                    this.earCanalCompensationInfo.setFilter(index);
                    statusMsg.setMsgContent(this.earCanalCompensationInfo);
                    this.updateResult(LorvevelStatusCode.STATUS_SUCCESS, statusMsg);
                    return;
                }

                if (flow == null) {
                    logger.d(tag, "state = mRunningFlow is null");
                }

                return;
            }
            settings = new LorvevelAncUserTriggerSettings();
            settings.setStatus(0);
            settings.setFilter(AncFilterConstants.userTriggerFilter);
            settings.setLeftAncOffset((Integer) manager.runningFlow.params.get("LEFT_USER_UNAWARE_THRESHOLD"));
            settings.setRightAncOffset((Integer) manager.runningFlow.params.get("RIGHT_USER_UNAWARE_THRESHOLD"));
            settings.setLeftAncData((byte[]) manager.runningFlow.params.get("LEFT_USER_TRIGGER_COEF"));
            settings.setRightAncData((byte[]) manager.runningFlow.params.get("RIGHT_USER_TRIGGER_COEF"));
            msg = new LorvevelBaseMsg();
        }

        msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
        msg.setMsgContent(settings);
        this.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    // Only logs; the multi-AI set result is sent by notifyReloadNv.
    @Override
    public final void notifySetVaIndex() {
        LorvevelLogger logger = this.logger3;
        String tag = this.logTag;
        logger.d(tag, "function = notifySetVaIndex");
        if (this.flowManager.runningFlow == null) {
            logger.d(tag, "state = mRunningFlow is null");
        }
    }

    // Forwards only the listed message IDs as push results through notifyGlobalChanged; any other
    // ID is dropped without a log.
    public final void updateGlobalResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        this.logger3.d(this.logTag, "function = updateGlobalResult");
        switch (msg.getMsgID()) {
            case TWS_STATUS:
                // TWS_STATUS content must be a Boolean. It updates partnerExisting and isScanning
                // before it is pushed, so later flows see the new state.
                this.partnerExisting = (Boolean) msg.getMsgContent();
                this.flowManager.isScanning = this.partnerExisting;
                LorvevelLogger logger = this.logger3;
                String tag = this.logTag;
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), this.partnerExisting, logger, tag);
                // falls through: the TWS status is also pushed as a global result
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
            case LEAUDIO_BIG_INFO:
            case ENVIRONMENT_DETECTION_STATUS:
            case WIND_DETECTION_STATUS:
                // setPush marks the message as unrequested before it goes to the global listeners.
                this.logger3.d(this.logTag, "result = " + (new Gson()).toJson(msg));
                msg.setPush(true);
                this.notifyGlobalChanged(status, msg);
                break;
            default:
                break;
        }
    }

    // Decodes raw module notifications into push messages. Each branch that names a minimum length
    // ignores a shorter buffer.
    @Override
    public final void onNotify(int moduleId, Object data) {
        int ancStatusId = LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue();
        LorvevelBaseMsg msg;
        if (moduleId == ancStatusId) {
            byte[] params = (byte[]) data;
            // Needs four bytes: byte 0 is the device filter id and byte 3 the mode.
            if (params.length < 4) {
                return;
            }

            this.ancSettings.setAncPassthruFilter(params[0]);
            int filter = this.getAncPassthruFilterIndex();
            LinkedList<LorvevelAncSettings> list = new LinkedList<>();

            // A new LorvevelAncSettings is built, so the pushed message does not share the stored
            // instance.
            LorvevelAncSettings ancSettings = new LorvevelAncSettings();
            ancSettings.setFilter(filter);
            ancSettings.setAncMode(params[3]);
            double gain;
            if (filter != LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() &&
                    filter != LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() &&
                    filter != LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() &&
                    filter != LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
                if (filter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2.ordinal() ||
                        filter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3.ordinal()) {
                    gain = this.ancSettings.getPassthruGain();
                } else {
                    gain = 0.0;
                }
            } else {
                gain = this.ancSettings.getAncGain();
            }

            ancSettings.setGain(gain);
            list.add(ancSettings);
            msg = new LorvevelAncStatusMsg(list);
            this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            if (moduleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
                msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
                EnvironmentDetectionData detectionData = (EnvironmentDetectionData) data;
                LorvevelEnvironmentDetectionInfo env;
                // agent and partner values are swapped when the agent is the right earbud
                if (this.agentRight) {
                    // Same left/right swap as in notifyEnvironmentDetectionInfo.
                    env = new LorvevelEnvironmentDetectionInfo(detectionData.firstValue, detectionData.secondValue, detectionData.thirdValue, detectionData.partnerValue, detectionData.agentValue);
                } else {
                    env = new LorvevelEnvironmentDetectionInfo(detectionData.firstValue, detectionData.secondValue, detectionData.thirdValue, detectionData.agentValue, detectionData.partnerValue);
                }

                msg.setMsgContent(env);
            } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADAPTIVE_EQ_INDEX.getValue()) {
                byte[] params = (byte[]) data;
                if (params.length < 2) {
                    return;
                }

                LorvevelAdaptiveEqInfo eqInfo;
                // Bytes 0 and 1 are agent then partner; they are swapped when the agent is right,
                // so the left earbud comes first.
                if (this.agentRight) {
                    eqInfo = new LorvevelAdaptiveEqInfo(params[1], params[0]);
                } else {
                    eqInfo = new LorvevelAdaptiveEqInfo(params[0], params[1]);
                }

                msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                msg.setMsgContent(eqInfo);
            } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_WIND_INFO.getValue()) {
                byte[] params = (byte[]) data;
                if (params.length < 3) {
                    return;
                }

                // Speed in hundredths in bytes 0 and 1 and level in byte 2, as in notifyWindInfo.
                double windValue = ByteUtils.combineBytes(params[1], params[0]) / 100.0;
                byte windLevel = params[2];
                LorvevelWindInfo windInfo = new LorvevelWindInfo(windValue, windLevel);
                msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.WIND_INFO);
                msg.setMsgContent(windInfo);
            } else {
                // A broadcast source report: byte 6 scan status, 7 address type, 8 to 13 address,
                // 14 advertising SID, 15 RSSI, 16 data length, and PBP data from byte 17. A parse
                // error is logged and the partly filled source is still pushed.
                if (moduleId == 8704) {
                    byte[] params = (byte[]) data;
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE);
                    LorvevelLeAudioBroadcastSource source = new LorvevelLeAudioBroadcastSource();

                    try {
                        byte scanStatus = params[6];
                        byte addrType = params[7];
                        byte[] addr = Arrays.copyOfRange(params, 8, 14);
                        // the address arrives in reversed byte order
                        int end = addr.length - 1;
                        // Swaps ends inward, so bytes 11 22 33 44 55 66 become 66 55 44 33 22 11
                        // before they are joined with colons.
                        for (int start = 0; start < end; start++, end--) {
                            byte tmp = addr[start];
                            addr[start] = addr[end];
                            addr[end] = tmp;
                        }

                        source.scanStatus = scanStatus;
                        this.logger3.d(this.logTag, "scanStatus= " + source.scanStatus);
                        source.addrType = addrType;
                        this.logger3.d(this.logTag, "addrType= " + source.addrType);
                        source.addr = addr;
                        source.addrStr = ByteUtils.toHexString(":", addr);
                        this.logger3.d(this.logTag, "addrStr= " + source.addrStr);
                        source.advertisingSid = params[14];
                        this.logger3.d(this.logTag, "advertisingSid= " + source.advertisingSid);
                        source.rssi = params[15];
                        this.logger3.d(this.logTag, "rssi= " + source.rssi);
                        this.logger3.d(this.logTag, "data length= " + (int) params[16]);
                        // The stated length only decides whether to parse; the data taken is
                        // everything from byte 17 to the end.
                        if (params[16] > 0) {
                            byte[] pbpData = Arrays.copyOfRange(params, 17, params.length);
                            this.logger3.d(this.logTag, "data= " + ByteUtils.toHexString("", pbpData));
                            source.pbpInfo = this.parsePbpInfo(pbpData);
                        } else {
                            source.pbpInfo = null;
                        }
                    } catch (Exception ex) {
                        this.logger3.e(ex);
                    }

                    msg.setMsgContent(source);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                // A subgroup report: byte 6 sync status, byte 7 subgroup count, then for each
                // subgroup an index, a 5-byte codec id, a config length and config, and a BIS data
                // length followed, when non-zero, by a BIS count and, per BIS, an index, a codec
                // length and codec data.
                if (moduleId == 8705) {
                    byte[] params = (byte[]) data;
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_SUBGROUP);
                    LorvevelLeAudioGroup group = new LorvevelLeAudioGroup();

                    try {
                        group.syncStatus = params[6];
                        // The count is a signed byte, so values above 127 are negative and the
                        // array constructor throws, which the catch below logs.
                        byte subGroupCount = params[7];
                        group.subGroups = new LorvevelLeAudioSubGroup[subGroupCount];
                        int offset = 8;

                        for (int groupIndex = 0; groupIndex < subGroupCount; groupIndex++) {
                            LorvevelLeAudioSubGroup subGroup = new LorvevelLeAudioSubGroup();
                            subGroup.index = params[offset];
                            // The codec id is the five bytes after the index; offset then moves
                            // past the index, the id and the config length byte, seven bytes in
                            // all.
                            int lengthOffset = offset + 6;
                            subGroup.codecId = Arrays.copyOfRange(params, offset + 1, lengthOffset);
                            byte codecConfigLength = params[lengthOffset];
                            offset += 7;
                            if (codecConfigLength > 0) {
                                int configEnd = codecConfigLength + offset;
                                subGroup.codecConfig = parseCodecConfig(Arrays.copyOfRange(params, offset, configEnd));
                                offset = configEnd;
                            }

                            byte bisDataLength = params[offset];
                            int countOffset = offset + 1;
                            // With BIS data, offset moves past the length and count bytes; with
                            // none, it moves only past the length byte.
                            if (bisDataLength > 0) {
                                byte bisCount = params[countOffset];
                                offset += 2;
                                subGroup.bisInfos = new LorvevelLeAudioSubGroupBisInfo[bisCount];

                                for (int bisIndex = 0; bisIndex < bisCount; bisIndex++) {
                                    LorvevelLeAudioSubGroupBisInfo bisInfo = new LorvevelLeAudioSubGroupBisInfo();
                                    bisInfo.index = params[offset];
                                    byte codecLength = params[offset + 1];
                                    offset += 2;
                                    if (codecLength > 0) {
                                        int codecEnd = codecLength + offset;
                                        bisInfo.channelCodecData = Arrays.copyOfRange(params, offset, codecEnd);
                                        offset = codecEnd;
                                    }

                                    subGroup.bisInfos[bisIndex] = bisInfo;
                                }
                            } else {
                                offset = countOffset;
                            }

                            group.subGroups[groupIndex] = subGroup;
                        }
                    } catch (Exception ex) {
                        // A parse error leaves the subgroups read so far and null entries after
                        // them; the group is still pushed.
                        this.logger3.e(ex);
                    }

                    msg.setMsgContent(group);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                // Big sync state is byte 7, so the report needs eight bytes.
                if (moduleId == 8706) {
                    byte[] params = (byte[]) data;
                    if (params.length < 8) {
                        return;
                    }
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_SYNC);
                    msg.setMsgContent((int) params[7]);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                // BIS terminated and big info reports read byte 6, so they need seven bytes.
                if (moduleId == 8707) {
                    byte[] params = (byte[]) data;
                    if (params.length < 7) {
                        return;
                    }
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BIS_TERMINATED);
                    msg.setMsgContent((int) params[6]);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    return;
                }

                if (moduleId == 8713) {
                    byte[] params = (byte[]) data;
                    if (params.length < 7) {
                        return;
                    }
                    msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_INFO);
                    msg.setMsgContent(params[6] != 0);
                    this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }

                // Module ids not matched above are ignored.
                return;
            }

            // Pushes environment info, adaptive EQ index and wind info, whose branches above only
            // build the message.
            this.updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    // Runs the flow flowManager has made current by calling the matching do method or inline case;
    // results arrive later through callbacks. Returns true for every type, including types with no
    // case.
    @Override
    public final boolean executeFlow(FlowRequest t) {
        logger3.d(logTag, "function = execFlow");
        logger3.d(logTag, "execFlow: " + t.type);
        // Every flow records whether a partner existed when it started; onBattery and
        // doGetBatteryInfo read this copy.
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
                // The environment detection status query is the stopAnc call; the status reply is
                // answered in onSettingAck.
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
                // aiIndex is kept so notifyReloadNv can report it. flagQ is cleared before
                // sending, so a partner reload from an earlier request does not count.
                logger3.d(logTag, "function = doSetMultiAiStatus-begin");
                aiIndex = (int) t.params.get("MULTIAI");
                MessageUtils.appendIntAndLog(new StringBuilder("variable = Ai index: "), aiIndex, logger3, logTag);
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
                // API channels 0 and 3 become 2, 1 stays 1, and 2 or any other value becomes 0.
                // Behavior 1 sets isClockwise, 2 sets isBlock and 3 sets both; other values set
                // neither. Example: channel 1 with behavior 3 queues (1, 1, 1).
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
                this.ancHandler.queueGetRequest(isBlock, isClockwise, (byte) channel);
                logger3.d(logTag, "function = doSetFindMyBuds-end");
                break;
            case SET_GESTURE_STATUS:
                logger3.d(logTag, "function = doSetGestureStatus-begin");
                // The list holds LorvevelGestureSettings. It is converted to GestureEntry objects
                // and kept as pending until notifyReloadNv confirms it.
                List<LorvevelGestureSettings> gestureList = (List<LorvevelGestureSettings>) t.params.get("GESTURELIST");
                logger3.d(logTag, "variable = From API: gesture info: " + describeGestures(convertToGestureList(gestureList)));
                logger3.d(logTag, "variable = Got Before: gesture info: " + describeGestures(GestureStore.savedGestures));
                GestureStore.pendingGestures = convertToGestureList(gestureList);
                // Without a partner, a gesture whose ID parity belongs to the partner cancels the
                // flow: odd IDs when the agent is right, even IDs when it is left. The labeled
                // break skips the cancel when no such ID is found.
                partnerCheck:
                {
                    if (!partnerExisting) {
                        List gesturesToSet = GestureStore.pendingGestures;
                        // The parity of a gesture ID selects the earbud it belongs to.
                        int i = 0;
                        if (this.agentRight) {
                            while (true) {
                                if (i >= gesturesToSet.size()) {
                                    break partnerCheck;
                                }
                                if (((GestureEntry) gesturesToSet.get(i)).gestureId % 2 == 1) {
                                    break;
                                }
                                i++;
                            }
                        } else {
                            while (true) {
                                if (i >= gesturesToSet.size()) {
                                    break partnerCheck;
                                }
                                if (((GestureEntry) gesturesToSet.get(i)).gestureId % 2 == 0) {
                                    break;
                                }
                                i++;
                            }
                        }
                        logger3.d(logTag, "error = SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
                        cancelFlow(t, "SetGestureInfo to partner; but partner does not exist.");
                        // This break leaves the switch, so nothing is sent after the cancel.
                        break;
                    }
                }

                // Keep the current gestures that the request does not replace.
                for (int i = 0; i < GestureStore.savedGestures.size(); i++) {
                    // A saved gesture is appended only when no requested gesture has the same ID.
                    // Example: saved {1:a, 2:b} with request {2:c} gives pending {2:c, 1:a}.
                    int settingIndex = 0;
                    while (true) {
                        if (settingIndex < gestureList.size()) {
                            if (gestureList.get(settingIndex).getGestureId() != ((GestureEntry) GestureStore.savedGestures.get(i)).gestureId) {
                                settingIndex++;
                                continue;
                            }
                        } else {
                            GestureEntry action = (GestureEntry) GestureStore.savedGestures.get(i);
                            GestureStore.pendingGestures.add(action);
                        }
                        break;
                    }
                }
                logger3.d(logTag, "variable = To set after Combined: gesture info: " + describeGestures(GestureStore.pendingGestures));
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), partnerExisting, logger3, logTag);
                // One call sends the combined list, to both earbuds when a partner exists;
                // notifyReloadNv reports the result.
                audioFeatureHandler.sendGestureSettings(partnerExisting);
                logger3.d(logTag, "function = doSetGestureStatus-end");
                break;
            case RESET_GESTURE_STATUS:
                logger3.d(logTag, "function = doResetGestureStatus-begin");
                int resetGestureId = (int) t.params.get("RESET_GESTURE");
                // 0xFF clears every gesture. Otherwise 254 removes even IDs and any other value,
                // such as 253, removes odd IDs, so saved {1, 2, 3} reset with 254 leaves {1, 3}.
                if (resetGestureId == 0xFF) {
                    GestureStore.pendingGestures.clear();
                } else {
                    androidx.activity.h_2.A(new StringBuilder("variable = mIsAgentRight: "), this.agentRight, logger3, logTag);
                    // Resetting the partner's side without a partner cancels: 253 when the agent
                    // is right, 254 when it is left.
                    if ((!partnerExisting && this.agentRight && resetGestureId == 253) || (!partnerExisting && !this.agentRight && resetGestureId == 254)) {
                        logger3.d(logTag, "error = flowObj: ResetGestureInfo to partner; but partner does not exist.");
                        cancelFlow(t, "ResetGestureInfo to partner; but partner does not exist.");
                        break;
                    }

                    int flag = resetGestureId == 254 ? 0 : 1;
                    androidx.activity.h_2.y("variable = Reset gesture ID: ", resetGestureId, logger3, logTag);
                    logger3.d(logTag, "variable = Got Before: gesture info: " + describeGestures(GestureStore.savedGestures));
                    ArrayList<GestureEntry> actions = new ArrayList<>();
                    for (int i = 0; i < GestureStore.savedGestures.size(); i++) {
                        if (((GestureEntry) GestureStore.savedGestures.get(i)).gestureId % 2 != flag) {
                            actions.add((GestureEntry) GestureStore.savedGestures.get(i));
                        }
                    }
                    GestureStore.pendingGestures = actions;
                }
                logger3.d(logTag, "variable = To set after Combined: gesture info: " + describeGestures(GestureStore.pendingGestures));
                androidx.activity.h_2.A(new StringBuilder("variable = mIsPartnerExisting: "), partnerExisting, logger3, logTag);
                audioFeatureHandler.sendGestureSettings(partnerExisting);
                logger3.d(logTag, "function = doResetGestureStatus-end");
                break;
            case SET_SMART_SWITCH_STATUS:
                logger3.d(logTag, "function = doSetSmartSwitchStatus-begin");
                int smartSwitchStatus = (int) t.params.get("SMART_SWITCH_STATUS");
                // Only 1 and 2 are acted on, as off and on; other values send nothing.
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
                // Only 0 and 1 are acted on; other values send nothing.
                if (touchStatus == 0) {
                    audioSettingsController.setTouchStatus(false);
                } else if (touchStatus == 1) {
                    audioSettingsController.setTouchStatus(true);
                }
                logger3.d(logTag, "function = doSetTouchStatus-end");
                break;

            case SET_SHARE_MODE:
                logger3.d(logTag, "function = doSetShareMode-begin");
                // setShareMode stores the mode as a Byte, so this cast matches.
                byte shareModeOnOff = (byte) t.params.get("SHARE_MODE_ONOFF");
                this.audioSettingsController.commandQueue.offer(new MmiStageSetAudioParam(audioSettingsController, shareModeOnOff));
                this.audioSettingsController.processQueue();
                logger3.d(logTag, "function = doSetShareMode-end");
                break;
            case SET_SIDETONE_STATUS:
                logger3.d(logTag, "function = doSetSidetoneStatus-begin");
                LorvevelSidetoneInfo lorvevelSidetoneInfo = (LorvevelSidetoneInfo) t.params.get("KEY_SIDETONE_INFO");
                boolean sidetoneOn = lorvevelSidetoneInfo.isOn();
                // On/off is queued first, then the level is set.
                this.audioSettingsController.commandQueue.offer(new MmiStageSetAudioParam(audioSettingsController, sidetoneOn));
                this.audioSettingsController.processQueue();
                this.audioSettingsController.setSidetoneLevel(lorvevelSidetoneInfo.getLevel());
                logger3.d(logTag, "function = doSetSidetoneStatus-end");
                break;
            case SET_GAME_CHAT_MIX_RATIO:
                logger3.d(logTag, "function = doSetGameChatMixRatio-begin");
                int gameChatMixRatio = (int) t.params.get("KEY_GAME_CHAT_MIX_RATIO");
                // The ratio must be 0 to 20 inclusive, and below the mic volume 0 to 100; values
                // out of range cancel the flow with the value in the text.
                if (gameChatMixRatio <= 20 && gameChatMixRatio >= 0) {
                    this.audioSettingsController.commandQueue.offer(new MmiStageSetAudioParam(audioSettingsController, gameChatMixRatio, 0));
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
                if (gameMicVolume <= 100 && gameMicVolume >= 0) {
                    this.audioSettingsController.commandQueue.offer(new MmiStageSetAudioParam(audioSettingsController, gameMicVolume, 1));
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
                // Start is refused while adaptiveEqHandler.stopRetry is set and
                // flowManager.isScanning is clear.
                if (this.adaptiveEqHandler.stopRetry && !this.flowManager.isScanning) {
                    logger3.d(logTag, "StartAncUserTrigger: ANC user trigger init fail, please check partner is connected.");
                    cancelFlow(t, "ANC user trigger init fail, please check partner is connected.");
                    break;
                }
                // AncFilterConstants.init must succeed before the native checks; its errorMessage
                // explains a failure.
                boolean check = AncFilterConstants.init(inputPath, outputPath);
                if (!check) {
                    String errorMsg = "ANC user trigger init fail, " + AncFilterConstants.errorMessage;
                    androidx.activity.h_2.z("StartAncUserTrigger: ", errorMsg, logger3, logTag);
                    cancelFlow(t, errorMsg);
                    break;
                }
                int version1 = -1;
                try {
                    version1 = NativeAnc1568.getLibVersion();
                } catch (Exception e) {
                    Log.e("b", e.getMessage());
                }
                androidx.activity.h_2.y("lib_version = ", version1, logger3, logTag);
                int check_file_status = -1;
                try {
                    check_file_status = NativeAnc1568.checkInputFile(AncFilterConstants.inputFile);
                } catch (Exception e) {
                    Log.e("b", e.getMessage());
                }
                androidx.activity.h_2.y("check_file_status = ", check_file_status, logger3, logTag);
                // Input check status 1 cancels with a parameter error and 2 with a version error.
                // Any other status, including the -1 left when the call throws, goes on to start
                // the trigger with both side flags.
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
                // The flag was captured when stopAncUserTrigger was called, before this flow ran.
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
                // Restoring is answered in onAncTurnOn with status 1.
                this.adaptiveEqHandler.queueStop(partnerExisting);
                logger3.d(logTag, "doRestoreAncUserTriggerCoef-end");
                break;
            case UPDATE_ANC_USER_TRIGGER_COEF:
                logger3.d(logTag, "doUpdateAncUserTriggerCoef-begin");
                // The request's thresholds and coefficients go to the handler; onAncTurnOn later
                // reports the same values from the flow's params.
                AncCallback ancCallback = new AncCallback();
                ancCallback.leftAncOffset = (int) t.params.get("LEFT_USER_UNAWARE_THRESHOLD");
                ancCallback.rightAncOffset = (int) t.params.get("RIGHT_USER_UNAWARE_THRESHOLD");
                ancCallback.leftAncData = (byte[]) t.params.get("LEFT_USER_TRIGGER_COEF");
                ancCallback.rightAncData = (byte[]) t.params.get("RIGHT_USER_TRIGGER_COEF");
                this.adaptiveEqHandler.queueStage(partnerExisting, ancCallback);
                logger3.d(logTag, "doUpdateAncUserTriggerCoef-end");
                break;
            case SET_ENVIRONMENT_DETECTION_STATUS:
                logger3.d(logTag, "function = doSetEnvironmentDetectionStatus-begin");
                int environmentDetectionStatus = (int) t.params.get("KEY_ENVIRONMENT_DETECTION_STATUS");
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
                // Only on/off is taken from the request. The device's reply in
                // notifyEarCanalCompensationStatus picks the mode, and onAncTurnOn reports.
                this.earCanalCompensationInfo
                        .setEarCanalCompensationOnOff(info.getEarCanalCompensationOnOff());
                this.adaptiveEqHandler.startAnc(false);
                logger3.d(logTag, "doSetEarCanalCompensationStatus-end");
                break;
            case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                this.logger3.d(logTag, "doSetAdaptiveEqDetectionStatus-begin");
                int adaptiveEqDetectionStatus =
                        (int) t.params.get("ADAPTIVE_EQ_DETECTION_STATUS");
                // Stage fields are set directly; the value is the requested status as a byte.
                AdaptiveEqPairCmd detectionStage = new AdaptiveEqPairCmd(adaptiveEqHandler);
                detectionStage.id = -3;
                detectionStage.name = "AdvancedStageSetAdaptiveEqDetectionStatus";
                detectionStage.respEvent = 3587;
                detectionStage.commandType = 91;
                detectionStage.value = (byte) adaptiveEqDetectionStatus;
                this.adaptiveEqHandler.stageQueue.offer(detectionStage);
                this.adaptiveEqHandler.pollStageQueue();
                this.logger3.d(logTag, "doSetAdaptiveEqDetectionStatus-end");
                break;
            case SET_FULL_ADAPTIVE_ANC_STATUS:
                this.logger3.d(logTag, "doSetFullAdaptiveAncStatus-begin");
                int ancIndex = (int) t.params.get("KEY_FULL_ADAPTIVE_ANC_INDEX");
                int ancFilterIndex = ancIndex;
                // ANC1 to ANC4 become 1 to 4. Other ordinals pass unchanged and are checked
                // against 1 to 4 below.
                if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
                    ancFilterIndex = 1;
                } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
                    ancFilterIndex = 2;
                } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
                    ancFilterIndex = 3;
                } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
                    ancFilterIndex = 4;
                }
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
                // Checks run in order: index 1 to 4, mode 0 to 2, power saving mode 0 to 2, freeze
                // mode 0 to 3; the first failure cancels. Active rate, passive rate and
                // coefficient update time are not checked.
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
                    // API modes 0, 1 and 2 become device modes 12, 10 and 11, matching the reverse
                    // mapping in notifyFullAdaptiveAncStatus.
                    if (fullAdaptiveAncMode == 0) {
                        adaptiveMode = 12;
                    } else if (fullAdaptiveAncMode == 1) {
                        adaptiveMode = 10;
                    } else if (fullAdaptiveAncMode == 2) {
                        adaptiveMode = 11;
                    } else {
                        adaptiveMode = 12;
                    }
                    // Sync mode is 2 when the firmware reports ANC sync mode support, otherwise 1.
                    if (flowManager.featureCapabilities.isAncSyncModeSupport()) {
                        fullAdaptiveSyncMode = 2;
                        logger3.d(logTag, "use new fw, setSyncMode(2)");
                    } else {
                        fullAdaptiveSyncMode = 1;
                    }
                    AncParamCommand fullAdaptiveAncStage = new AncParamCommand(adaptiveEqHandler);
                    fullAdaptiveAncStage.category = 1;
                    fullAdaptiveAncStage.mode = 0;
                    fullAdaptiveAncStage.target = 1;
                    fullAdaptiveAncStage.primaryLevel = 0;
                    fullAdaptiveAncStage.secondaryLevel = 0;
                    fullAdaptiveAncStage.tertiaryLevel = 0;
                    fullAdaptiveAncStage.singleLevel = 0;
                    fullAdaptiveAncStage.extraLevel = 0;
                    fullAdaptiveAncStage.name = "AncStageSetFullAdaptiveAncStatus";
                    // Mode 12 waits for a different response event than modes 10 and 11.
                    fullAdaptiveAncStage.respEvent = adaptiveMode == 12 ? 3622 : 3590;
                    fullAdaptiveAncStage.commandType = 91;
                    fullAdaptiveAncStage.category = (byte) ancFilterIndex;
                    fullAdaptiveAncStage.mode = (byte) adaptiveMode;
                    fullAdaptiveAncStage.target = (byte) fullAdaptiveSyncMode;
                    fullAdaptiveAncStage.primaryLevel = fullAdaptiveAncPowerSavingMode;
                    fullAdaptiveAncStage.secondaryLevel = fullAdaptiveAncActiveRate;
                    fullAdaptiveAncStage.tertiaryLevel = fullAdaptiveAncPassiveRate;
                    fullAdaptiveAncStage.singleLevel = fullAdaptiveAncFreezeEngineeringMode;
                    fullAdaptiveAncStage.extraLevel = fullAdaptiveAncCoefUpdateTime;
                    this.adaptiveEqHandler.stageQueue.offer(fullAdaptiveAncStage);
                    this.adaptiveEqHandler.pollStageQueue();
                    logger3.d(logTag, "doSetFullAdaptiveAncStatus-end");
                    break;
                }
            case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                logger3.d(logTag, "doSetAdaptiveEqOutOfEarDetectionStatus-begin");
                // Both out-of-ear and suspend-update settings need a partner. A command is queued
                // for each earbud, and onStageComplete answers on the partner's reply.
                if (!partnerExisting) {
                    logger3.d(logTag, "error = doSetAdaptiveEqOutOfEarDetectionStatus: partner does not exist.");
                    cancelFlow(t, "partner does not exist.");
                    break;
                }
                int outOfEarDetectionStatus =
                        (int) t.params.get("ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS");
                boolean outOfEarOn = outOfEarDetectionStatus == 1;
                this.adaptiveEqHandler.stageQueue.offer(new SetOutOfEarDetectionCmd(0, adaptiveEqHandler, outOfEarOn));
                this.adaptiveEqHandler.stageQueue.offer(new SetOutOfEarDetectionCmd(1, adaptiveEqHandler, outOfEarOn));
                this.adaptiveEqHandler.pollStageQueue();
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
                // Any status other than 1 is sent as 0.
                int suspendValue = adaptiveEqSuspendStatus == 1 ? 1 : 0;
                AdaptiveEqQueryCmd suspendStage = new AdaptiveEqQueryCmd(adaptiveEqHandler);
                suspendStage.moduleId = 26;
                suspendStage.name = "AdvancedStageSetAdaptiveEqSuspendUpdateStatus";
                suspendStage.respEvent = 2304;
                suspendStage.commandType = 91;
                suspendStage.value = suspendValue;
                this.adaptiveEqHandler.stageQueue.offer(suspendStage);
                this.adaptiveEqHandler.pollStageQueue();
                logger3.d(logTag, "doSetAdaptiveEqSuspendUpdateStatus-end");
                break;
            case SCAN_BROADCAST_SOURCE_BIS:
                logger3.d(logTag, "doScanLeAudioBroadcastSource-begin");
                int bisScanMode = (int) t.params.get("KEY_BIS_SCAN_MODE");
                this.bisScanMode = bisScanMode;
                // The role here is fixed to AGENT, so the scan stage gets argument 2.
                DeviceRole2 role1 = DeviceRole2.AGENT;
                audioFeatureHandler.stageQueue.offer(role1 == DeviceRole2.PARTNER
                        ? new BroadcastSourceBisStage(audioFeatureHandler, (byte) bisScanMode, 3)
                        : new BroadcastSourceBisStage(audioFeatureHandler, (byte) bisScanMode, 2));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doScanLeAudioBroadcastSource-end");
                break;
            case SELECT_BROADCAST_SOURCE_BIS:
                logger3.d(logTag, "doSelectLeAudioBroadcastSource-begin");
                LorvevelLeAudioBroadcastSource lorvevelLeAudioBroadcastSource =
                        (LorvevelLeAudioBroadcastSource) t.params.get("KEY_BIS_BROADCAST_SOURCE");
                // As in doGetLeAudioBisState, isScanning gives BOTH or AGENT and never PARTNER. In
                // this case and in the play, stop, reset and broadcast code cases the non-PARTNER
                // stage variant is therefore queued.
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
                    audioFeatureHandler.stageQueue.offer(new BroadcastSourceBisStage(audioFeatureHandler, subGroupIndex, 1));
                } else {
                    audioFeatureHandler.stageQueue.offer(new BroadcastSourceBisStage(audioFeatureHandler, subGroupIndex, 0));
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
                        ? new LeAudioBisStage(audioFeatureHandler, 5)
                        : new LeAudioBisStage(audioFeatureHandler, 4));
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
                        ? new LeAudioBisStage(audioFeatureHandler, 3)
                        : new LeAudioBisStage(audioFeatureHandler, 2));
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
                // Side to role as in doGetNvkey: the agent handles the request when the requested
                // side differs from agentRight.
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
                // DSP suspend and resume choose the earbud the same way; each role has its own
                // step argument.
                if (isLeftRole != agentRight) {
                    role8 = DeviceRole2.AGENT;
                } else {
                    role8 = DeviceRole2.PARTNER;
                }
                audioFeatureHandler.stageQueue.offer(role8 == DeviceRole2.AGENT
                        ? new MmiStageStep(audioFeatureHandler, 5)
                        : new MmiStageStep(audioFeatureHandler, 6));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doSuspendDsp-end");
                break;
            case RESUME_DSP:
                logger3.d(logTag, "doResumeDsp-begin");
                boolean isLeftRole1 =
                        (boolean) t.params.get("KEY_DSP_RESUME_LEFT_ROLE");
                DeviceRole2 role9;
                if (isLeftRole1 != agentRight) {
                    role9 = DeviceRole2.AGENT;
                } else {
                    role9 = DeviceRole2.PARTNER;
                }
                audioFeatureHandler.stageQueue.offer(role9 == DeviceRole2.AGENT
                        ? new MmiStageStep(audioFeatureHandler, 3)
                        : new MmiStageStep(audioFeatureHandler, 4));
                audioFeatureHandler.processQueue();
                logger3.d(logTag, "doResumeDsp-end");
                break;
            case SET_WIND_DETECTION_STATUS:
                logger3.d(logTag, "function = doSetWindDetectionStatus-begin");
                int windDetectionStatus = (int) t.params.get("KEY_WIND_DETECTION_STATUS");
                // Only 0 and 1 are acted on; other values send nothing.
                if (windDetectionStatus == 0) {
                    this.adaptiveEqHandler.stageQueue.offer(new AncDetectionCommand(4, adaptiveEqHandler, false));
                    this.adaptiveEqHandler.pollStageQueue();
                } else if (windDetectionStatus == 1) {
                    this.adaptiveEqHandler.stageQueue.offer(new AncDetectionCommand(4, adaptiveEqHandler, true));
                    this.adaptiveEqHandler.pollStageQueue();
                }
                logger3.d(logTag, "function = doSetWindDetectionStatus-end");
                break;
            case SET_PURE_ANC_GAIN:
                logger3.d(logTag, "function = doSetPureAncGain-begin");
                double gain = (double) t.params.get("ANC_PASSTHRU_GAIN");
                int syncMode = (int) t.params.get("ANC_SYNC_MODE");
                // -1 stays -1 and is sent as 0xFF; other values keep their low byte. The gain is
                // sent in hundredths, truncated, so 1.239 becomes 123.
                int ancSyncMode = syncMode != -1 ? (int) (byte) syncMode : -1;
                short gain_q8 = (short) (int) (gain * 100.0);
                ancHandler.queueShortRequest(gain_q8, (byte) ancSyncMode, true);
                logger3.d(logTag, "function = doSetPureAncGain-end");
                break;
            default:
                break;
        }
        return true;
    }

    // Delivers msg to the running flow's listener on a new thread, then starts the next flow. The
    // lock is tried at once, then for up to 3 seconds. If it is not taken, or no flow runs,
    // nothing is delivered, but runNextFlow still runs.
    public final void updateResult(LorvevelStatusCode error, LorvevelBaseMsg msg) {
        logger3.d(logTag, "function = updateResult");
        logger3.d(logTag, "result = " + new Gson().toJson(msg));
        boolean locked = false;
        try {
            locked = flowManager.flowLock.tryLock()
                    || flowManager.flowLock.tryLock(3000L, TimeUnit.MILLISECONDS);
            if (locked) {
                if (flowManager.runningFlow != null) {
                    Thread t = new Thread(new LorvevelCallbackTask(this, flowManager.runningFlow, error, msg, 4));
                    t.start();

                    // sealing check with music needs a follow-up task once the result is delivered
                    if (null != flowManager.runningFlow.type
                            && flowManager.runningFlow.type
                            == DeviceCommand.GET_SEALING_STATUS_WITH_MUSIC) {
                        Thread t2 = new Thread(new CancelCommandTask(1, this));
                        t2.start();
                    }
                }
            }
        } catch (Exception e) {
            logger3.e(e);
        } finally {
            // The lock is released only when this call took it.
            if (locked) {
                flowManager.flowLock.unlock();
            }
        }
        // Called outside the lock, so the callback thread and the next flow may run in either
        // order.
        flowManager.runNextFlow();
    }

    // Stores the partner state for all later flows and answers a running TWS status query.
    @Override
    public final void notifyPartnerIsExisting(boolean exist) {
        logger3.d(logTag, "function = notifyPartnerIsExisting");
        this.partnerExisting = exist;
        // The partner info from ancHandler is shared with audioFeatureHandler.
        audioFeatureHandler.partnerInfo = ancHandler.partnerInfo;
        flowManager.isScanning = this.partnerExisting;

        if (flowManager.runningFlow != null) {
            if (flowManager.runningFlow.type == DeviceCommand.GET_TWS_CONNECT_STATUS) {
                LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
                baseMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
                baseMsg.setMsgContent(Boolean.valueOf(partnerExisting));
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
            }
        } else {
            logger3.d(logTag, "state = mRunningFlow is null");
        }
    }

    // Only logs a warning when the mode is not 1; no result is sent.
    @Override
    public final void notifyAdaptiveEqStatus(byte status, byte mode) {
        logger3.d(logTag, "notifyAdaptiveEqStatus");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (status == 0 && mode != 1) {
            logger3.e(logTag, "warning = adaptive EQ status is not on (0x01).");
        }
    }

    @Override
    public final void getFullAdaptiveAncStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_FULL_ADAPTIVE_ANC_STATUS,
                        LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    // The index is a UI_ANC_FILTER ordinal; doGetFullAdaptiveAncPerformance maps and checks it.
    @Override
    public final void getFullAdaptiveAncPerformance(int index, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("KEY_FULL_ADAPTIVE_ANC_INDEX", index);

        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_FULL_ADAPTIVE_ANC_PERFORMANCE,
                        LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getSealingStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_SEALING_STATUS,
                        LorvevelMessageID.SEALING_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    // Whether the file exists is checked only when the flow runs.
    @Override
    public final void getSealingStatusWithMusic(String path, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("SEALING_MUSIC_PATH", path);

        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_SEALING_STATUS_WITH_MUSIC,
                        LorvevelMessageID.SEALING_STATUS,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    // Action 255 asks for all gestures, 253 and 254 for one side by ID parity, and any other value
    // for a single gesture ID; notifyGetKeyMap applies this.
    @Override
    public final void getGestureStatus(int action, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("GESTURE", action);

        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_GESTURE_STATUS,
                        LorvevelMessageID.GESTURE_STATUS,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getTouchStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_TOUCH_STATUS,
                        LorvevelMessageID.TOUCH_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getEnvironmentDetectionStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getEnvironmentDetectionStatus");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS,
                        LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getEnvironmentDetectionInfo(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getEnvironmentDetectionInfo");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO,
                        LorvevelMessageID.ENVIRONMENT_DETECTION_INFO,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getGameChatMixRatio(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getGameChatMixRatio");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_GAME_CHAT_MIX_RATIO,
                        LorvevelMessageID.GAME_CHAT_MIX_RATIO,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getGameMicVolume(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getGameMicVolume");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_GAME_MIC_VOLUME,
                        LorvevelMessageID.GAME_MIC_VOLUME,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAutoPowerOffStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getAutoPowerOffStatus");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_AUTO_POWER_OFF_STATUS,
                        LorvevelMessageID.AUTO_POWER_OFF,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getSidetoneState(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getSidetoneStatus");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_SIDETONE_STATUS,
                        LorvevelMessageID.SIDETONE_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAutoPlayPauseStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getAutoPlayPauseStatus");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS,
                        LorvevelMessageID.AUTO_PAUSE,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getWindDetectionStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getWindDetectionStatus");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_WIND_DETECTION_STATUS,
                        LorvevelMessageID.WIND_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ADAPTIVE_EQ_DETECTION_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    // The partner flag stored here is replaced by the current one when the flow runs.
    @Override
    public final void getAdaptiveEqInfo(LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("PARTNER_EXIST", partnerExisting);

        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ADAPTIVE_EQ_INDEX,
                        LorvevelMessageID.ADAPTIVE_EQ_INDEX,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,
                        LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAdvancedPassthroughStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ADVANCED_PASSTHROUGH_STATUS,
                        LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getAncSetting(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getAncSetting-begin");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_ANC_SETTINGS,
                        LorvevelMessageID.ANC_STATUS,
                        callback);
        flowManager.addFlow(flow);
        logger3.d(logTag, "function = getAncSetting-end");
    }

    @Override
    public final void getAudioFeatureCapability(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_AUDIO_FEATURE_CAPABILITY,
                        LorvevelMessageID.LORVEVEL_FEATURE_CAPABILITIES,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getBatteryInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_BATTERY_INFO,
                        LorvevelMessageID.BATTERY_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getDeviceInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_DEVICE_INFO,
                        LorvevelMessageID.DEVICE_INFO,
                        callback);
        flowManager.addFlow(flow);
    }

    // Cancel, fail and timeout results for this flow carry ANC_USER_TRIGGER_STATUS, while success
    // results built in notifyEarCanalCompensationStatus carry EAR_CANAL_COMPENSATION_STATUS.
    @Override
    public final void getEarCanalCompensationStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "getEarCanalCompensationStatus-begin");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS,
                        LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                        callback);
        flowManager.addFlow(flow);
        logger3.d(logTag, "getEarCanalCompensationStatus-end");
    }

    @Override
    public final void getFindMyBuds(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_FIND_MY_BUDS,
                        LorvevelMessageID.FIND_ME_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getLeAudioBisState(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_BIS_STATE,
                        LorvevelMessageID.LEAUDIO_GET_BIS_STATE,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getMultiAIStatus(LorvevelDeviceListener callback) {
        logger3.d(logTag, "function = getMultiAIStatus-begin");
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_MULTI_AI_STATUS,
                        LorvevelMessageID.MULTI_AI_STATUS,
                        callback);
        flowManager.addFlow(flow);
        logger3.d(logTag, "function = getMultiAIStatus-end");
    }

    // doGetNvkey reads the side and NV id back and chooses the earbud from the side.
    @Override
    public final void getNvkeyInfo(boolean isLeftRole, short nvId, LorvevelDeviceListener callback) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("KEY_NVKEY_RESP_NVID_LEFT_ROLE", isLeftRole);
        extraInfo.put("KEY_NVKEY_RESP_NVID_ID", nvId);

        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_NVKEY_RESP_NVID,
                        LorvevelMessageID.NVKEY_RESP_NVID,
                        extraInfo,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getRunningOTAInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_RUNNING_OTA_INFO,
                        LorvevelMessageID.FOTA_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getShareModeState(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_SHARE_MODE_STATE,
                        LorvevelMessageID.SHARE_MODE_STATE,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getSmartSwitchStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_SMART_SWITCH_STATUS,
                        LorvevelMessageID.SMART_SWITCH_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    // Also called internally with a null listener after a TWS state change.
    @Override
    public final void getTwsConnectStatus(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_TWS_CONNECT_STATUS,
                        LorvevelMessageID.TWS_STATUS,
                        callback);
        flowManager.addFlow(flow);
    }

    @Override
    public final void getWindInfo(LorvevelDeviceListener callback) {
        FlowRequest flow =
                new FlowRequest(
                        DeviceCommand.GET_WIND_INFO,
                        LorvevelMessageID.WIND_INFO,
                        callback);
        flowManager.addFlow(flow);
    }

    // Refreshes PARTNER_EXIST from the current state; notifyAdaptiveEqIndex reads it to decide
    // whether to wait for the partner. The agent command is queued first, then the partner's when
    // one is connected.
    public final void doGetAdaptiveEqInfo(FlowRequest flowRequest) {
        logger3.d(logTag, "doGetAdaptiveEqInfo-begin");
        logger3.d(logTag, "mIsPartnerExisting = " + partnerExisting);
        flowRequest.params.put("PARTNER_EXIST", partnerExisting);
        AncManager handler = adaptiveEqHandler;
        boolean partner = partnerExisting;
        ConcurrentLinkedQueue queue = handler.stageQueue;
        queue.offer(new AdaptiveEqIndexCmd(handler, 0));
        // the partner's index is only requested when a partner is connected
        if (partner) {
            queue.offer(new AdaptiveEqIndexCmd(handler, 1));
        }
        handler.pollStageQueue();
        logger3.d(logTag, "doGetAdaptiveEqInfo-end");
    }

    // Two status commands are queued, 2 then 1; their replies reach onAdaptiveEqDetectionStatus.
    public final void doGetAdaptiveEqDetectionStatus() {
        logger3.d(logTag, "doGetAdaptiveEqDetectionStatus-begin");
        AncManager handler = adaptiveEqHandler;
        ConcurrentLinkedQueue queue = handler.stageQueue;
        queue.offer(new GetAdaptiveEqStatusCmd(handler, 2));
        queue.offer(new GetAdaptiveEqStatusCmd(handler, 1));
        handler.pollStageQueue();
        logger3.d(logTag, "doGetAdaptiveEqDetectionStatus-end");
    }

    // The runtime status reply reaches onAdaptiveEqDetectionRuntimeStatus.
    public final void doGetAdaptiveEqDetectionRuntimeStatus() {
        logger3.d(logTag, "doGetAdaptiveEqDetectionRuntimeStatus-begin");
        AncManager handler = adaptiveEqHandler;
        handler.stageQueue.offer(new GetAdaptiveEqStatusCmd(handler, 0));
        handler.pollStageQueue();
        logger3.d(logTag, "doGetAdaptiveEqDetectionRuntimeStatus-end");
    }

    // The reply is handled by onStageComplete for the GET flow.
    public final void doGetAdaptiveEqOutOfEarDetectionStatus() {
        logger3.d(logTag, "doGetAdaptiveEqOutOfEarDetectionStatus-begin");
        AncManager handler = adaptiveEqHandler;
        handler.stageQueue.offer(new AdaptiveEqIndexCmd(handler, 2));
        handler.pollStageQueue();
        logger3.d(logTag, "doGetAdaptiveEqOutOfEarDetectionStatus-end");
    }

    // Any status other than 0xFF reports success, with non-zero meaning enabled.
    @Override
    public final void notifyAutoPauseStatus(byte status) {
        LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
        baseMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);
        // 0xFF reports a failure
        if (status == -1) {
            updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
        } else {
            boolean enable = (status != 0);
            baseMsg.setMsgContent(Boolean.valueOf(enable));
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
    }

    // The raw gain is reported unscaled, unlike the ANC status paths, which divide by 100.
    @Override
    public final void notifyPassThruPureGain(short pureGain) {
        logger3.d(logTag, "function = notifySetAncPassThruPureGainOnly");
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

    // For a GET flow, compensation counts as on when notify is 1 and the filter stored by
    // onAncStatus during this flow equals the compensation filter, so the status reply must follow
    // the ANC status reply.
    @Override
    public final void notifyEarCanalCompensationStatus(byte notify, byte status, byte default_mode) {
        logger3.d(logTag, "notifyEarCanalCompensationStatus");

        if (flowManager.runningFlow != null
                && flowManager.runningFlow.type
                == DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS) {
            earCanalCompensationInfo.setEarCanalCompensationStatus(notify);
            earCanalCompensationInfo.setEarCanalCompensationFilter(toAncFilterIndex(status));
            earCanalCompensationInfo.setDefaultFilter(toAncFilterIndex(default_mode));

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
                == DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS) {
            // For a SET flow nothing is reported here. The mode is switched to the compensation
            // filter when compensation is on, or to the default filter when off, and onAncTurnOn
            // reports.
            earCanalCompensationInfo.setEarCanalCompensationStatus(notify);
            earCanalCompensationInfo.setEarCanalCompensationFilter(toAncFilterIndex(status));
            earCanalCompensationInfo.setDefaultFilter(toAncFilterIndex(default_mode));

            // turning compensation on requires a finished ear canal test
            if (earCanalCompensationInfo.getEarCanalCompensationOnOff() != 1 || notify == 1) {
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

    // Exposes the ANC stage manager to callers outside this class.
    @Override
    public final LorvevelMmiMgrApi getLorvevelMmiMgr() {
        return ancHandler;
    }

    // Stores raw ANC data in the shared settings; nothing is reported.
    @Override
    public final void notifyAncData(byte[] data) {
        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }
        ancSettings.setAncData(data);
    }

    // Copies each gesture ID and action ID into API objects, keeping the order.
    public final ArrayList<LorvevelGestureSettings> convertToGestureSettings(List<GestureEntry> gestures) {
        ArrayList<LorvevelGestureSettings> result = new ArrayList<>();
        for (int i = 0; i < gestures.size(); i++) {
            result.add(new LorvevelGestureSettings(gestures.get(i).gestureId, gestures.get(i).actionId));
        }
        return result;
    }

    // Reverse of convertToGestureSettings; a null list throws.
    public final ArrayList<GestureEntry> convertToGestureList(List<LorvevelGestureSettings> gestures) {
        ArrayList<GestureEntry> result = new ArrayList<>();
        for (int i = 0; i < gestures.size(); i++) {
            result.add(new GestureEntry(gestures.get(i).getGestureId(), gestures.get(i).getActionId()));
        }
        return result;
    }

    // Not supported: the listener is never called and no flow is queued.
    @Override
    public final void getLinkHistory(LorvevelDeviceListener callback) {
        logger3.e(logTag, "error = Not Support");
    }

    @Override
    public final void getPairingModeState(LorvevelDeviceListener callback) {
        logger3.e(logTag, "error = Not Support");
    }

    // The reply reaches onAdaptiveEqSuspendUpdateStatus.
    public final void doGetAdaptiveEqSuspendUpdateStatus() {
        logger3.d(logTag, "doGetAdaptiveEqSuspendUpdateStatus-begin");
        AncManager handler = adaptiveEqHandler;
        handler.stageQueue.offer(new AdaptiveEqIndexCmd(handler, 3));
        handler.pollStageQueue();
        logger3.d(logTag, "doGetAdaptiveEqSuspendUpdateStatus-end");
    }

    // Environment detection status: code 0 reports the value, and other codes fail with the
    // describeAncError text.
    @Override
    public final void onNotify(byte byte0, byte value) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

        LorvevelStatusCode code;
        if (byte0 == 0) {
            msg.setMsgContent((int) value);
            code = LorvevelStatusCode.STATUS_SUCCESS;
        } else {
            msg.setMsgContent(describeAncError(byte0));
            code = LorvevelStatusCode.STATUS_FAIL;
        }

        updateResult(code, msg);
    }

    // The reply arrives in notifyAdvancedPassthroughStatus.
    public final void doGetAdvancedPassthroughStatus() {
        logger3.d(logTag, "function = doGetAdvancedPassthroughStatus-begin");

        MessageUtils.enqueueAndNotify(
                audioSettingsController,
                0,
                audioSettingsController.commandQueue
        );

        logger3.d(logTag, "function = doGetAdvancedPassthroughStatus-end");
    }

    @Override
    public final void onIdle() {
        return;
    }

    // Two stages are queued. Their replies reach onAncStatus, which stores the filter and gain,
    // and onPassThruGain, which sends the ANC status result.
    public final void doGetAncSettings() {
        logger3.d(logTag, "function = doGetAncSettings-begin");

        MmiManager handler = this.ancHandler;
        handler.queueStageTwo();
        handler.queueStageFive();
        logger3.d(logTag, "function = doGetAncSettings-end");
    }

    // A timeout answers the running flow with STATUS_TIMEOUT and the flow type in the text, then
    // starts the next flow.
    @Override
    public final void onResponseTimeout() {
        LorvevelBaseMsg msg = null;
        DeviceManager manager = this.flowManager;
        FlowRequest request = manager.runningFlow;

        if (request == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (request != null) {
            logger3.d(logTag, "error = onResponseTimeout: " + manager.runningFlow.type);
            msg = new LorvevelBaseMsg();
            msg.setMessageId(manager.runningFlow.messageId);
            msg.setMsgContent("TIMEOUT: " + manager.runningFlow.type);
        }

        updateResult(LorvevelStatusCode.STATUS_TIMEOUT, msg);
    }

    // A stopped handler fails the running flow with the reason it gave.
    @Override
    public final void onStopped(String reason) {
        logger3.d(logTag, "function = onStopped: " + reason);

        LorvevelBaseMsg msg = null;
        DeviceManager manager = this.flowManager;
        FlowRequest request = manager.runningFlow;

        if (request == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (request != null) {
            logger3.d(logTag, "onStopped: " + manager.runningFlow.type);
            msg = new LorvevelBaseMsg();
            msg.setMessageId(manager.runningFlow.messageId);
            msg.setMsgContent("FAIL: " + reason);
        }

        updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
    }

    // Seconds are turned back into minutes with integer division, so 150 becomes 2.
    @Override
    public final void notifyAutoPowerOffStatus(int seconds) {
        logger3.d(logTag, "function = notifyAutoPowerOffStatus");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        msg.setMsgContent(seconds / 60);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    // Queues the capability query stage with argument 0 on audioFeatureHandler.
    public final void doGetAudioFeatureCapability() {
        logger3.d(logTag, "doGetAudioFeatureCapability-begin");

        Mmi158xManager handler = this.audioFeatureHandler;
        handler.stageQueue.offer(new MmiStageStep(handler, 0));
        handler.processQueue();
        logger3.d(logTag, "doGetAudioFeatureCapability-end");
    }

    @Override
    public final void playLeAudioBisSubGroup(
            LorvevelLeAudioSubGroup lorvevelLeAudioSubGroup,
            LorvevelDeviceListener listener
    ) {
        // The key spelled KEY_BIS_PLAY_SBUGROUP must match the one executeFlow reads.
        HashMap payload = new HashMap();
        payload.put("KEY_BIS_PLAY_SBUGROUP", lorvevelLeAudioSubGroup);

        FlowRequest request = new FlowRequest(DeviceCommand.PLAY_SUBGROUP_BIS,
                LorvevelMessageID.LEAUDIO_PLAY_BIS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void onAncTurnOff() {
        logger3.d(logTag, "OnAncTurnOff");

        DeviceManager manager = this.flowManager;
        FlowRequest request = manager.runningFlow;

        if (request == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        // Only a SET_ANC_SETTINGS flow is answered here; its params hold an Integer under
        // ANC_PASSTHRU_FILTER, as setAncSetting stores it. Other flows are ignored. Success is
        // reported only for filter 0. Any other filter reports nothing here.
        if (request.type == DeviceCommand.SET_ANC_SETTINGS
                && ((Integer) request.params.get("ANC_PASSTHRU_FILTER")).intValue() == 0) {
            LinkedList linkedList = new LinkedList();
            linkedList.add(ancSettings);

            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(linkedList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    // The reply arrives in notifyAutoPauseStatus.
    public final void doGetAutoPlayPauseStatus() {
        logger3.d(logTag, "function = doGetAutoPlayPauseStatus-begin");
        MessageUtils.enqueueAndNotify(
                audioSettingsController,
                4,
                audioSettingsController.commandQueue
        );
        logger3.d(logTag, "function = doGetAutoPlayPauseStatus-end");
    }

    // Reports the level together with the on flag stored by onSidetoneState.
    @Override
    public final void notifySidetoneLevel(short level) {
        logger3.d(logTag, "function = notifySidetoneLevel");
        LorvevelSidetoneInfo info = new LorvevelSidetoneInfo(isRunning, level);
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SIDETONE_STATUS);
        msg.setMsgContent(info);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    // The reply arrives in notifyAutoPowerOffStatus, which converts seconds to minutes.
    public final void doGetAutoPowerOffStatus() {
        logger3.d(logTag, "function = doGetAutoPowerOffStatus-begin");

        MessageUtils.enqueueAndNotify(
                audioSettingsController,
                1,
                audioSettingsController.commandQueue
        );

        logger3.d(logTag, "function = doGetAutoPowerOffStatus-end");
    }

    // 0xFF resets every gesture; 253 and 254 reset one side.
    @Override
    public final void resetGestureStatus(int value, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("RESET_GESTURE", value);

        FlowRequest request = new FlowRequest(DeviceCommand.RESET_GESTURE_STATUS,
                LorvevelMessageID.GESTURE_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void resetLeAudioBis(LorvevelDeviceListener listener) {
        FlowRequest request = new FlowRequest(DeviceCommand.RESET_BIS, LorvevelMessageID.LEAUDIO_BIS_RESET, listener);
        flowManager.addFlow(request);
    }

    @Override
    public final void restoreAncUserTriggerCoef(LorvevelDeviceListener listener) {
        logger3.d(logTag, "restoreAncUserTriggerCoef-begin");
        FlowRequest request = new FlowRequest(DeviceCommand.RESTORE_ANC_USER_TRIGGER_COEF,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener);

        flowManager.addFlow(request);
        logger3.d(logTag, "restoreAncUserTriggerCoef-end");
    }

    @Override
    public final void resumeDsp(boolean left, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("KEY_DSP_RESUME_LEFT_ROLE", left);

        FlowRequest request = new FlowRequest(DeviceCommand.RESUME_DSP,
                LorvevelMessageID.DSP_RESUME, payload, listener);

        flowManager.addFlow(request);
    }

    // The device's response bytes are returned as they arrived.
    @Override
    public final void notifyCustomCommandResponse(byte[] data) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
        msg.setMsgContent(data);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    // The partner is asked too only when the flow recorded a partner at start, which matches what
    // onBattery waits for.
    public final void doGetBatteryInfo(FlowRequest request) {
        logger3.d(logTag, "function = doGetBatteryInfo-begin");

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

        FlowRequest request = new FlowRequest(DeviceCommand.SCAN_BROADCAST_SOURCE_BIS,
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

        FlowRequest request = new FlowRequest(DeviceCommand.SELECT_BROADCAST_SOURCE_BIS,
                LorvevelMessageID.LEAUDIO_SELECT_BROADCAST_SOURCE, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void sendCustomCommand(LorvevelCmdSettings cmdSettings,
                                        LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("SEND_CUSTOM_CMD", cmdSettings.getCommand());
        payload.put("RESP_CUSTOM_TYPE", cmdSettings.getRespType());

        FlowRequest request = new FlowRequest(DeviceCommand.SEND_CUSTOM_CMD,
                LorvevelMessageID.SEND_CUSTOM_CMD, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int status, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADAPTIVE_EQ_DETECTION_STATUS", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_ADAPTIVE_EQ_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int status,
                                                           LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int status,
                                                         LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    @Override
    public final void setAdvancedPassthroughStatus(int status,
                                                   LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("ADVANCED_PASSTHROUGH_STATUS", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_ADVANCED_PASSTHROUGH_STATUS,
                LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, payload, listener);

        flowManager.addFlow(request);
    }

    // The sync mode is written into the caller's settings object: 2 when supported, otherwise -1,
    // which doSetAncSettings sends as 0xFF.
    @Override
    public final void setAncSetting(LorvevelAncSettings anc, boolean saveToFlash,
                                    LorvevelDeviceListener listener) {
        HashMap payload;

        logger3.d(logTag, "function = setAncSetting-begin");

        int i = this.flowManager.featureCapabilities.isAncSyncModeSupport() ? 2 : -1;

        if (i != -1) {
            logger3.d(logTag, "use new fw, setSyncMode(2)");
        }

        anc.setSyncMode(i);

        payload = new HashMap();
        payload.put("ANC_PASSTHRU_FILTER", anc.getFilter());
        payload.put("ANC_PASSTHRU_GAIN", anc.getGain());
        payload.put("ANC_SAVE_OR_NOT", saveToFlash);
        payload.put("ANC_FILTER_MODE", anc.getAncMode());
        payload.put("ANC_SYNC_MODE", anc.getSyncMode());

        this.flowManager.addFlow(new FlowRequest(
                DeviceCommand.SET_ANC_SETTINGS,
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

        FlowRequest request = new FlowRequest(DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS,
                LorvevelMessageID.AUTO_PAUSE, payload, listener);

        this.flowManager.addFlow(request);
    }

    // The interval is in minutes; doSetAutoPowerOffStatus converts it.
    @Override
    public final void setAutoPowerOffStatus(int status, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setAutoPowerOffStatus: autoPowerOff: " + status);

        HashMap payload = new HashMap();
        payload.put("AUTO_POWER_OFF_INTERVAL", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_AUTO_POWER_OFF_STATUS,
                LorvevelMessageID.AUTO_POWER_OFF, payload, listener);

        this.flowManager.addFlow(request);
    }

    // Not supported: only logs, and the listener is not called.
    @Override
    public final void setDeviceLink(byte[] macAddress, int type, LorvevelDeviceListener listener) {
        logger3.e(logTag, "error = Not Support");
    }

    @Override
    public final void setDeviceName(String name, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("DEVICE_NAME", name);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_DEVICE_NAME,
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

        FlowRequest request = new FlowRequest(DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS, payload, listener);

        this.flowManager.addFlow(request);
        logger3.d(logTag, "setEarCanalCompensationStatus-end");
    }

    @Override
    public final void setEnvironmentDetectionStatus(int status, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setEnvironmentDetectionStatus");

        HashMap payload = new HashMap();
        payload.put("KEY_ENVIRONMENT_DETECTION_STATUS", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS,
                LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    // Channel and behavior are mapped to device values in executeFlow.
    @Override
    public final void setFindMyBuds(int deviceChannel, int status, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("DEVICE_CHANNEL", deviceChannel);
        payload.put("BEHAVIOR", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_FIND_MY_BUDS,
                LorvevelMessageID.FIND_ME_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    // Each field is range-checked only when the flow runs.
    @Override
    public final void setFullAdaptiveAncStatus(
            int fullAdaptiveAncIndex,
            LorvevelFullAdaptiveAncInfo lorvevelFullAdaptiveAncInfo,
            LorvevelDeviceListener listener
    ) {
        HashMap payload = new HashMap();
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

        FlowRequest request = new FlowRequest(DeviceCommand.SET_FULL_ADAPTIVE_ANC_STATUS,
                LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setGameChatMixRatio(final int ratio, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setGameChatMixRatio");

        HashMap payload = new HashMap();
        payload.put("KEY_GAME_CHAT_MIX_RATIO", ratio);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_GAME_CHAT_MIX_RATIO,
                LorvevelMessageID.GAME_CHAT_MIX_RATIO, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setGameMicVolume(int micVolume, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setGameMicVolume");

        HashMap payload = new HashMap();
        payload.put("KEY_GAME_MIC_VOLUME", micVolume);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_GAME_MIC_VOLUME,
                LorvevelMessageID.GAME_MIC_VOLUME, payload, listener);

        this.flowManager.addFlow(request);
    }

    // The list must hold LorvevelGestureSettings, since executeFlow casts it so.
    @Override
    public final void setGestureStatus(
            List list,
            LorvevelDeviceListener listener
    ) {
        HashMap payload = new HashMap();
        payload.put("GESTURELIST", list);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_GESTURE_STATUS,
                LorvevelMessageID.GESTURE_STATUS, payload, listener);

        this.flowManager.addFlow(request);
    }

    // Flows carrying this key are kept out of the log by executeFlow.
    @Override
    public final void setLeAudioBroadcastCode(byte[] password, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("KEY_BROADCAST_CODE", password);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_BROADCAST_CODE,
                LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setMultiAIStatus(int status, LorvevelDeviceListener listener) {
        HashMap payload;

        logger3.d(logTag, "function = setMultiAIStatus-begin");
        payload = new HashMap();
        payload.put("MULTIAI", status);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_MULTI_AI_STATUS,
                LorvevelMessageID.MULTI_AI_STATUS, payload, listener);

        this.flowManager.addFlow(request);
        logger3.d(logTag, "function = setMultiAIStatus-end");
    }

    // The info's side picks the agent or the partner when the flow runs.
    @Override
    public final void setNvkeyInfo(LorvevelNvkeyInfo lorvevelNvkeyInfo, LorvevelDeviceListener listener) {
        HashMap payload = new HashMap();
        payload.put("KEY_NVKEY_RESP_NVID_INFO", lorvevelNvkeyInfo);

        FlowRequest request = new FlowRequest(DeviceCommand.SET_NVKEY_RESP_NVID,
                LorvevelMessageID.NVKEY_RESP_NVID, payload, listener);

        this.flowManager.addFlow(request);
    }

    @Override
    public final void setPairingModeState(int mode, LorvevelDeviceListener listener) {
        logger3.e(logTag, "error = Not Support");
    }

    @Override
    public final void setPureAncGain(double pureAncLevelValue, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setPureAncGain-begin");

        // Newer firmware supports ANC sync mode.
        int syncMode;
        if (flowManager.featureCapabilities.isAncSyncModeSupport()) {
            logger3.d(logTag, "use new fw, setSyncMode(2)");
            syncMode = 2;
        } else {
            syncMode = -1;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("ANC_PASSTHRU_GAIN", pureAncLevelValue);
        params.put("ANC_SYNC_MODE", syncMode);

        FlowRequest flow = new FlowRequest(
                DeviceCommand.SET_PURE_ANC_GAIN, LorvevelMessageID.PURE_ANC_GAIN, params, listener);
        flowManager.addFlow(flow);

        logger3.d(logTag, "function = setPureAncGain-end");
    }

    @Override
    public final void setShareMode(byte mode, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SHARE_MODE_ONOFF", mode);

        FlowRequest flow = new FlowRequest(
                DeviceCommand.SET_SHARE_MODE, LorvevelMessageID.SHARE_MODE_STATE, params, listener);
        flowManager.addFlow(flow);
    }

    // The level is logged before the flow is queued.
    @Override
    public final void setSidetoneState(LorvevelSidetoneInfo info, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setSidetoneStatus: isOn: " + info.isOn()
                + "; level: " + (int) info.getLevel());

        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_SIDETONE_INFO", info);

        FlowRequest flow = new FlowRequest(
                DeviceCommand.SET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void setSmartSwitchStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SMART_SWITCH_STATUS", status);

        FlowRequest flow = new FlowRequest(
                DeviceCommand.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void setTouchStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("TOUCH_STATUS", status);

        FlowRequest flow = new FlowRequest(
                DeviceCommand.SET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void setWindDetectionStatus(int status, LorvevelDeviceListener listener) {
        logger3.d(logTag, "function = setWindDetectionStatus");

        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_WIND_DETECTION_STATUS", status);

        FlowRequest flow = new FlowRequest(
                DeviceCommand.SET_WIND_DETECTION_STATUS, LorvevelMessageID.WIND_DETECTION_STATUS, params, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings input,
                                          LorvevelDeviceListener listener) {

        logger3.d(logTag, "startAncUserTrigger-begin");

        HashMap<String, Object> params = new HashMap<>();
        params.put("ANC_USER_TRIGGER_INPUT_PATH", input.getInputPath());
        params.put("ANC_USER_TRIGGER_OUTPUT_PATH", input.getOutputPath());

        FlowRequest flow = new FlowRequest(
                DeviceCommand.START_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, params, listener);
        flowManager.addFlow(flow);

        logger3.d(logTag, "startAncUserTrigger-end");
    }

    @Override
    public final void stopAncUserTrigger(LorvevelDeviceListener listener) {

        logger3.d(logTag, "stopAncUserTrigger-begin");

        // Stops a running user trigger at once, outside the flow queue, and keeps whether one was
        // running for the queued STOP flow to report.
        ancUserTriggerActive = ((DeviceControlImpl) flowManager.getDeviceControl()).adaptiveEqHandler.terminateAncUserTrigger();

        FlowRequest flow = new FlowRequest(
                DeviceCommand.STOP_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener);
        flowManager.addFlow(flow);

        logger3.d(logTag, "stopAncUserTrigger-end");
    }

    @Override
    public final void stopLeAudioBis(LorvevelDeviceListener listener) {
        FlowRequest flow = new FlowRequest(
                DeviceCommand.STOP_BIS, LorvevelMessageID.LEAUDIO_STOP_BIS, listener);
        flowManager.addFlow(flow);
    }

    @Override
    public final void suspendDsp(boolean leftRole, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_DSP_SUSPEND_LEFT_ROLE", leftRole);

        FlowRequest flow = new FlowRequest(
                DeviceCommand.SUSPEND_DSP, LorvevelMessageID.DSP_SUSPEND, params, listener);
        flowManager.addFlow(flow);
    }

    // Any non-zero status fails the flow with its hex value; 0 reports STATE_SET_SUCCESS.
    @Override
    public final void notifySetShareModeStatus(byte error) {
        logger3.d(logTag,
                "function = notifySetShareModeStatus: "
                        + ByteUtils.byteToHex(error));

        FlowRequest flow = flowManager.runningFlow;
        if (flow == null) {
            logger3.d(logTag, "error = mRunningFlow is null");
            return;
        }

        if (error != 0) {
            String m = "Failed to set share mode: status= "
                    + ByteUtils.byteToHex(error);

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

    // Queues device info stages for the agent, and for the partner when one exists, and sets roles
    // and connectable flags now. Names, IDs and versions are filled in by later callbacks, and
    // notifyFwInfo sends the list.
    public final void doGetDeviceInfo() {
        logger3.d(logTag, "function = doGetDeviceInfo-begin");

        ancHandler.queueStageZero();

        ancHandler.queueRoleStages(DeviceRole2.AGENT);
        agentDevice.setDeviceMAC(agentDevice.getTargetAddr());
        ancHandler.queueRoleId(DeviceRole2.AGENT);

        LorvevelDevice device = agentDevice;
        boolean connectable = true;
        // With a partner, the agent becomes TWS master and stays connectable, and the partner
        // becomes TWS slave, shares the agent's address and is marked not connectable. Alone, the
        // agent is MASTER and connectable.
        if (partnerExisting) {
            ancHandler.queueRoleStages(DeviceRole2.PARTNER);
            ancHandler.queueRoleId(DeviceRole2.PARTNER);

            agentDevice.setRole(DeviceRole.TWS_MASTER);
            agentDevice.setConnectable(true);

            partnerDevice.setDeviceMAC(
                    agentDevice.getTargetAddr());
            partnerDevice.setRole(DeviceRole.TWS_SLAVE);

            device = partnerDevice;
            connectable = false;

        } else {
            agentDevice.setRole(DeviceRole.MASTER);
        }

        device.setConnectable(connectable);

        logger3.d(logTag, "function = doGetDeviceInfo-end");
    }

    // Answers a gesture query from GestureStore.savedGestures once the last expected role has
    // replied.
    @Override
    public final void notifyGetKeyMap(byte role) {
        logger3.d(logTag, "function = notifyGetKeyMap");

        FlowRequest flow = flowManager.runningFlow;
        if (flow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (flow.type == DeviceCommand.GET_GESTURE_STATUS) {
            // Reply once the last role has answered: the Agent alone, or the Partner in TWS.
            boolean exist;
            // A lone agent's reply is final; with a partner, only the partner's reply is.
            if (role == DeviceRole2.AGENT.getId()) {
                exist = !partnerExisting;
            } else {
                exist = role == DeviceRole2.PARTNER.getId();
            }

            // getGestureStatus stored the action under GESTURE.
            int gesture = (int) flowManager.runningFlow.params.get("GESTURE");
            ArrayList<GestureEntry> gestureInfo = new ArrayList<>();

            // 255 returns every saved gesture, even when the list is empty.
            if (gesture == 255) {
                if (exist) {
                    logger3.d(logTag, "state = GetGestureInfo: return all "
                            + "gesture info: " + describeGestures(GestureStore.savedGestures));

                    LorvevelGestureMsg msg = new LorvevelGestureMsg(
                            convertToGestureSettings(GestureStore.savedGestures));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }

            } else {
                // A single ID answers with the first saved entry that matches; with no match the
                // flow fails below.
                if (gesture != 254 && gesture != 253) {
                    if (!exist) {
                        return;
                    }

                    for (GestureEntry entry : (List<GestureEntry>) GestureStore.savedGestures) {
                        int checkedGesture = entry.gestureId;

                        if (checkedGesture == gesture) {
                            GestureEntry gestureEntry = new GestureEntry();
                            gestureEntry.gestureId = checkedGesture;
                            gestureEntry.actionId = entry.actionId;
                            gestureInfo.add(gestureEntry);

                            logger3.d(logTag, "state = GetGestureInfo: "
                                    + "total gesture info: " + describeGestures(GestureStore.savedGestures));
                            logger3.d(logTag, "state = GetGestureInfo: returned gesture info: "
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

                    // 254 selects even IDs and 253 odd ones; an empty selection fails the flow.
                    int parity = 0;
                    if (gesture != 254) {
                        parity = 1;
                    }

                    for (GestureEntry entry : (List<GestureEntry>) GestureStore.savedGestures) {
                        int id2 = entry.gestureId;

                        if (id2 % 2 == parity) {
                            GestureEntry e2 = new GestureEntry();
                            e2.gestureId = id2;
                            e2.actionId = entry.actionId;

                            gestureInfo.add(e2);
                        }
                    }

                    if (gestureInfo.size() > 0) {
                        logger3.d(logTag, "state = GetGestureInfo: "
                                + "total gesture info: "
                                + describeGestures(GestureStore.savedGestures));
                        logger3.d(logTag, "state = GetGestureInfo: "
                                + "returned gesture info: " + describeGestures(gestureInfo));

                        LorvevelGestureMsg msg = new LorvevelGestureMsg(
                                convertToGestureSettings(gestureInfo));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        return;
                    }
                }

                logger3.d(logTag, "error = notifyGetGestureInfo: "
                        + "It can't get corresponding gesture action id.");

                failFlow(flowManager.runningFlow, "It can't get corresponding gesture action id.");
            }
        }
    }

    // A new info object is made so values from an earlier query do not carry over. startAnc(true)
    // starts the query whose replies reach onAncStatus and notifyEarCanalCompensationStatus.
    public final void doGetEarCanalCompensationStatus() {
        logger3.d(logTag, "doGetEarCanalCompensationStatus-begin");

        earCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

        adaptiveEqHandler.startAnc(true);

        logger3.d(logTag, "doGetEarCanalCompensationStatus-end");
    }

    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings userTriggerParameters,
                                               LorvevelDeviceListener listener) {

        logger3.d(logTag, "updateAncUserTriggerCoef-begin");

        HashMap<String, Object> params = new HashMap<>();
        params.put("LEFT_USER_UNAWARE_THRESHOLD", userTriggerParameters.getLeftAncOffset());
        params.put("RIGHT_USER_UNAWARE_THRESHOLD", userTriggerParameters.getRightAncOffset());
        params.put("LEFT_USER_TRIGGER_COEF", userTriggerParameters.getLeftAncData());
        params.put("RIGHT_USER_TRIGGER_COEF", userTriggerParameters.getRightAncData());

        FlowRequest flow = new FlowRequest(
                DeviceCommand.UPDATE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, params, listener);
        flowManager.addFlow(flow);

        logger3.d(logTag, "updateAncUserTriggerCoef-end");
    }

    // Only a set without saving is answered here; the saving path is answered when the NV write
    // succeeds in OnRespSuccess.
    @Override
    public final void notifySetAncPassThruGain() {
        logger3.d(logTag, "function = notifySetAncPassThruGain");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (!ancSettings.getSaveOrNot()) {
            LinkedList<LorvevelAncSettings> lst = new LinkedList<>();
            lst.add(ancSettings);

            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(lst);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    // ANC is stopped before the info query is queued. The reply reaches
    // notifyEnvironmentDetectionInfo, or onSettingAck on an error.
    public final void doGetEnvironmentDetectionInfo() {
        logger3.d(logTag, "function = doGetEnvironmentDetectionInfo-begin");

        adaptiveEqHandler.stopAnc();
        adaptiveEqHandler.stageQueue
                .offer(new AncInfoQueryCommand(adaptiveEqHandler, 0x1));
        adaptiveEqHandler.pollStageQueue();

        logger3.d(logTag, "function = doGetEnvironmentDetectionInfo-end");
    }

    // Only stores names; no result is sent here.
    @Override
    public final void notifyDeviceName(byte role, boolean isDefault, String name) {
        logger3.d(logTag, "function = notifyDeviceName: role: " + (int) role
                + "; deviceName: " + name
                + "; isDefault: " + isDefault);

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        // An empty name is only taken when it is the default one.
        if (name.length() == 0 && !isDefault) {
            return;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            agentDevice.setDeviceName(name);

        } else {
            partnerDevice.setDeviceName(name);
        }
    }

    // Answers from fields set by the last successful find-my-buds set, without device traffic.
    public final void doGetFindMyBuds() {
        logger3.d(logTag, "function = doGetFindMyBuds-begin");

        LorvevelMyBudsInfo data = new LorvevelMyBudsInfo();
        data.setTargetDeviceChannel(deviceChannel);
        data.setBehavior(behavior);
        LorvevelBaseMsg msg = new LorvevelMyBudsMsg(data);
        msg.setMsgContent(data);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

        logger3.d(logTag, "function = doGetFindMyBuds-end");
    }

    // Matches the agent's and the partner's AI index. A lone agent reports at once, or fails when
    // it has no setting. With a partner, the agent's index is stored and the partner must report
    // the same one; a mismatch, or a partner without a setting, fails the flow.
    @Override
    public final void notifyGetVaIndex(byte role, boolean isOK, byte index) {
        logger3.d(logTag, "function = notifyGetVaIndex");

        if (flowManager.runningFlow == null) {
            logger3.d(logTag, "state = mRunningFlow is null");
            return;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            if (!isOK) {
                /*
                 * It means the Agent doesn't have
                 * the ai settings.
                 */
                logger3.d(logTag, "error = notifyGetVaIndex: "
                        + "Agent doesn't exist AI setting.");

                if (!partnerExisting) {
                    failFlow(flowManager.runningFlow, "Agent doesn't exist AI setting.");
                    return;
                }
            }

            if (!partnerExisting) {
                // Only single device connected.
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                MessageUtils.setMessageAndContent(msg, LorvevelMessageID.MULTI_AI_STATUS, index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }

            // Stored even when the agent reported no setting, so the partner's check compares
            // against that index.
            currentStep = index;

        } else if (role == DeviceRole2.PARTNER.getId()) {
            if (!isOK) {
                /*
                 * It means the Partner doesn't have
                 * the ai settings.
                 */
                logger3.d(logTag, "error = notifyGetVaIndex: "
                        + "Partner doesn't exist AI setting.");
                failFlow(flowManager.runningFlow, "Partner doesn't exist AI setting.");
                return;
            }

            if (index == currentStep) {
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                MessageUtils.setMessageAndContent(msg, LorvevelMessageID.MULTI_AI_STATUS, index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

            } else {
                logger3.d(logTag, "error = notifyGetVaIndex: "
                        + "Agent and Partner have the different AI setting.");
                failFlow(flowManager.runningFlow, "Agent and Partner have the different AI setting.");
            }
        }
    }

    // Maps the UI ordinal to 1 to 4 and records the partner flag that onStageData reads; other
    // indexes cancel the flow.
    public final void doGetFullAdaptiveAncPerformance(FlowRequest flow) {
        logger3.d(logTag, "doGetFullAdaptiveAncPerformance-begin");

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

        logger3.d(logTag, "mIsPartnerExisting = " + partnerExisting);
        flow.params.put("PARTNER_EXIST", partnerExisting);

        if (filterIndex < 1 || filterIndex > 4) {

            String m = "Unsupported ANC index = " + filterIndex;

            logger3.d(logTag, "error = doGetFullAdaptiveAncPerformance: " + m);

            cancelFlow(flow, m);
            return;
        }

        boolean partnerExisting = this.partnerExisting;
        ConcurrentLinkedQueue queue = adaptiveEqHandler.stageQueue;
        // Three commands per earbud ask for packets 0, 1 and 2, the agent's before the partner's,
        // in the order onStageData expects.
        queue.offer(new AncPerformanceDataCommand(adaptiveEqHandler, (byte) 0, (byte) 0, 0));
        queue.offer(new AncPerformanceDataCommand(adaptiveEqHandler, (byte) 1, (byte) 1, 0));
        queue.offer(new AncPerformanceDataCommand(adaptiveEqHandler, (byte) 1, (byte) 2, 0));
        if (partnerExisting) {
            queue.offer(new AncPerformanceDataCommand(adaptiveEqHandler, (byte) 0, (byte) 0, 1));
            queue.offer(new AncPerformanceDataCommand(adaptiveEqHandler, (byte) 1, (byte) 1, 1));
            queue.offer(new AncPerformanceDataCommand(adaptiveEqHandler, (byte) 1, (byte) 2, 1));
        }
        adaptiveEqHandler.pollStageQueue();

        logger3.d(logTag, "doGetFullAdaptiveAncPerformance-end");
    }

    // Reports the user trigger status for a running START_ANC_USER_TRIGGER flow; other flows
    // ignore the data.
    @Override
    public final void onErrorInfo(AncCallback data) {
        FlowRequest flow = flowManager.runningFlow;
        if (flow == null) {
            return;
        }

        if (flow.type == DeviceCommand.START_ANC_USER_TRIGGER) {
            LorvevelAncUserTriggerSettings status = new LorvevelAncUserTriggerSettings();
            status.setStatus(data.status);
            status.setFilter(data.filter);
            status.setLeftAncOffset(data.leftAncOffset);
            status.setLeftAncData(data.leftAncData);
            status.setRightAncOffset(data.rightAncOffset);
            status.setRightAncData(data.rightAncData);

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

            EnvironmentDetectionData environmentData = new EnvironmentDetectionData(
                    0x00, leftGain, rightGain, left, right);
            // After the result, an EnvironmentDetectionData built from constant bytes is passed to
            // the handler's listener list under module id 300.
            logger3.d(logTag, "notifyUpdateDeviceData: module id = 300");
            adaptiveEqHandler.listenerMgr.notifyUpdateDeviceData(300, environmentData);
        }
    }

    // The reply reaches notifyFullAdaptiveAncStatus.
    public final void doGetFullAdaptiveAncStatus() {
        logger3.d(logTag, "doGetFullAdaptiveAncStatus-begin");

        adaptiveEqHandler.stageQueue
                .offer(new AncModeCommand(adaptiveEqHandler, 1, 0));
        adaptiveEqHandler.pollStageQueue();

        logger3.d(logTag, "doGetFullAdaptiveAncStatus-end");
    }

    // For environment detection status flows, error 0 reports the status and other errors fail
    // with a text. For the info flow only an error is reported here; success is left to
    // notifyEnvironmentDetectionInfo.
    @Override
    public final void onSettingAck(byte error, byte status) {
        FlowRequest flow = flowManager.runningFlow;
        if (flow != null &&
                (flow.type == DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS
                        || flow.type == DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS)) {

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

            LorvevelStatusCode code = LorvevelStatusCode.STATUS_FAIL;
            if (error == 0) {
                msg.setMsgContent((int) status);
                code = LorvevelStatusCode.STATUS_SUCCESS;

            } else {
                msg.setMsgContent(describeAncError(error));
            }

            updateResult(code, msg);

        } else if (flow != null
                && flow.type == DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

            if (error != 0) {
                msg.setMsgContent(describeAncError(error));
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        }
    }

    // The reply arrives in notifyGameChatMixRatio.
    public final void doGetGameChatMixRatio() {
        logger3.d(logTag, "function = doGetGameChatMixRatio-begin");

        MessageUtils.enqueueAndNotify(audioSettingsController, 2,
                audioSettingsController.commandQueue);

        logger3.d(logTag, "function = doGetGameChatMixRatio-end");
    }
}
