package app.lorvevel.control;

import android.media.MediaPlayer;
import androidx.annotation.NonNull;
import lorvevel.host.AbstractHost;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.PacketDispatcher;
import app.lorvevel.anc.ProtocolListener;
import app.frame.CommandFrame;
import app.link.BleDeviceInfo;
import app.link.ClassicLink;
import app.mmi.AncHandlerCallback;
import app.mmi.MmiManager;
import app.mmi.stage.GestureStatusStage;
import app.mmi.stage.LeAudioBisStage;
import app.mmi.stage.MmiStage;
import app.mmi.stage.NvKeyStage;
import app.mmi158x.FeatureStatusListener;
import app.mmi158x.Mmi158xManager;
import app.role.DeviceRole;
import app.touch.AncStatusListener;
import app.touch.TouchMmiManager;
import app.util.ByteUtils;
import com.lorvevel.libNativeAnc158x.NativeAnc158x;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelCodecConfig;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncPerformanceInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings({
        "MagicNumber", "AbreviationAsWordInName", "NestedMethodCall",
        "ObjectAllocationInLoop", "OverloadMethodsDeclarationOrder",
        "OverlyLongMethod", "AssignmentToMethodParameter",
        "ReturnOfThis", "OverloadedMethodsWithDifferentNumberOfParameters",
        "OverlyComplexMethod"})
public final class DeviceControlImpl extends BaseDeviceControl
        implements LorvevelDeviceControl, AncHandlerCallback, AncStatusListener,
        FeatureStatusListener, ProtocolListener {

    private static final int ANC_FILTER_0 = 0;
    private static final int ANC_FILTER_1 = 1;
    private static final int ANC_FILTER_2 = 2;
    private static final int ANC_FILTER_3 = 3;

    private static final int MAX_COEF_BIQUADS = 300;
    private static final int COEF_HEADER_SIZE = 100;
    private static final int COEF_DATA_SIZE = 1200;
    private static final int COEF_SOURCE_OFFSET = 4;
    private static final int COEF_CHUNK_SIZE = 640;
    // 1200 - 640 = 560 bytes taken from the second data packet.
    private static final int COEF_TAIL_SIZE = COEF_DATA_SIZE - COEF_CHUNK_SIZE;
    private static final int COEF_HEADER_SCAN_START = 7;
    private static final int COEFS_PER_ANC_FILTER = 103;

    public final String logTag = "AB158xDeviceControl";
    public final LorvevelLogger logger = LorvevelLogger.getInstance();

    public MediaPlayer mediaPlayer = null;

    public final FlowContext flowManager;
    public volatile int deviceChannel = 0;
    public final MmiManager ancHandler;
    public final TouchMmiManager audioSettingsController;
    public final Mmi158xManager audioFeatureHandler;
    public final AncManager adaptiveEqHandler;
    public final LorvevelDevice agentDevice;
    public final LorvevelDevice partnerDevice;
    public volatile int behavior = 0;
    public volatile boolean agentRight = false;
    public volatile boolean partnerExisting = false;
    public volatile boolean pendingFlag = false;
    public volatile int aiIndex = 0;
    public volatile int currentStep = 0;
    public boolean isRunning = false;
    public boolean ancUserTriggerActive = false;
    // Holds the 100 header bytes from the agent's packet 0; replaced, not filled, on each packet
    // 0.
    public byte[] agentFullAncHeader = new byte[100];
    // 1200 bytes, 300 four-byte values, filled by packets 1 and 2.
    public final byte[] agentFullAncData = new byte[1200];
    // Partner counterpart of the agent header, also replaced on each packet 0.
    public byte[] lastCoefBytes = new byte[100];
    public final byte[] coefBuffer = new byte[1200];
    public int agentAdaptiveEqIndex = -1;
    public int bisScanMode = 0;

    public final LorvevelAncSettings ancSettings = new LorvevelAncSettings();
    @NonNull
    public LorvevelEarCanalCompensationInfo earCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

    public DeviceControlImpl(@NonNull final FlowContext flowContext,
                             @NonNull final ConnectionContext connectionContext) {
        this.flowManager = flowContext;
        this.agentDevice = connectionContext.device;
        AbstractHost host = connectionContext.transport.getHost(agentDevice.getTargetAddr());
        this.partnerDevice = new LorvevelDevice();
        // The partner uses the agent's preferred protocol; its channel is set later in
        // onAgentIsRight.
        this.partnerDevice.setPreferredProtocol(agentDevice.getPreferredProtocol());

        if (agentDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || agentDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            BleDeviceInfo partnerInfo = new BleDeviceInfo(agentDevice.getTargetAddr());
            partnerInfo.relatedMac = agentDevice.getRelatedDeviceMAC();
        } else {
            new ClassicLink(agentDevice.getTargetAddr());
        }
        this.ancHandler = new MmiManager(host);
        this.ancHandler.addListener(logTag, this);
        this.ancHandler.enabled = true;

        this.audioSettingsController = new TouchMmiManager(host);
        this.audioSettingsController.addListener(logTag, this);
        this.audioSettingsController.enabled = true;

        Mmi158xManager mmi158xManager = new Mmi158xManager();
        mmi158xManager.logger = LorvevelLogger.getInstance();
        mmi158xManager.queue = new ConcurrentLinkedQueue<>();
        // Stage responses time out after 2000 ms.
        mmi158xManager.timeoutMs = 2000;
        mmi158xManager.active = false;
        mmi158xManager.stageLock = new ReentrantLock();
        mmi158xManager.rspLock = new ReentrantLock();
        PacketDispatcher packetDispatcher = new PacketDispatcher(8, mmi158xManager);
        HostStateHandler hostStateHandler = new HostStateHandler(8, mmi158xManager);
        ListenerManager listenerManager = new ListenerManager(10);
        mmi158xManager.listenerMgr = listenerManager;
        mmi158xManager.host = host;
        // Both host listeners share one tag and are registered before the manager is marked
        // active.
        host.AddLorvevelHostListener("AirohaMmiMgr158x", hostStateHandler);
        host.addDataListener("AirohaMmiMgr158x", packetDispatcher);
        this.audioFeatureHandler = mmi158xManager;
        // Registration holds the listener manager's lock and skips a tag that is already present,
        // so this control is added once.
        synchronized (listenerManager) {
            if (!listenerManager.listeners.containsKey(logTag)) {
                listenerManager.logger.d("LorvevelMmiListenerMgr", "addListener: tag = ".concat(logTag));
                listenerManager.listeners.put(logTag, this);
            }
        }
        this.audioFeatureHandler.active = true;

        this.adaptiveEqHandler = new AncManager(host);
        this.adaptiveEqHandler.addListener(logTag, this);
        this.adaptiveEqHandler.enabled = true;
    }

    /**
     * Parses the type/value entries of a codec configuration. An unknown type ends parsing.
     */
    @NonNull
    public static LorvevelCodecConfig parseCodecConfig(@NonNull final byte[] configBytes) {
        LorvevelCodecConfig result = new LorvevelCodecConfig();
        // Byte 0 is never read; the first type sits at byte 1 and its value starts at byte 2, so
        // an array shorter than 2 bytes throws.
        int cursor = 2;
        byte type = configBytes[1];
        // Each later entry is a skipped byte, a type byte, then the value; for example [x, 01, sr,
        // x, 02, fd, x, 04, a, b] yields samplingRate sr, frameDuration fd and a frame size built
        // from b then a.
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
                case 0x04: {
                    // Frame size takes two bytes, passed to bytesToInt second byte first; if only
                    // one byte remains, copyOfRange pads the other with zero.
                    value = Arrays.copyOfRange(configBytes, cursor, cursor + 2);
                    result.frameSize = ByteUtils.bytesToInt(value[1], value[0]);
                    cursor += 2;
                    break;
                }
                default: {
                    value = null;
                    // Pushing the cursor past the end is what stops the loop on an unknown type;
                    // entries already parsed are kept.
                    cursor += configBytes.length;
                    break;
                }
            }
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
        // Ids 5 to 8 and any unlisted value return 0 rather than a looked-up ordinal.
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

    @Override
    public final void onPassThruGain(final short passthruGain) {
        logger.d(logTag, "function = notifyGetPassThruGain");

        if (flowManager.runningFlow == null) {
            logger.d(logTag, "state = mRunningFlow is null");
            return;
        }

        // Gain arrives in hundredths, e.g. 250 becomes 2.5.
        ancSettings.setPassthruGain(passthruGain / 100.0d);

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

    public final void doGetGameMicVolume() {
        logger.d(logTag, "function = doGetGameMicVolume-begin");

        MessageUtils.enqueueAndNotify(audioSettingsController,
                3,
                audioSettingsController.queue);

        logger.d(logTag, "function = doGetGameMicVolume-end");
    }

    @Override
    public final void onAgentIsRight(final boolean agentIsRight) {
        logger.d(logTag, "function = notifyAgentIsRight: " + agentIsRight);
        this.agentRight = agentIsRight;
        // The shared stage flag is set before the running-flow check, so stages see the side even
        // when no flow is running; channels change only while a flow runs.
        MmiStage.agentIsRight = agentIsRight;

        if (flowManager.runningFlow == null) {
            logger.d(logTag, "state = mRunningFlow is null");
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

    public final void doGetGestureStatus() {
        logger.d(logTag, "function = doGetGestureStatus-begin");

        // Clears the shared static frame queue before the new gesture stages are queued.
        CommandFrame.queue.clear();
        logger.d(logTag, "variable = mIsPartnerExisting: " + partnerExisting);
        // The volatile flag is read once so the choice of stages matches a single snapshot.
        boolean partnerExists = partnerExisting;
        audioFeatureHandler.queue.offer(new GestureStatusStage(audioFeatureHandler, 1));
        if (partnerExists) {
            audioFeatureHandler.queue.offer(new GestureStatusStage(audioFeatureHandler, 2));
        }
        audioFeatureHandler.processQueue();

        logger.d(logTag, "function = doGetGestureStatus-end");
    }

    @Override
    public final void onAncStatus(final byte status, final short gain, final byte ancStatus) {
        String info = "notifyAncStatus, status = " + status + ", gain = " + gain
                + ", mode = " + ancStatus;
        logger.d(logTag, info);

        FlowRequest flowRequest = flowManager.runningFlow;
        if (flowRequest != null
                && flowRequest.type == FlowType.GET_EAR_CANAL_COMPENSATION_STATUS) {
            // For the ear canal compensation flow the status byte, not the mode byte, is taken as
            // the filter id.
            earCanalCompensationInfo.setFilter(toAncFilterIndex(status));
        } else if (flowRequest == null) {
            logger.d(logTag, "state = mRunningFlow is null");
        } else {
            // Gain is in hundredths here too; these settings are only stored, no result is sent.
            ancSettings.setAncGain((double) gain / 100.0);
            ancSettings.setAncPassthruFilter(status);
            ancSettings.setAncMode(ancStatus);
        }
    }

    public final void doGetLeAudioBisState() {
        logger.d(logTag, "doGetLeAudioBisState-begin");

        // The role is only BOTH or AGENT here, so the stage is always created with 0.
        DeviceRole role = flowManager.isScanning ? DeviceRole.BOTH
                : DeviceRole.AGENT;
        audioFeatureHandler.queue.offer(role == DeviceRole.PARTNER
                ? new LeAudioBisStage(audioFeatureHandler, 1)
                : new LeAudioBisStage(audioFeatureHandler, 0));
        audioFeatureHandler.processQueue();

        logger.d(logTag, "doGetLeAudioBisState-end");
    }

    @Override
    public final void onSidetoneState(final byte status) {
        logger.d(logTag, "function = notifySidetoneState");
        // Any nonzero status counts as running.
        isRunning = status != 0;
    }

    public final void doGetMultiAiStatus(@NonNull final FlowRequest flowRequest) {
        logger.d(logTag, "function = doGetMultiAiStatus-begin");

        // Only earbuds need a partner; a headset goes ahead without one.
        if (flowManager.deviceType == DeviceType.EARBUDS && !partnerExisting) {
            String errorText = "Partner is not found.";
            cancelFlow(flowRequest, errorText);
            logger.d(logTag, "error = doGetMultiAiStatus: " + errorText);
        } else {
            ancHandler.getMultiAiStatus(partnerExisting);
        }

        logger.d(logTag, "function = doGetMultiAiStatus-end");
    }

    @Override
    public final void onGameModeStateChanged(final boolean enabled) {
        logger.d(logTag, "function = onGameModeStateChanged");

        if (flowManager.runningFlow == null) {
            logger.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
        baseMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        // Enabled maps to 2 and disabled to 1.
        baseMsg.setMsgContent(enabled ? 2 : 1);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
    }

    public final void doGetNvkey(@NonNull final FlowRequest flowRequest) {
        logger.d(logTag, "doGetNvkey-begin");

        // Both params are unboxed directly, so each must be present with a Boolean and a Short.
        boolean leftRole = (Boolean) flowRequest.params.get("KEY_NVKEY_RESP_NVID_LEFT_ROLE");
        short nvId = (Short) flowRequest.params.get("KEY_NVKEY_RESP_NVID_ID");

        // Picks the earbud on the requested side: a left request goes to the agent when the agent
        // is left and to the partner when it is right, and the reverse for a right request.
        DeviceRole role = (leftRole != agentRight) ? DeviceRole.AGENT : DeviceRole.PARTNER;
        audioFeatureHandler.queue.offer(role == DeviceRole.AGENT
                ? new NvKeyStage(audioFeatureHandler, nvId, 0)
                : new NvKeyStage(audioFeatureHandler, nvId, 1));
        audioFeatureHandler.processQueue();

        logger.d(logTag, "doGetNvkey-end");
    }

    @Override
    public final void onAdaptiveEqDetectionStatus(final byte dataIndication, final byte status) {
        logger.d(logTag, "notifyAdaptiveEqDetectionStatus");

        if (flowManager.runningFlow == null) {
            logger.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS);

        // Indication 0 reports success with the status; any other value fails, and only a SET flow
        // gets an explanatory text, other flows fail with no content.
        if (dataIndication == 0) {
            resultMsg.setMsgContent((int) status);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, resultMsg);
        } else {
            if (flowManager.runningFlow.type == FlowType.SET_ADAPTIVE_EQ_DETECTION_STATUS) {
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

    public final void doGetRunningOtaInfo(@NonNull final FlowRequest flowRequest) {
        logger.d(logTag, "function = doGetRunningOTAInfo-begin");

        // Only earbuds need a partner; a headset reports the current FOTA status directly.
        if (flowManager.deviceType == DeviceType.EARBUDS && !partnerExisting) {
            String errorText = "Partner is not found.";
            cancelFlow(flowRequest, errorText);
            logger.d(logTag, "error = doGetRunningOTAInfo: " + errorText);
        } else {
            LorvevelOTAInfo otaInfo = new LorvevelOTAInfo();
            otaInfo.setFotaStatus(flowManager.fotaStatus);

            LorvevelOTAInfoMsg msg = new LorvevelOTAInfoMsg(otaInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }

        logger.d(logTag, "function = doGetRunningOTAInfo-end");
    }

    @Override
    public final void onAdaptiveEqOutOfEarDetectionStatus(@NonNull final DeviceRole deviceRole,
                                                          final byte detectionStatus) {

        logger.d(logTag, "notifyAdaptiveEqOutOfEarDetectionStatus");

        if (flowManager.runningFlow == null) {
            logger.d(logTag, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS);

        // a set request is answered once the partner reports, a get request at once
        boolean notifyResult = false;
        FlowType flowType = flowManager.runningFlow.type;
        if (flowType == FlowType.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            notifyResult = deviceRole == DeviceRole.PARTNER;
        } else if (flowType == FlowType.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            notifyResult = true;
        }
        // Flow types other than the get and set requests get no result.
        if (notifyResult) {
            resultMsg.setMsgContent((int) detectionStatus);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, resultMsg);
        }
    }

    public final void doGetSealingStatus(@NonNull final FlowRequest flowRequest) {
        logger.d(logTag, "function = doGetSealingStatus-begin");

        // The partner check runs before the headset check, so a headset without a partner is
        // cancelled with the earbuds message.
        if (!partnerExisting) {
            String errorText = "Please check both of earbuds exist.";
            logger.d(logTag, "error = doGetSealingStatus: " + errorText);
            cancelFlow(flowRequest, errorText);
            return;
        }
        if (flowManager.deviceType == DeviceType.HEADSET) {
            String errorText = "Headset doesn't support getSealingStatus. Please use Earbuds instead.";
            logger.d(logTag, "error = doGetSealingStatus: " + errorText);
            cancelFlow(flowRequest, errorText);
            return;
        }
        ancHandler.getSealingStatus();

        logger.d(logTag, "function = doGetSealingStatus-end");
    }

    /**
     * Collects the header and coefficient packets of each earbud and reports the
     * computed response once the last expected packet has arrived.
     */
    @Override
    public final void onFullAdaptiveAncPerformanceData(@NonNull final DeviceRole deviceRole,
                                                       final byte packetIndex,
                                                       @NonNull final byte[] coef) {

        logger.d(logTag, "notifyFullAdaptiveAncPerformanceData");

        // Requires a running flow whose params hold KEY_FULL_ADAPTIVE_ANC_INDEX and PARTNER_EXIST;
        // both are unboxed directly, so a missing key throws before any packet is stored.
        int adaptiveAncIndex = (Integer) flowManager.runningFlow.params
                .get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        boolean isBothMode = (Boolean) flowManager.runningFlow.params.get("PARTNER_EXIST");

        // UI ordinals ANC1 to ANC4 become filter slots 0 to 3; any other ordinal is used unchanged
        // as the slot.
        if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_0;
        } else if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_1;
        } else if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_2;
        } else if (adaptiveAncIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            adaptiveAncIndex = ANC_FILTER_3;
        }

        if (deviceRole == DeviceRole.AGENT) {
            // The header for slot n starts at 7 + 103 * n, so slot 2 reads bytes 213 to 312 of
            // packet 0; a shorter packet is padded with zeros by copyOfRange.
            final int startIndexOfCoef = COEF_HEADER_SCAN_START
                    + (COEFS_PER_ANC_FILTER * adaptiveAncIndex);

            if (packetIndex == 0x00) {
                agentFullAncHeader = Arrays.copyOfRange(coef, startIndexOfCoef,
                        startIndexOfCoef + COEF_HEADER_SIZE);
                return;
            } else if (packetIndex == 0x01) {
                final byte[] source = Arrays.copyOfRange(coef, COEF_SOURCE_OFFSET,
                        COEF_SOURCE_OFFSET + COEF_CHUNK_SIZE);
                // Packet 1 fills bytes 0 to 639 of the 1200-byte buffer from packet bytes 4 to
                // 643.
                System.arraycopy(source, 0, agentFullAncData, 0, COEF_CHUNK_SIZE);
                return;
            } else if (packetIndex == 0x02) {
                final byte[] source = Arrays.copyOfRange(coef, COEF_SOURCE_OFFSET,
                        COEF_SOURCE_OFFSET + COEF_CHUNK_SIZE);
                // Packet 2 is copied as 640 bytes, but only its first 560 land in bytes 640 to
                // 1199, so the buffer is exactly full after it.
                System.arraycopy(source, 0, agentFullAncData, COEF_CHUNK_SIZE, COEF_TAIL_SIZE);

                // With both earbuds, the agent's last packet does not finish the request; only the
                // partner's packet 2 does, and it uses whatever the agent buffers hold at that
                // moment.
                if (isBothMode) {
                    return;
                }
            } else {
                return;
            }
        } else if (deviceRole == DeviceRole.PARTNER) {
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

        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE);

        // The header and data buffers keep their contents between requests, so a packet that never
        // arrives leaves data from an earlier request in the computation.
        final byte[] agentHeaderContent = agentFullAncHeader;
        final double[] agentFullAncContent = new double[MAX_COEF_BIQUADS];
        double[] agentFullAncFilterL;
        double[] agentFullAncFilterR;
        double[] agentFullAncFilterES;
        // Each of the 300 values takes 4 bytes (300 * 4 = 1200), passed to bytesToFloat highest
        // index first, e.g. value 2 from bytes 11, 10, 9, 8.
        for (int i = 0; i < MAX_COEF_BIQUADS; i++) {
            agentFullAncContent[i] = ByteUtils.bytesToFloat(
                    agentFullAncData[4 * i + 3],
                    agentFullAncData[4 * i + 2],
                    agentFullAncData[4 * i + 1],
                    agentFullAncData[4 * i + 0]);
        }

        // The agent and partner calls must pass the same constant; outputs hold the ES, R and L
        // arrays at indices 0, 1 and 2.
        Object[] outputs = NativeAnc158x.getParallelFFResponse(agentHeaderContent,
                agentFullAncContent,
                1.566751070108149);

        LorvevelFullAdaptiveAncPerformanceInfo info;
        Object[] partnerOutputs = null;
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

            // The first three arrays of the result always describe the left earbud and the last
            // three the right, so a right-hand agent's outputs go into the second triple and the
            // variable names follow the slot, not the device.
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
            // A single right-hand agent fills only the second triple; the first stays null.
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

}
