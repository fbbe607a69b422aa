/*
 * Exposes the device-control API for a 1568 device made of an agent earbud or headset and an
 * optional partner, translating each API call into stage requests and turning asynchronous replies
 * back into listener results. Each public API method packs its arguments into a FlowRequest with a
 * command, a message id and a parameter map and hands it to the shared DeviceManager; executeFlow
 * later runs that request by queuing stages on an MmiManager, an AudioSettingsController or an
 * AncManager, all built on the same host. Those managers call the listener methods here, which
 * read the running flow, combine agent and partner replies, cache state in fields and
 * GestureStore, and end the flow through updateResult, notifyFail or notifyCancel. Notifications
 * that arrive outside a request are pushed through updateGlobalResult instead.
 */
package app.lorvevel.control;

import android.util.Log;

import com.lorvevel.libNativeAnc1568.NativeAnc1568;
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
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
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
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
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
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import anc.command.AncInfoQueryCommand;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import app.lorvevel.dispatch.LorvevelCallbackTask;
import ancdata.AncCallback;
import ancdata.AncFilterConstants;
import ancmodel.AdaptiveAncStatus;
import ancdata.EnvironmentDetectionData;
import audiosettings.AudioSettingsController;
import audiosettings.AudioSettingsListener;
import app.gesture.GestureEntry;
import lorvevel.host.AbstractHost;
import gesture.GestureStore;
import link.BleDeviceInfo;
import link.ClassicLink;
import app.mmi.MmiListener;
import app.mmi.MmiManager;
import app.mmi2.FindMeCommand;
import app.mmi2.MmiStageSetDeviceName;
import app.mmi2.MmiStageWriteFullKey;
import app.mmi.api.LorvevelMmiMgrApi;
import role.DeviceRole2;
import app.mmi3.MmiStageGetDataBlock;
import app.mmi3.MmiStageSetAudioParam;
import app.mmi3.MmiStageSetSetting;
import util.ByteUtils;

/**
 * One instance is at once the API object and the ProtocolListener, MmiListener and
 * AudioSettingsListener; the constructor registers it with each of the three managers, so replies
 * from any of them land in the callbacks below and read and write the same fields.
 */
public final class Ab1568DeviceControl extends BaseDeviceControl implements LorvevelDeviceControl, ProtocolListener, MmiListener, AudioSettingsListener {
    /**
     * Besides tagging log lines, this string is the key under which the instance registers itself
     * with the three managers.
     */
    public final String TAG = "AB1568DeviceControl";

    public final LorvevelLogger mLogger;
    /**
     * Channel and behaviour of the last find-me request the device acknowledged; OnRespSuccess
     * writes them from the running flow's parameters and GET_FIND_MY_BUDS answers from them
     * without contacting the device, so both read 0 until a set succeeds.
     */
    public volatile int mDeviceChannel;
    public volatile int mBehavior;
    /**
     * Set by notifyAgentIsRight; decides which gesture-id parity belongs to the partner, and
     * whether sealing and environment values from the agent are reported as the right or the left
     * side.
     */
    public volatile boolean mIsAgentRight;
    /**
     * Written by notifyPartnerIsExisting and by updateGlobalResult for a TWS_STATUS push, each
     * time mirrored into DeviceManager.isScanning; executeFlow reads it when a request starts to
     * decide whether partner stages are queued and whether callbacks must wait for a partner reply
     * before reporting.
     */
    public volatile boolean mIsPartnerExisting;
    /**
     * Cleared when SET_MULTI_AI_STATUS is queued and set by notifyReloadNv when the partner's
     * reload succeeds; with a partner present, the agent's reload is reported as success only if
     * this is already true.
     */
    public volatile boolean mIsPartnerPutVa;
    /**
     * Index requested by the last SET_MULTI_AI_STATUS, echoed back as the result once both sides
     * have reloaded their settings.
     */
    public volatile int mMultiAIIndex;
    /**
     * Index the agent reported in notifyGetVaIndex, kept so the partner's later report can be
     * compared against it.
     */
    public volatile int mVaIndex;
    /**
     * Last on/off state from onSidetoneState, combined with the level in notifySidetoneLevel
     * because the two arrive as separate replies.
     */
    public boolean mIsSidetoneOn;
    /**
     * Return value of terminateAncUserTrigger, stored by stopAncUserTrigger before its flow is
     * added, and read when STOP_ANC_USER_TRIGGER runs.
     */
    public boolean mIsAncUserTriggerRunning;
    /**
     * Single cached ANC state: SET_ANC_SETTINGS and the ANC callbacks mutate it in place, and
     * every ANC status result wraps this same object rather than a new one.
     */
    public final LorvevelAncSettings mAncSetting;
    /**
     * Replaced with a fresh object when GET_EAR_CANAL_COMPENSATION_STATUS runs;
     * SET_EAR_CANAL_COMPENSATION_STATUS reuses whatever that object holds, so filter values from
     * the last get carry over into a set.
     */
    public LorvevelEarCanalCompensationInfo mEarCanalCompensationStatus;

    /**
     * Owner of runningFlow, flowLock, the flow queue and device-wide values such as deviceType,
     * fotaStatus and isScanning that this class reads and writes.
     */
    public final DeviceManager mDevice_1568;
    public final LorvevelDevice mAgent;
    /**
     * Holds the partner's role, MAC, version, name, channel and battery as replies arrive; it
     * exists even when no partner is connected.
     */
    public final LorvevelDevice mPartner;
    /**
     * Mmi stage manager used for device info, gestures, multi-AI, battery, find-me, sealing,
     * device name and ANC filter and gain requests.
     */
    public final MmiManager mDeviceManager;
    /**
     * Audio settings controller used for auto power-off, touch, sidetone, share mode, auto
     * play/pause, game audio values and advanced passthrough, and for the NV read stage of
     * SET_ANC_SETTINGS.
     */
    public final AudioSettingsController mMmiStage;
    /**
     * ANC manager used for environment detection, ear canal compensation and the ANC user trigger
     * flows.
     */
    public final AncManager ancManager;

    /**
     * Takes the agent device and transport from the connector, looks up the host for the agent's
     * target address, and builds the three managers on that one host, each with this instance as
     * listener; no request is sent here.
     */
    public Ab1568DeviceControl(DeviceManager device_1568, DeviceConnector connector) {
        mLogger = LorvevelLogger.getInstance();
        mDeviceChannel = 0;
        mBehavior = 0;
        mIsAgentRight = false;
        mIsPartnerExisting = false;
        mIsPartnerPutVa = false;
        mMultiAIIndex = 0;
        mVaIndex = 0;
        mIsSidetoneOn = false;
        mIsAncUserTriggerRunning = false;
        mAncSetting = new LorvevelAncSettings();
        mEarCanalCompensationStatus = new LorvevelEarCanalCompensationInfo();
        mDevice_1568 = device_1568;

        mAgent = connector.device;

        String address = mAgent.getTargetAddr();
        AbstractHost dr1568 = connector.transport.getHost(address);

        mPartner = new LorvevelDevice();
        // The partner gets the agent's preferred protocol; its MAC and role are filled in later by
        // GET_DEVICE_INFO.
        mPartner.setPreferredProtocol(mAgent.getPreferredProtocol());

        if (mAgent.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || mAgent.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            BleDeviceInfo dut = new BleDeviceInfo(mAgent.getTargetAddr());
            dut.relatedMac = mAgent.getRelatedDeviceMAC();
        } else {
            new ClassicLink(mAgent.getTargetAddr());
        }

        mDeviceManager = new MmiManager(dr1568);
        mDeviceManager.addListener(TAG, this);
        // Stage flags are set right after registration, before any flow can run; what they change
        // lives inside the managers.
        mDeviceManager.stageStarted = true;

        mMmiStage = new AudioSettingsController(dr1568);
        mMmiStage.addListener(TAG, this);
        mMmiStage.stopRetry = true;

        ancManager = new AncManager(dr1568);
        ancManager.addListener(TAG, this);
        ancManager.stopRetry = true;
    }

    /**
     * Converts a device filter code to the ordinal of the matching UI_ANC_FILTER entry, e.g. 10
     * gives PassThrough2's ordinal; codes 5 to 7 and every unlisted code give 0, unlike
     * currentAncFilterIndex, which also maps 5 to 7 to the hybrid entries.
     */
    public static int uiFilterFromIndex(int filterIndex) {
        return switch (filterIndex) {
            case 0 -> LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
            case 1 -> LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
            case 2 -> LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
            case 3 -> LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
            case 4 -> LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
            case 9 -> LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
            case 10 -> LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
            case 11 -> LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
            default -> 0;
        };
    }

    @Override
    public final boolean executeFlow(FlowRequest flowObj) {
        mLogger.d(TAG, "function = execFlow");
        mLogger.d(TAG, "execFlow: " + flowObj.type);
        // isCompleted is reused to record whether a partner existed when the request started;
        // GET_BATTERY_INFO and onBattery read it to know whether a partner battery reply will
        // follow.
        flowObj.isCompleted = mIsPartnerExisting;
        mLogger.d(TAG, "variable = " + new Gson().toJson(flowObj));

        double gain;
        int filter;
        int mode;
        boolean saveOrNot;
        boolean enableOrNot;
        int status;
        int value;

        // Cases are keyed on the command the API method stored; the parameter keys read in each
        // case must match the keys that method put into the map, or the unboxing casts fail.
        switch (flowObj.type) {
            // Queues the agent's stages and, with a partner present, the partner's as well;
            // notifyFwVersion, notifyDeviceName and notifyFwInfo fill in the devices, and
            // notifyFwInfo reports once the last expected side has answered.
            case GET_DEVICE_INFO:
                mLogger.d(TAG, "function = doGetDeviceInfo-begin");
                mDeviceManager.queueStageZero();
                mDeviceManager.queueRoleStages(DeviceRole2.AGENT);
                mAgent.setDeviceMAC(mAgent.getTargetAddr());
                mDeviceManager.queueRoleId(DeviceRole2.AGENT);
                mDeviceManager.queueRoleInit(DeviceRole2.AGENT);

                if (mIsPartnerExisting) {
                    mDeviceManager.queueRoleStages(DeviceRole2.PARTNER);
                    mDeviceManager.queueRoleId(DeviceRole2.PARTNER);
                    mDeviceManager.queueRoleInit(DeviceRole2.PARTNER);
                    mAgent.setRole(DeviceRole.TWS_MASTER);
                    mAgent.setConnectable(true);
                    // The partner is given the agent's target address as its MAC, since only the
                    // agent's address is known here.
                    mPartner.setDeviceMAC(mAgent.getTargetAddr());
                    mPartner.setRole(DeviceRole.TWS_SLAVE);
                    mPartner.setConnectable(false);
                } else {
                    mAgent.setRole(DeviceRole.MASTER);
                    mAgent.setConnectable(true);
                }

                mLogger.d(TAG, "function = doGetDeviceInfo-end");
                break;

            // The replies arrive in two parts: onAncStatus caches filter, gain and mode in
            // mAncSetting, then onPassThruGain stores the passthrough gain and reports the whole
            // setting.
            case GET_ANC_SETTINGS:
                mLogger.d(TAG, "function = doGetAncSettings-begin");
                mDeviceManager.queueStageTwo();
                mDeviceManager.queueStageFive();
                mLogger.d(TAG, "function = doGetAncSettings-end");
                break;

            // Takes filter as a UI_ANC_FILTER ordinal, gain as a fraction (0.5 means 50), a save
            // flag, a filter mode and a sync mode, and maps the UI filter to the device filter
            // code sent to the earbuds.
            case SET_ANC_SETTINGS: {
                mLogger.d(TAG, "function = doSetAncSettings-begin");
                filter = (int) flowObj.params.get("ANC_PASSTHRU_FILTER");
                gain = (double) flowObj.params.get("ANC_PASSTHRU_GAIN");
                saveOrNot = (boolean) flowObj.params.get("ANC_SAVE_OR_NOT");
                mode = (int) flowObj.params.get("ANC_FILTER_MODE");
                int syncMode = (int) flowObj.params.get("ANC_SYNC_MODE");

                // Save flag and mode are stored first because notifySetAncPassThruGain reads the
                // save flag later to decide whether it reports the result.
                mAncSetting.setSaveOrNot(saveOrNot);
                mAncSetting.setAncMode(mode);

                // Starts from the cached gains so that only the gain of the chosen kind changes;
                // picking ANC2 with gain 0.7 updates the ANC gain and keeps the cached passthrough
                // gain.
                double ancGain = mAncSetting.getAncGain();
                double passThruGain = mAncSetting.getPassthruGain();
                int ancPassThruFilter = 0;

                // filter must be a valid ordinal of UI_ANC_FILTER; an index outside the enum
                // throws ArrayIndexOutOfBoundsException here, before anything is queued.
                switch (LorvevelAncSettings.UI_ANC_FILTER.values()[filter]) {
                    case ANC1: {
                        ancGain = gain;
                        ancPassThruFilter = 1;
                        break;
                    }
                    case ANC2: {
                        ancGain = gain;
                        ancPassThruFilter = 2;
                        break;
                    }
                    case ANC3: {
                        ancGain = gain;
                        ancPassThruFilter = 3;
                        break;
                    }
                    case ANC4: {
                        ancGain = gain;
                        ancPassThruFilter = 4;
                        break;
                    }
                    case PassThrough1: {
                        passThruGain = gain;
                        ancPassThruFilter = 9;
                        break;
                    }
                    case PassThrough2: {
                        passThruGain = gain;
                        ancPassThruFilter = 10;
                        break;
                    }
                    case PassThrough3: {
                        passThruGain = gain;
                        ancPassThruFilter = 11;
                        break;
                    }
                    // The hybrid passthrough entries map to device codes 5 to 7 and share the
                    // passthrough gain with codes 9 to 11.
                    case HybridPassThrough1: {
                        passThruGain = gain;
                        ancPassThruFilter = 5;
                        break;
                    }
                    case HybridPassThrough2: {
                        passThruGain = gain;
                        ancPassThruFilter = 6;
                        break;
                    }
                    case HybridPassThrough3: {
                        passThruGain = gain;
                        ancPassThruFilter = 7;
                        break;
                    }
                    // OFF and any entry not listed leave the code at 0, which routes the request
                    // to the sync-mode-only branch below.
                    default:
                        break;
                }

                // Both gains, the device code, and the raw UI filter and gain are written back
                // into the shared cache, so later reports and the NV image use these values.
                mAncSetting.setAncGain(ancGain);
                mAncSetting.setPassthruGain(passThruGain);
                mAncSetting.setAncPassthruFilter(ancPassThruFilter);
                mAncSetting.setGain(gain);
                mAncSetting.setFilter(filter);

                // -1 means no sync mode was given and is passed on unchanged
                if (syncMode != -1)
                    syncMode = (byte) syncMode;

                // Code 0 sends only the sync-mode stage; onAncTurnOff reports this case, and only
                // when the requested UI filter was 0.
                if (ancPassThruFilter == 0) {
                    mDeviceManager.queueStageByte((byte) syncMode);
                } else {
                    // When saving, the NV read stage is queued on the audio controller ahead of
                    // the filter and gain requests; it and the later write use the same key
                    // 0xE1E0.
                    if (saveOrNot) {
                        mLogger.d(TAG, "function = readAncNV");
                        AudioSettingsController controller = mMmiStage;
                        ConcurrentLinkedQueue commandQueue = controller.commandQueue;
                        MmiStageGetDataBlock readNvStage = new MmiStageGetDataBlock(controller);
                        readNvStage.argument = 0xE1E0;
                        readNvStage.name = "MmiStageReadAncNv1568";
                        commandQueue.offer(readNvStage);
                        controller.processQueue();
                    }

                    // Filter code, mode and sync mode go out as single bytes; the gain follows as
                    // a separate short request.
                    mDeviceManager.queueRequest((byte) ancPassThruFilter, (byte) mode, (byte) syncMode);
                    // The gain travels as hundredths truncated to a short, e.g. 0.75 becomes 75
                    // and 1.234 becomes 123.
                    mDeviceManager.queueShortRequest((short) (gain * 100), (byte) syncMode, false);

                    // With saving on, the result comes from OnRespSuccess when the
                    // MmiStageWriteFullKey stage succeeds, since notifySetAncPassThruGain stays
                    // silent while the save flag is set.
                    if (saveOrNot) {
                        mLogger.d(TAG, "function = saveAncSettingToNv");
                        // Layout of the 12-byte image: byte 0 on/off flag, byte 1 filter code,
                        // bytes 2 and 3 left zero, bytes 4-5 ANC gain in hundredths, bytes 6-7
                        // passthrough gain in hundredths, bytes 8-11 the filter mode as an int.
                        byte[] data = new byte[12];
                        LorvevelAncSettings AncSettings = mAncSetting;
                        int ANC_PassThru_Filter = AncSettings.getAncPassthruFilter();
                        double ANC_Gain = AncSettings.getAncGain();
                        double ANC_Gain_PassThru = AncSettings.getPassthruGain();
                        int ANC_Filter_Mode = AncSettings.getAncMode();

                        // In this branch the cached filter code was just set to a non-zero value,
                        // so byte 0 is 1 here.
                        if (ANC_PassThru_Filter != 0)
                            data[0] = 1;
                        else
                            data[0] = 0;

                        data[1] = (byte) ANC_PassThru_Filter;
                        // Gains are converted with the same hundredths rule as the live request,
                        // e.g. ANC gain 0.5 is stored as the short 50.
                        byte[] ANC_Gain_Bytes = ByteUtils.shortToBytes((short) (ANC_Gain * 100));
                        data[4] = ANC_Gain_Bytes[0];
                        data[5] = ANC_Gain_Bytes[1];
                        byte[] ANC_Gain_PassThru_Bytes = ByteUtils.shortToBytes((short) (ANC_Gain_PassThru * 100));
                        data[6] = ANC_Gain_PassThru_Bytes[0];
                        data[7] = ANC_Gain_PassThru_Bytes[1];
                        byte[] ANC_Filter_Mode_Bytes = ByteUtils.intToBytes(ANC_Filter_Mode);
                        data[8] = ANC_Filter_Mode_Bytes[0];
                        data[9] = ANC_Filter_Mode_Bytes[1];
                        data[10] = ANC_Filter_Mode_Bytes[2];
                        data[11] = ANC_Filter_Mode_Bytes[3];
                        // The write goes to the partner as well when one was present at the start
                        // of the request.
                        mDeviceManager.queueCustomData(data, mIsPartnerExisting, 0xE1E0);
                    }
                    mLogger.d(TAG, "function = doSetAncSettings-end");
                }
                break;
            }

            // Queues query code 1 on the audio controller; notifyAutoPowerOffStatus converts the
            // reply from seconds back to minutes.
            case GET_AUTO_POWER_OFF_STATUS:
                mLogger.d(TAG, "function = doGetAutoPowerOffStatus-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 1, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetAutoPowerOffStatus-end");
                break;

            case SET_AUTO_POWER_OFF_STATUS: {
                mLogger.d(TAG, "function = doSetAutoPowerOffStatus-begin");
                int interval = (int) flowObj.params.get("AUTO_POWER_OFF_INTERVAL");
                // The API takes minutes and the device seconds, so 5 becomes 300; zero or a
                // negative value turns auto power-off off.
                interval = interval * 60;
                enableOrNot = interval > 0;
                mMmiStage.setAutoPowerOff(interval, enableOrNot);
                mLogger.d(TAG, "function = doSetAutoPowerOffStatus-end");
                break;
            }

            // Saved gestures are cleared before the query so that the replies rebuild the list;
            // notifyGetKeyMap then answers from it.
            case GET_GESTURE_STATUS:
                mLogger.d(TAG, "function = doGetGestureStatus-begin");
                GestureStore.savedGestures.clear();
                mLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
                mDeviceManager.queueStageFour(mIsPartnerExisting);
                mLogger.d(TAG, "function = doGetGestureStatus-end");
                break;

            // Builds the list to write from the requested gestures plus every saved gesture the
            // request does not mention, then queues the write; notifyReloadNv reports and, on
            // success, makes that list the saved one.
            case SET_GESTURE_STATUS: {
                mLogger.d(TAG, "function = doSetGestureStatus-begin");
                int gestureIndex;
                List<LorvevelGestureSettings> gestureSet = (List<LorvevelGestureSettings>) flowObj.params.get("GESTURELIST");

                mLogger.d(TAG, "state = From API: gesture info: " + gestureEntryListToString(toGestureInfoList(gestureSet)));
                mLogger.d(TAG, "state = Got Before: gesture info: " + gestureEntryListToString(GestureStore.savedGestures));

                // The pending list starts as the request's entries in request order; unchanged
                // saved entries are appended below.
                GestureStore.pendingGestures = toGestureInfoList(gestureSet);

                if (!mIsPartnerExisting) {
                    // Gestures of the side whose earbud is missing cannot be set
                    int partnerParity = mIsAgentRight ? 1 : 0;
                    // A gesture belongs to the partner when its id has the partner's parity; with
                    // the agent on the right the partner's parity is 1, so id 3 is the partner's
                    // and id 2 the agent's.
                    boolean isGestureForPartner = false;
                    for (int i = 0; i < GestureStore.pendingGestures.size(); i++) {
                        if (GestureStore.pendingGestures.get(i).gestureId % 2 == partnerParity) {
                            isGestureForPartner = true;
                            break;
                        }
                    }

                    // The request is refused as a whole when it touches the missing side, before
                    // anything is queued.
                    if (isGestureForPartner) {
                        mLogger.d(TAG, "error = SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
                        notifyCancel(flowObj, "SetGestureInfo to partner; but partner does not exist.");
                        return true;
                    }
                }

                // Keeps saved gestures whose id the request does not contain; with saved {1:a,
                // 2:b} and request {2:c} the pending list becomes {2:c, 1:a}, and an id listed
                // twice in the request is still matched once.
                for (int i = 0; i < GestureStore.savedGestures.size(); i++) {
                    gestureIndex = 0;
                    for (int j = 0; j < gestureSet.size(); j++) {
                        if (gestureSet.get(j).getGestureId() == GestureStore.savedGestures.get(i).gestureId)
                            gestureIndex++;
                    }

                    if (gestureIndex == 0)
                        GestureStore.pendingGestures.add(GestureStore.savedGestures.get(i));
                }
                mLogger.d(TAG, "state = To set after Combined: gesture info: " + gestureEntryListToString(GestureStore.pendingGestures));
                mLogger.d(TAG, "state = mIsPartnerExisting: " + mIsPartnerExisting);
                // The write goes to both sides when a partner is present; notifyReloadNv waits for
                // the partner's reload in that case.
                mDeviceManager.queueDualRequest(mIsPartnerExisting);
                mLogger.d(TAG, "function = doSetGestureStatus-end");
                break;
            }

            // RESET_GESTURE 255 clears the whole pending list, 253 drops odd gesture ids, 254
            // drops even ids, and any other value also drops odd ids because only 254 selects the
            // even side.
            case RESET_GESTURE_STATUS: {
                mLogger.d(TAG, "function = doResetGestureStatus-begin");
                int gestureIndex = 0;
                int resetGestureId = (int) flowObj.params.get("RESET_GESTURE");

                // The list is cleared in place; after notifyReloadNv both GestureStore fields can
                // name the same list, so the saved gestures are emptied too.
                if (resetGestureId == 255) {
                    GestureStore.pendingGestures.clear();
                } else {
                    mLogger.d(TAG, "variable = mIsAgentRight: " + mIsAgentRight);

                    boolean isAgent = mIsAgentRight;
                    // Without a partner, 253 is refused when the agent is right (odd ids are then
                    // the partner's) and 254 when the agent is left (even ids are then the
                    // partner's).
                    if ((!mIsPartnerExisting && isAgent && (resetGestureId == 253)) || (!mIsPartnerExisting && !isAgent && (resetGestureId == 254))) {
                        mLogger.d(TAG, "error = flowObj: ResetGestureInfo to partner; but partner does not exist.");
                        notifyCancel(flowObj, "ResetGestureInfo to partner; but partner does not exist.");
                        return true;
                    }

                    boolean resetGesture = resetGestureId != 254;
                    mLogger.d(TAG, "variable = Reset gesture ID: " + resetGestureId);
                    mLogger.d(TAG, "variable = Got Before: gesture info: " + gestureEntryListToString(GestureStore.savedGestures));

                    ArrayList<GestureEntry> newList = new ArrayList<>();

                    // Keeps only saved entries of the other parity; with saved ids {1,2,3} and 254
                    // the new list is {1,3}.
                    while (gestureIndex < GestureStore.savedGestures.size()) {
                        if ((GestureStore.savedGestures.get(gestureIndex).gestureId % 2) != (resetGesture ? (1) : (0)))
                            newList.add(GestureStore.savedGestures.get(gestureIndex));
                        gestureIndex++;
                    }

                    GestureStore.pendingGestures = newList;
                }

                mLogger.d(TAG, "variable = To set after Combined: gesture info: " + gestureEntryListToString(GestureStore.pendingGestures));
                mLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
                mDeviceManager.queueDualRequest(mIsPartnerExisting);
                mLogger.d(TAG, "function = doResetGestureStatus-end");
                break;
            }

            // Queues two stages; notifyPartnerIsExisting stores the answer and reports it for this
            // request.
            case GET_TWS_CONNECT_STATUS:
                mLogger.d(TAG, "function = doGetTwsConnectStatus-begin");
                mDeviceManager.queueStageZero();
                mDeviceManager.queueStageOne();
                mLogger.d(TAG, "function = doGetTwsConnectStatus-end");
                break;

            // A pair of earbuds needs both sides to compare their settings, so it is refused
            // without a partner; a headset goes ahead alone. notifyGetVaIndex reports the result.
            case GET_MULTI_AI_STATUS:
                mLogger.d(TAG, "function = doGetMultiAiStatus-begin");

                if (mDevice_1568.deviceType == DeviceType.EARBUDS && !mIsPartnerExisting) {
                    notifyCancel(flowObj, "Partner is not found.");
                    mLogger.d(TAG, "error = doGetMultiAiStatus: Partner is not found.");
                } else {
                    mDeviceManager.queueStageSix(mIsPartnerExisting);
                }

                mLogger.d(TAG, "function = doGetMultiAiStatus-end");
                break;

            case SET_MULTI_AI_STATUS:
                mLogger.d(TAG, "function = doSetMultiAiStatus-begin");
                // The index is stored before the partner check so that notifyReloadNv can echo it
                // back once both sides have reloaded.
                mMultiAIIndex = (int) flowObj.params.get("MULTIAI");
                mLogger.d(TAG, "variable = Ai index: " + mMultiAIIndex);

                if (mDevice_1568.deviceType == DeviceType.EARBUDS && !mIsPartnerExisting) {
                    notifyCancel(flowObj, "Partner is not found.");
                    mLogger.d(TAG, "error = doSetMultiAiStatus: Partner is not found.");
                } else {
                    // The partner flag is cleared before the request is queued so that a reload
                    // from an earlier request cannot satisfy the agent's check in notifyReloadNv.
                    mIsPartnerPutVa = false;
                    mDeviceManager.queueByteRequest((byte) mMultiAIIndex, mIsPartnerExisting);
                }

                mLogger.d(TAG, "function = doSetMultiAiStatus-end");
                break;

            // Answered at once from the cached find-me values without contacting the device.
            case GET_FIND_MY_BUDS: {
                mLogger.d(TAG, "function = doGetFindMyBuds-begin");
                LorvevelMyBudsInfo info = new LorvevelMyBudsInfo();
                info.setTargetDeviceChannel(mDeviceChannel);
                info.setBehavior(mBehavior);

                LorvevelBaseMsg result = new LorvevelMyBudsMsg(info);
                result.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);

                mLogger.d(TAG, "function = doGetFindMyBuds-end");
                break;
            }

            // Converts the API channel and behaviour to three device flags; the cached values are
            // updated only after the device acknowledges the FindMeCommand stage in OnRespSuccess.
            case SET_FIND_MY_BUDS: {
                mLogger.d(TAG, "function = doSetFindMyBuds-begin");
                int deviceChannel = (int) flowObj.params.get("DEVICE_CHANNEL");
                int behavior = (int) flowObj.params.get("BEHAVIOR");

                // Map the API channel and behavior to the device's find-me flags
                int rightOrLeftOrBoth;
                switch (deviceChannel) {
                    case 0:
                        rightOrLeftOrBoth = 2;
                        break;

                    case 1:
                        rightOrLeftOrBoth = 1;
                        break;

                    case 3:
                        rightOrLeftOrBoth = 2;
                        break;

                    default:
                        rightOrLeftOrBoth = 0;
                        break;
                }

                // Behaviour 1 sets only playOrStop, 2 only warningOrNot, 3 both; any other value
                // leaves both 0.
                int playOrStop = 0;
                int warningOrNot = 0;
                switch (behavior) {
                    case 1:
                        playOrStop = 1;
                        break;

                    case 2:
                        warningOrNot = 1;
                        break;

                    case 3:
                        playOrStop = 1;
                        warningOrNot = 1;
                        break;

                    default:
                        break;
                }

                // Arguments go in the order warning flag, play flag, side flag; e.g. channel 1
                // with behaviour 3 sends 1, 1, 1.
                mDeviceManager.queueGetRequest((byte) warningOrNot, (byte) playOrStop, (byte) rightOrLeftOrBoth);
                mLogger.d(TAG, "function = doSetFindMyBuds-end");
                break;
            }

            // The partner check runs first, so a headset without a partner is refused with the
            // partner message; notifyLeakageDetectionStatus reports success.
            case GET_SEALING_STATUS:
                mLogger.d(TAG, "function = doGetSealingStatus-begin");

                if (!mIsPartnerExisting) {
                    mLogger.d(TAG, "error = doGetSealingStatus: Please check both of earbuds exist.");
                    notifyCancel(flowObj, "Please check both of earbuds exist.");
                    break;
                }
                if (mDevice_1568.deviceType == DeviceType.HEADSET) {
                    mLogger.d(TAG, "error = doGetSealingStatus: Headset doesn't support getSealingStatus. Please use Earbuds instead.");
                    notifyCancel(flowObj, "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
                    break;
                }
                mDeviceManager.queueRequestTen();

                mLogger.d(TAG, "function = doGetSealingStatus-end");
                break;

            // Status 1 maps to false and 2 to true, the same 1/2 encoding notifyGameModeState and
            // onGameModeStateChanged report back; any other value queues nothing.
            case SET_SMART_SWITCH_STATUS:
                mLogger.d(TAG, "function = doSetSmartSwitchStatus-begin");
                status = (int) flowObj.params.get("SMART_SWITCH_STATUS");

                if (status == 1)
                    mDeviceManager.queueFlagRequest(false);
                else if (status == 2)
                    mDeviceManager.queueFlagRequest(true);

                mLogger.d(TAG, "function = doSetSmartSwitchStatus-end");
                break;

            // Read back through notifyGameModeState, which adds 1 to the device byte.
            case GET_SMART_SWITCH_STATUS:
                mLogger.d(TAG, "function = doGetSmartSwitchStatus-begin");
                mDeviceManager.queueStageThree();
                mLogger.d(TAG, "function = doGetSmartSwitchStatus-end");
                break;

            // Queues query code 8; notifyTouchStatus reports success only for reply values 0 and
            // 1.
            case GET_TOUCH_STATUS:
                mLogger.d(TAG, "function = doGetTouchStatus-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 8, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetTouchStatus-end");
                break;

            case SET_TOUCH_STATUS:
                mLogger.d(TAG, "function = doSetTouchStatus-begin");
                // Only 0 and 1 queue a request; other values leave the flow without a request.
                status = (int) flowObj.params.get("TOUCH_STATUS");

                if (status == 0)
                    mMmiStage.setTouchStatus(false);
                else if (status == 1)
                    mMmiStage.setTouchStatus(true);
                mLogger.d(TAG, "function = doSetTouchStatus-end");
                break;

            // Queues query 7 and then 6; onSidetoneState only caches the on/off state and
            // notifySidetoneLevel reports using that cache, so the state reply has to arrive
            // before the level reply for the result to be current.
            case GET_SIDETONE_STATUS:
                mLogger.d(TAG, "function = doGetSidetoneStatus-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 7, mMmiStage.commandQueue);
                MessageUtils.enqueueAndNotify(mMmiStage, 6, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetSidetoneStatus-end");
                break;

            case SET_SIDETONE_STATUS: {
                mLogger.d(TAG, "function = doSetSidetoneStatus-begin");
                LorvevelSidetoneInfo SidetoneInfo = (LorvevelSidetoneInfo) flowObj.params.get("KEY_SIDETONE_INFO");
                enableOrNot = SidetoneInfo.isOn();
                AudioSettingsController controller = mMmiStage;
                // The on/off stage is queued and the queue processed before the level is sent, so
                // the two settings go out in that order.
                controller.commandQueue.offer(new MmiStageSetAudioParam(controller, enableOrNot));
                controller.processQueue();
                controller.setSidetoneLevel(SidetoneInfo.getLevel());
                mLogger.d(TAG, "function = doSetSidetoneStatus-end");
                break;
            }

            // Queues query code 5; notifyShareModeState answers this request, or pushes the state
            // when no flow is running.
            case GET_SHARE_MODE_STATE:
                mLogger.d(TAG, "function = doGetShareModeState-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 5, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetShareModeState-end");
                break;

            case SET_SHARE_MODE: {
                mLogger.d(TAG, "function = doSetShareMode-begin");
                // The parameter is unboxed as a Byte, matching the Byte map setShareMode builds;
                // notifySetShareModeStatus reports the outcome.
                byte shareModeStatus = (byte) flowObj.params.get("SHARE_MODE_ONOFF");
                AudioSettingsController controller = mMmiStage;
                controller.commandQueue.offer(new MmiStageSetAudioParam(controller, shareModeStatus));
                controller.processQueue();
                mLogger.d(TAG, "function = doSetShareMode-end");
                break;
            }

            // Queues query code 4; notifyAutoPauseStatus reports the reply.
            case GET_AUTO_PLAY_PAUSE_STATUS:
                mLogger.d(TAG, "function = doGetAutoPlayPauseStatus-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 4, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetAutoPlayPauseStatus-end");
                break;

            case SET_AUTO_PLAY_PAUSE_STATUS: {
                mLogger.d(TAG, "function = doSetAutoPlayPauseStatus-begin");
                enableOrNot = (boolean) flowObj.params.get("AUTO_PAUSE_ONOFF");
                AudioSettingsController controller = mMmiStage;
                // The boolean with selector 1 is queued on the audio controller and sent at once
                // by processQueue.
                controller.commandQueue.offer(new MmiStageSetSetting(controller, enableOrNot, 1));
                controller.processQueue();
                mLogger.d(TAG, "function = doSetAutoPlayPauseStatus-end");
                break;
            }

            // The raw bytes go out unchanged together with the expected response type;
            // notifyCustomCommandResponse returns the reply bytes as they come.
            case SEND_CUSTOM_CMD: {
                byte[] bytes = (byte[]) flowObj.params.get("SEND_CUSTOM_CMD");
                byte respCustomType = (byte) flowObj.params.get("RESP_CUSTOM_TYPE");
                mDeviceManager.sendCustomCommand(respCustomType, bytes);
                break;
            }

            // Queues query code 3; onGameMicVolume reports the raw byte.
            case GET_GAME_MIC_VOLUME:
                mLogger.d(TAG, "function = doGetGameMicVolume-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 3, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetGameMicVolume-end");
                break;

            case SET_GAME_MIC_VOLUME: {
                mLogger.d(TAG, "function = doSetGameMicVolume-begin");
                value = (int) flowObj.params.get("KEY_GAME_MIC_VOLUME");
                // Volume must lie within 0 to 100 inclusive; 101 or -1 ends the flow with a cancel
                // and sends nothing.
                if (value > 100 || value < 0) {
                    String msg = String.format("SetGameMicVolume: invalid value = %d.", value);
                    mLogger.d(TAG, "error = " + msg);
                    notifyCancel(flowObj, msg);
                    break;
                }
                AudioSettingsController controller = mMmiStage;
                controller.commandQueue.offer(new MmiStageSetAudioParam(controller, value, 1));
                controller.processQueue();
                mLogger.d(TAG, "function = doSetGameMicVolume-end");
                break;
            }

            // Queues query code 2; notifyGameChatMixRatio reports the raw byte.
            case GET_GAME_CHAT_MIX_RATIO:
                mLogger.d(TAG, "function = doGetGameChatMixRatio-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 2, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetGameChatMixRatio-end");
                break;

            case SET_GAME_CHAT_MIX_RATIO: {
                mLogger.d(TAG, "function = doSetGameChatMixRatio-begin");
                value = (int) flowObj.params.get("KEY_GAME_CHAT_MIX_RATIO");
                // The ratio must lie within 0 to 20 inclusive; the value goes out with selector 0,
                // where the mic volume uses selector 1.
                if (value > 20 || value < 0) {
                    String msg = String.format("SetGameChatMixRatio: invalid value = %d.", value);
                    mLogger.d(TAG, "error = " + msg);
                    notifyCancel(flowObj, msg);
                    break;
                }
                AudioSettingsController controller = mMmiStage;
                controller.commandQueue.offer(new MmiStageSetAudioParam(controller, value, 0));
                controller.processQueue();
                mLogger.d(TAG, "function = doSetGameChatMixRatio-end");
                break;
            }

            // Answered at once from the fota status DeviceManager holds; a pair of earbuds without
            // a partner is refused instead.
            case GET_RUNNING_OTA_INFO:
                mLogger.d(TAG, "function = doGetRunningOTAInfo-begin");
                if (mDevice_1568.deviceType == DeviceType.EARBUDS && !mIsPartnerExisting) {
                    notifyCancel(flowObj, "Partner is not found.");
                    mLogger.d(TAG, "error = doGetRunningOTAInfo: Partner is not found.");
                } else {
                    LorvevelOTAInfo FotaStatus = new LorvevelOTAInfo();
                    FotaStatus.setFotaStatus(mDevice_1568.fotaStatus);
                    LorvevelOTAInfoMsg result = new LorvevelOTAInfoMsg(FotaStatus);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
                }

                mLogger.d(TAG, "function = doGetRunningOTAInfo-end");
                break;

            // Queues query code 0; notifyAdvancedPassthroughStatus reports success only for reply
            // values 0 and 1.
            case GET_ADVANCED_PASSTHROUGH_STATUS:
                mLogger.d(TAG, "function = doGetAdvancedPassthroughStatus-begin");
                MessageUtils.enqueueAndNotify(mMmiStage, 0, mMmiStage.commandQueue);
                mLogger.d(TAG, "function = doGetAdvancedPassthroughStatus-end");
                break;

            // Only 0 and 1 send a request; other values queue nothing.
            case SET_ADVANCED_PASSTHROUGH_STATUS:
                mLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-begin");
                status = (int) flowObj.params.get("ADVANCED_PASSTHROUGH_STATUS");

                if (status == 0)
                    mMmiStage.setAdvancedPassthroughStatus(false);
                else if (status == 1)
                    mMmiStage.setAdvancedPassthroughStatus(true);
                mLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-end");
                break;

            // ANC is stopped and then query 1 is queued on the ANC manager;
            // notifyEnvironmentDetectionInfo reports the values, and onSettingAck reports only a
            // non-zero status for this request.
            case GET_ENVIRONMENT_DETECTION_INFO:
                mLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-begin");
                ancManager.stopAnc();
                ancManager.stageQueue.offer(new AncInfoQueryCommand(ancManager, 1));
                ancManager.pollStageQueue();
                mLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-end");
                break;

            // Only stopAnc is issued; onSettingAck reports the confidence on status 0 or a message
            // for statuses 1 to 4.
            case GET_ENVIRONMENT_DETECTION_STATUS:
                mLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-begin");
                ancManager.stopAnc();
                mLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-end");
                break;

            // Only 0 and 1 change the ANC state; onSettingAck reports the outcome as for the get
            // request.
            case SET_ENVIRONMENT_DETECTION_STATUS:
                mLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-begin");
                status = (int) flowObj.params.get("KEY_ENVIRONMENT_DETECTION_STATUS");

                if (status == 0)
                    ancManager.setAncState(false);
                else if (status == 1)
                    ancManager.setAncState(true);
                mLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-end");
                break;

            case GET_BATTERY_INFO:
                mLogger.d(TAG, "function = doGetBatteryInfo-begin");
                // The agent is always queried; the partner only when one existed at the start,
                // which onBattery uses to know which reply is the last.
                mDeviceManager.queueAgentRequest(DeviceRole2.AGENT.getId());

                if (flowObj.isCompleted)
                    mDeviceManager.queueAgentRequest(DeviceRole2.PARTNER.getId());

                mLogger.d(TAG, "function = doGetBatteryInfo-end");
                break;

            // A fresh status object is created so that no value from an earlier request is reused;
            // onAncStatus fills the current filter and notifyEarCanalCompensationStatus compares
            // it and reports.
            case GET_EAR_CANAL_COMPENSATION_STATUS:
                mLogger.d(TAG, "doGetEarCanalCompensationStatus-begin");
                mEarCanalCompensationStatus = new LorvevelEarCanalCompensationInfo();

                ancManager.startAnc(true);
                mLogger.d(TAG, "doGetEarCanalCompensationStatus-end");
                break;

            case SET_EAR_CANAL_COMPENSATION_STATUS: {
                mLogger.d(TAG, "doSetEarCanalCompensationStatus-begin");
                LorvevelEarCanalCompensationInfo info2 = (LorvevelEarCanalCompensationInfo) flowObj.params.get("EAR_CANAL_COMPENSATION_STATUS");

                // Only the requested on/off is copied into the cached status;
                // notifyEarCanalCompensationStatus and onAncTurnOn then finish the flow using the
                // filters already held there.
                mEarCanalCompensationStatus.setEarCanalCompensationOnOff(info2.getEarCanalCompensationOnOff());
                ancManager.startAnc(false);
                mLogger.d(TAG, "doSetEarCanalCompensationStatus-end");
                break;
            }

            // A pair of earbuds without a partner is refused; otherwise OnRespSuccess reports the
            // requested name when the MmiStageSetDeviceName stage succeeds.
            case SET_DEVICE_NAME:
                mLogger.d(TAG, "function = setDeviceName-begin");
                if (mDevice_1568.deviceType == DeviceType.EARBUDS && !mIsPartnerExisting) {
                    notifyCancel(flowObj, "Partner is not found.");
                    mLogger.d(TAG, "error = setDeviceName: Partner is not found.");
                } else {
                    String name = (String) flowObj.params.get("DEVICE_NAME");
                    mDeviceManager.queueNamedRequest(name, mIsPartnerExisting);
                }
                mLogger.d(TAG, "function = setDeviceName-end");
                break;

            case START_ANC_USER_TRIGGER: {
                mLogger.d(TAG, "doStartAncUserTrigger-begin");
                String INPUT_PATH = (String) flowObj.params.get("ANC_USER_TRIGGER_INPUT_PATH");
                String OUTPUT_PATH = (String) flowObj.params.get("ANC_USER_TRIGGER_OUTPUT_PATH");

                // Refused while the manager's stopRetry flag is set and isScanning, which this
                // class keeps equal to the partner flag, is false; the constructor sets stopRetry
                // to true.
                if (ancManager.stopRetry && !mDevice_1568.isScanning) {
                    String ERROR_MSG = "ANC user trigger init fail, please check partner is connected.";
                    mLogger.d(TAG, "StartAncUserTrigger: " + ERROR_MSG);
                    notifyCancel(flowObj, ERROR_MSG);
                    break;
                }

                // init loads the input and output paths; on failure its errorMessage is appended
                // to the cancel text.
                if (!AncFilterConstants.init(INPUT_PATH, OUTPUT_PATH)) {
                    String ERROR_MSG = "ANC user trigger init fail, " + AncFilterConstants.errorMessage;
                    mLogger.d(TAG, "StartAncUserTrigger: " + ERROR_MSG);
                    notifyCancel(flowObj, ERROR_MSG);
                    break;
                }

                int Lib_version = -1;

                try {
                    // The library version is only logged; if the native call throws, -1 is logged
                    // and the flow goes on.
                    Lib_version = NativeAnc1568.getLibVersion();
                } catch (Exception e) {
                    Log.e("b", e.getMessage());
                }

                mLogger.d(TAG, "lib_version = " + Lib_version);
                int check_file_status = -1;

                try {
                    // checkInputFile returns 1 for a parameter error and 2 for a version error; if
                    // the call throws, the status stays -1 and the trigger starts anyway.
                    check_file_status = NativeAnc1568.checkInputFile(AncFilterConstants.inputFile);
                } catch (Exception e) {
                    Log.e("b", e.getMessage());
                }

                mLogger.d(TAG, "check_file_status = " + check_file_status);

                if (check_file_status == 1) {
                    String ERROR_MSG1 = "ANC user trigger init fail, parameters error in ut_para.txt file.";
                    notifyCancel(flowObj, ERROR_MSG1);
                    break;
                }

                if (check_file_status == 2) {
                    String ERROR_MSG1 = "ANC user trigger init fail, version error in ut_para.txt file.";
                    notifyCancel(flowObj, ERROR_MSG1);
                    break;
                }
                // Starts the trigger with the partner and side flags; onErrorInfo reports the
                // outcome for this request.
                ancManager.startAncUserTrigger(mIsPartnerExisting, mIsAgentRight);
                mLogger.d(TAG, "doStartAncUserTrigger-end");
                break;
            }

            case STOP_ANC_USER_TRIGGER: {
                mLogger.d(TAG, "doStopAncUserTrigger-begin");
                LorvevelBaseMsg result = new LorvevelBaseMsg();
                result.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
                // The flag was set by stopAncUserTrigger before this flow was added, from
                // terminateAncUserTrigger's return value.
                if (mIsAncUserTriggerRunning) {
                    result.setMsgContent(Boolean.TRUE);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
                } else {
                    notifyCancel(flowObj, "ANC user trigger isn't running.");
                }

                mLogger.d(TAG, "doStopAncUserTrigger-end");
                break;
            }

            // Queues the restore on the ANC manager; onAncTurnOn reports status 1 with the user
            // trigger filter.
            case RESTORE_ANC_USER_TRIGGER_COEF:
                mLogger.d(TAG, "doRestoreAncUserTriggerCoef-begin");
                ancManager.queueStop(mIsPartnerExisting);
                mLogger.d(TAG, "doRestoreAncUserTriggerCoef-end");
                break;

            // Packs the thresholds and coefficient bytes into an AncCallback and queues it;
            // onAncTurnOn reports status 0 and echoes the same four parameters from the running
            // flow.
            case UPDATE_ANC_USER_TRIGGER_COEF: {
                mLogger.d(TAG, "doUpdateAncUserTriggerCoef-begin");
                AncCallback callback = new AncCallback();

                callback.leftAncOffset = (int) flowObj.params.get("LEFT_USER_UNAWARE_THRESHOLD");
                callback.rightAncOffset = (int) flowObj.params.get("RIGHT_USER_UNAWARE_THRESHOLD");
                callback.leftAncData = (byte[]) flowObj.params.get("LEFT_USER_TRIGGER_COEF");
                callback.rightAncData = (byte[]) flowObj.params.get("RIGHT_USER_TRIGGER_COEF");
                ancManager.queueStage(mIsPartnerExisting, callback);
                mLogger.d(TAG, "doUpdateAncUserTriggerCoef-end");
                break;
            }

            default:
                break;
        }
        // Commands with no case fall through here and are treated as handled without queuing
        // anything.
        return true;
    }

    /**
     * These listener callbacks are empty for this device, so their notifications produce neither a
     * result nor a push.
     */
    @Override
    public final void notifyWindInfo(byte role, byte[] data) {
    }

    @Override
    public final void onNotify(byte role, byte role2) {
    }

    @Override
    public final void onStageComplete(DeviceRole2 role, byte role2) {

    }

    @Override
    public final void onStageData(DeviceRole2 role, byte role2, byte[] data) {

    }

    @Override
    public final void notifyAdaptiveEqIndex(DeviceRole2 role, byte role2) {

    }

    @Override
    public final void onAdaptiveEqDetectionStatus(byte role, byte role2) {

    }

    @Override
    public final void notifyFullAdaptiveAncStatus(byte role, AdaptiveAncStatus data) {

    }

    /**
     * Completes GET_ANC_SETTINGS: it stores the passthrough gain, maps the cached device filter
     * code to a UI index, and reports the whole cached setting with the gain that belongs to that
     * filter.
     */
    @Override
    public final void onPassThruGain(short gain) {
        mLogger.d(TAG, "function = notifyGetPassThruGain");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        // The device reports hundredths, e.g. 150 becomes 1.5.
        mAncSetting.setPassthruGain(gain / 100.0);
        // The filter code cached earlier by onAncStatus is used, so that reply must arrive first
        // for the reported filter to be current.
        int filter = currentAncFilterIndex();
        double queryGain = mAncSetting.queryGain(filter);
        mAncSetting.setFilter(filter);
        mAncSetting.setGain(queryGain);
        LinkedList<LorvevelAncSettings> ancStatus = new LinkedList<>();
        ancStatus.add(mAncSetting);
        LorvevelAncStatusMsg result = new LorvevelAncStatusMsg(ancStatus);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Only caches the state; any non-zero byte counts as on.
     */
    @Override
    public final void onSidetoneState(byte state) {
        mLogger.d(TAG, "function = notifySidetoneState");
        mIsSidetoneOn = state != 0;
    }

    /**
     * Reports the sidetone using the on/off flag cached by onSidetoneState, without checking
     * whether a flow is running.
     */
    @Override
    public final void notifySidetoneLevel(short level) {
        mLogger.d(TAG, "function = notifySidetoneLevel");
        LorvevelSidetoneInfo info = new LorvevelSidetoneInfo(mIsSidetoneOn, level);
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.SIDETONE_STATUS);
        result.setMsgContent(info);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Reports the raw gain short as the content of a PURE_ANC_GAIN message.
     */
    @Override
    public final void notifyPassThruPureGain(short gain) {
        mLogger.d(TAG, "function = notifySetAncPassThruPureGainOnly");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result = new LorvevelBaseMsg();

        result.setMessageId(LorvevelMessageID.PURE_ANC_GAIN);
        result.setMsgContent(gain);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    @Override
    public final void notifyShareModeState(byte shareModeData) {
        mLogger.d(TAG, "function = notifyShareModeState: " + ByteUtils.describeStatus(shareModeData));
        LorvevelShareModeInfo uiShareMode = new LorvevelShareModeInfo(shareModeData);
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        result.setMsgContent(uiShareMode);

        // With no request running the reply is treated as an unsolicited change and pushed;
        // otherwise it answers the running flow.
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "error = mRunningFlow is null");
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        } else {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    @Override
    public final void notifySetAutoPowerOffStatus() {
        mLogger.d(TAG, "function = notifySetAutoPowerOffStatus");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        // Echoes the interval the caller asked for in minutes, taken from the running flow rather
        // than from the device.
        result.setMsgContent(((Integer) mDevice_1568.runningFlow.params.get("AUTO_POWER_OFF_INTERVAL")).intValue());
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    @Override
    public final void notifyGameModeState(byte gameModeData) {
        mLogger.d(TAG, "function = notifyGameModeState");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        // The device byte 0 or 1 becomes 1 or 2, the same encoding SET_SMART_SWITCH_STATUS
        // accepts.
        result.setMsgContent(gameModeData + 1);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Reports on as 2 and off as 1, matching notifyGameModeState.
     */
    @Override
    public final void onGameModeStateChanged(boolean onOff) {
        mLogger.d(TAG, "function = onGameModeStateChanged");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        result.setMsgContent(onOff ? 2 : 1);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    @Override
    public final void onGameMicVolume(byte gameMicVolume) {
        mLogger.d(TAG, "function = notifyGameMicVolume");
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(result, LorvevelMessageID.GAME_MIC_VOLUME, gameMicVolume);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    @Override
    public final void notifyGameChatMixRatio(byte state) {
        mLogger.d(TAG, "function = notifyGameChatMixRatio");
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(result, LorvevelMessageID.GAME_CHAT_MIX_RATIO, state);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Completes the NV-writing requests: gesture set and reset, and multi-AI set. For the others
     * it returns, and it waits for the second side when a partner was involved.
     */
    @Override
    public final void notifyReloadNv(byte role, boolean isSuccess) {
        mLogger.d(TAG, "function = notifyReloadNv");
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        DeviceCommand command = flow.type;
        LorvevelBaseMsg result;
        // Commands other than the gesture set, reset and multi-AI set are ignored.
        if (command != DeviceCommand.SET_GESTURE_STATUS && command != DeviceCommand.RESET_GESTURE_STATUS) {
            if (command != DeviceCommand.SET_MULTI_AI_STATUS) {
                return;
            }
            // A successful partner reload only marks the partner as done; the agent's later reload
            // produces the result.
            if (role == DeviceRole2.PARTNER.getId() && isSuccess) {
                mIsPartnerPutVa = true;
                return;
            }
            // Fails when the agent's reload failed, when a role other than the agent reaches this
            // point, or when a partner exists but its reload was not seen first; success reports
            // mMultiAIIndex.
            if (role != DeviceRole2.AGENT.getId() || !isSuccess || mIsPartnerExisting && !mIsPartnerPutVa) {
                mLogger.d(TAG, "error = notifyReloadNv: Set AI setting then reload Nv failed.");
                notifyFail(mDevice_1568.runningFlow, "Set AI setting then reload Nv failed.");
                return;
            }
            result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
            result.setMsgContent(mMultiAIIndex);
        } else {
            mLogger.d(TAG, "function = notifyReloadNv: SetGestureInfo status: " + isSuccess + "; role: " + role);
            // Waits when the agent reports while a partner exists, and ignores unknown roles; the
            // result therefore comes from the partner's report, or from the agent's when it is
            // alone.
            if (role == DeviceRole2.AGENT.getId() ? mIsPartnerExisting : role != DeviceRole2.PARTNER.getId()) {
                return;
            }
            if (!isSuccess) {
                String msg = "SetGestureInfo has wrong status =" + isSuccess;
                mLogger.d(TAG, "error = notifySetGestureInfo: " + msg);
                notifyFail(mDevice_1568.runningFlow, msg);
                return;
            }
            // The pending list itself becomes the saved list, not a copy, so both fields name one
            // list until one of them is reassigned.
            GestureStore.savedGestures = GestureStore.pendingGestures;
            result = new LorvevelGestureMsg(toGestureSettingsList(GestureStore.pendingGestures));
        }
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Completes GET_MULTI_AI_STATUS: a lone agent reports its index directly, while with a partner
     * the agent's index is stored and the partner's reply must match it.
     */
    @Override
    public final void notifyGetVaIndex(byte role, boolean enable, byte index) {
        mLogger.d(TAG, "function = notifyGetVaIndex");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            // A disabled agent fails the request only when it is alone; with a partner present it
            // goes on and stores its index for the comparison.
            if (!enable) {
                mLogger.d(TAG, "error = notifyGetVaIndex: Agent doesn't exist AI setting.");
                if (!mIsPartnerExisting) {
                    notifyFail(mDevice_1568.runningFlow, "Agent doesn't exist AI setting.");
                    return;
                }
            }

            // A lone agent's index is the answer; with a partner the result waits for the
            // partner's reply.
            if (!mIsPartnerExisting) {
                LorvevelBaseMsg result = new LorvevelBaseMsg();
                MessageUtils.setMessageAndContent(result, LorvevelMessageID.MULTI_AI_STATUS, index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
            }
            mVaIndex = index;
        } else if (role == DeviceRole2.PARTNER.getId()) {
            if (!enable) {
                mLogger.d(TAG, "error = notifyGetVaIndex: Partner doesn't exist AI setting.");
                notifyFail(mDevice_1568.runningFlow, "Partner doesn't exist AI setting.");
                return;
            }

            if (index == mVaIndex) {
                LorvevelBaseMsg result = new LorvevelBaseMsg();
                MessageUtils.setMessageAndContent(result, LorvevelMessageID.MULTI_AI_STATUS, index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
            } else {
                mLogger.d(TAG, "error = notifyGetVaIndex: Agent and Partner have the different AI setting.");
                notifyFail(mDevice_1568.runningFlow, "Agent and Partner have the different AI setting.");
            }
        }
    }

    /**
     * Stores each side's battery level as it arrives and, once the last expected reply is in,
     * reports both levels for GET_BATTERY_INFO; replies during other flows only update the stored
     * levels.
     */
    @Override
    public final void onBattery(byte role, byte level) {
        mLogger.d(TAG, "function = OnBattery: role: " + role + "; level: " + level);
        DeviceManager device = mDevice_1568;
        if (device.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // The agent reports last only when no partner is connected
        boolean isCompleted = role == DeviceRole2.AGENT.getId() ? !device.runningFlow.isCompleted : role == DeviceRole2.PARTNER.getId();

        // When the agent is alone its reply is the last one, so the partner's level is set to -1
        // for the report.
        if (role == DeviceRole2.AGENT.getId()) {
            mAgent.setBatteryInfo(level);
            if (isCompleted)
                mPartner.setBatteryInfo(-1);
        } else {
            mPartner.setBatteryInfo(level);
        }

        // e.g. with a partner, the agent's 80 is only stored; the partner's 75 then produces
        // master 80 and slave 75.
        if (isCompleted && device.runningFlow.type == DeviceCommand.GET_BATTERY_INFO) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(mAgent.getBatteryInfo());
            batteryInfo.setSlaveLevel(mPartner.getBatteryInfo());
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            result.setMsgContent(batteryInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    /**
     * Answers GET_GESTURE_STATUS from the saved gesture list once the last expected side has
     * reported: the partner's report with a partner present, otherwise the agent's.
     */
    @Override
    public final void notifyGetKeyMap(byte gestureRole) {
        mLogger.d(TAG, "function = notifyGetKeyMap");
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow == null) {
            mLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }

        if (flow.type == DeviceCommand.GET_GESTURE_STATUS) {
            // True when this report is the last one expected: an agent report counts only without
            // a partner, a partner report always does.
            boolean isExecGesture = (gestureRole == DeviceRole2.AGENT.getId() ? !mIsPartnerExisting : gestureRole == DeviceRole2.PARTNER.getId());
            int gestureId = (int) mDevice_1568.runningFlow.params.get("GESTURE");
            ArrayList<GestureEntry> gestureInfoList = new ArrayList<>();
            GestureEntry gestureInfo;
            // Request 255 returns every saved gesture, 254 the even ids, 253 the odd ids, and any
            // other value the single gesture with that id.
            if (gestureId == 255) {
                if (isExecGesture) {
                    mLogger.d(TAG, "state = GetGestureInfo: return all gesture info: " + gestureEntryListToString(GestureStore.savedGestures));
                    LorvevelGestureMsg msg = new LorvevelGestureMsg(toGestureSettingsList(GestureStore.savedGestures));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
            } else if ((gestureId == 254) || (gestureId == 253)) {
                if (isExecGesture) {
                    // 254 selects even ids and 253 odd ids; with saved ids {1,2,4}, 254 returns 2
                    // and 4.
                    boolean isOddGesture = (gestureId != 254);
                    for (GestureEntry orgGestureInfo : GestureStore.savedGestures) {
                        if ((orgGestureInfo.gestureId % 2) == (isOddGesture ? 1 : 0)) {
                            gestureInfo = new GestureEntry();
                            gestureInfo.gestureId = orgGestureInfo.gestureId;
                            gestureInfo.actionId = orgGestureInfo.actionId;
                            gestureInfoList.add(gestureInfo);
                        }
                    }

                    // An empty selection fails the request instead of returning an empty list.
                    if (gestureInfoList.size() > 0) {
                        mLogger.d(TAG, "state = GetGestureInfo: total gesture info: " + gestureEntryListToString(GestureStore.savedGestures));
                        mLogger.d(TAG, "state = GetGestureInfo: returned gesture info: " + gestureEntryListToString(gestureInfoList));
                        LorvevelGestureMsg msg = new LorvevelGestureMsg(toGestureSettingsList(gestureInfoList));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    } else {
                        mLogger.d(TAG, "error = notifyGetGestureInfo: It can't get corresponding gesture action id.");
                        notifyFail(mDevice_1568.runningFlow, "It can't get corresponding gesture action id.");
                    }
                }
            } else {
                if (isExecGesture) {
                    boolean isFound = false;
                    // Only the first saved entry with the requested id is returned, and an id not
                    // saved fails the request.
                    for (GestureEntry orgGestureInfo : GestureStore.savedGestures) {
                        if (orgGestureInfo.gestureId == gestureId) {
                            gestureInfo = new GestureEntry();
                            gestureInfo.gestureId = orgGestureInfo.gestureId;
                            gestureInfo.actionId = orgGestureInfo.actionId;
                            gestureInfoList.add(gestureInfo);
                            isFound = true;
                            break;
                        }
                    }

                    if (isFound) {
                        mLogger.d(TAG, "state = GetGestureInfo: total gesture info: " + gestureEntryListToString(GestureStore.savedGestures));
                        mLogger.d(TAG, "state = GetGestureInfo: returned gesture info: " + gestureEntryListToString(gestureInfoList));
                        LorvevelGestureMsg msg = new LorvevelGestureMsg(toGestureSettingsList(gestureInfoList));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    } else {
                        mLogger.d(TAG, "error = notifyGetGestureInfo: It can't get corresponding gesture action id.");
                        notifyFail(mDevice_1568.runningFlow, "It can't get corresponding gesture action id.");
                    }
                }
            }
        }
    }

    /**
     * Stores the version by role; any role other than the agent is taken as the partner. Nothing
     * is reported here, since notifyFwInfo ends GET_DEVICE_INFO.
     */
    @Override
    public final void notifyFwVersion(byte role, String fwVersion) {
        mLogger.d(TAG, "function = notifyFwVersion: role: " + role + "; version: " + fwVersion);
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (role == DeviceRole2.AGENT.getId()) {
            mAgent.setFirmwareVer(fwVersion);
        } else {
            mPartner.setFirmwareVer(fwVersion);
        }
    }

    @Override
    public final void notifyDeviceName(byte role, boolean hasName, String deviceName) {
        mLogger.d(TAG, "function = notifyDeviceName: role: " + role + "; deviceName: " + deviceName + "; isDefault: " + hasName);
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // An empty name with the flag false is skipped; otherwise the name, even an empty one, is
        // stored on the matching side.
        if (deviceName.length() == 0 && !hasName) {
            return;
        } else {
            if (role == DeviceRole2.AGENT.getId()) {
                mAgent.setDeviceName(deviceName);
            } else {
                mPartner.setDeviceName(deviceName);
            }
        }
    }

    /**
     * Ends GET_DEVICE_INFO: vid and pid are stored on the replying side, and the result lists the
     * agent alone or, after the partner's reply, both devices.
     */
    @Override
    public final void notifyFwInfo(byte role, String vid, String pid) {
        mLogger.d(TAG, "function = notifyFwInfo: role: " + role);
        LorvevelDeviceInfoMsg result;

        if (role == DeviceRole2.AGENT.getId()) {
            mAgent.setDeviceVid(vid);
            mAgent.setDevicePid(pid);
            // The pid is stored as the device's mid as well.
            mAgent.setDeviceMid(pid);

            // With a partner present the agent's reply only stores values and the partner's reply
            // produces the result.
            if (mIsPartnerExisting)
                return;

            LinkedList<LorvevelDevice> lorvevelDeviceList = new LinkedList<>();
            lorvevelDeviceList.add(mAgent);
            result = new LorvevelDeviceInfoMsg(lorvevelDeviceList);
        } else {
            mPartner.setDeviceVid(vid);
            mPartner.setDevicePid(pid);
            mPartner.setDeviceMid(pid);

            LinkedList<LorvevelDevice> lorvevelDeviceList = new LinkedList<>();
            lorvevelDeviceList.add(mAgent);
            lorvevelDeviceList.add(mPartner);
            result = new LorvevelDeviceInfoMsg(lorvevelDeviceList);
        }

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * The parameter carries the device's auto-pause state despite its name: 0xFF reports failure
     * with no content, 0 off, and any other value on.
     */
    @Override
    public final void notifyAutoPauseStatus(byte role) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.AUTO_PAUSE);
        LorvevelStatusCode statusCode;

        // 0xFF reports a failed read
        if (role == (byte) 0xFF) {
            statusCode = LorvevelStatusCode.STATUS_FAIL;
        } else {
            boolean onOff = (role != (byte) 0x00);
            result.setMsgContent(onOff);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
        }
        updateResult(statusCode, result);
    }

    /**
     * Reports status acknowledgements for the environment detection requests: 0 means success with
     * the confidence for the status get and set, and 1 to 4 map to fixed hints; for the info
     * request only failures are reported here.
     */
    @Override
    public final void onSettingAck(byte status, byte confidence) {
        FlowRequest flow = mDevice_1568.runningFlow;
        String message = "Please turn on ANC.";

        if (flow != null) {
            DeviceCommand command = flow.type;

            // For the status get and set, the status is both read and reported here.
            if ((command == DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS) || (command == DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS)) {
                LorvevelBaseMsg result = new LorvevelBaseMsg();
                result.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

                LorvevelStatusCode statusCode;
                // The confidence byte is widened to an int and sign-extended, so a byte above 127
                // reads as negative.
                if (status == 0x00) {
                    result.setMsgContent((int) confidence);
                    statusCode = LorvevelStatusCode.STATUS_SUCCESS;
                } else {
                    message = switch (status) {
                        case 0x01 -> "Please turn on ANC.";
                        case 0x02 -> "Please check partner status.";
                        case 0x03 -> "Please check feature enable status.";
                        case 0x04 -> "Please turn off PassThrough.";
                        default -> "unknown error";
                    };
                    result.setMsgContent(message);
                    statusCode = LorvevelStatusCode.STATUS_FAIL;
                }

                updateResult(statusCode, result);
                return;
            }
        }

        // Status 0 is ignored for the info request because notifyEnvironmentDetectionInfo delivers
        // the values.
        if (flow != null && flow.type == DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO) {
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

            if (status != 0x00) {
                message = switch (status) {
                    case 0x01 -> "Please turn on ANC.";
                    case 0x02 -> "Please check partner status.";
                    case 0x03 -> "Please check feature enable status.";
                    case 0x04 -> "Please turn off PassThrough.";
                    default -> "unknown error";
                };

                result.setMsgContent(message);

                updateResult(LorvevelStatusCode.STATUS_FAIL, result);
            }
        }
    }

    /**
     * Reports the environment values for GET_ENVIRONMENT_DETECTION_INFO; replies during other
     * flows are dropped.
     */
    @Override
    public final void notifyEnvironmentDetectionInfo(EnvironmentDetectionData data) {
        mLogger.d(TAG, "function = notifyEnvironmentDetectionInfo");
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow != null && flow.type == DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO) {
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
            // When the agent is right the partner is left, as notifyAgentIsRight sets the
            // channels, so the fourth argument always holds the left side's value and the fifth
            // the right side's.
            LorvevelEnvironmentDetectionInfo info
                    = mIsAgentRight
                    ? new LorvevelEnvironmentDetectionInfo(data.firstValue, data.secondValue, data.thirdValue, data.partnerValue, data.agentValue)
                    : new LorvevelEnvironmentDetectionInfo(data.firstValue, data.secondValue, data.thirdValue, data.agentValue, data.partnerValue);

            result.setMsgContent(info);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    /**
     * Reports the raw reply bytes without checking whether a flow is running; updateResult then
     * finds no flow to call back.
     */
    @Override
    public final void notifyCustomCommandResponse(byte[] data) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
        result.setMsgContent(data);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    @Override
    public final void notifyPartnerIsExisting(boolean isExisting) {
        mLogger.d(TAG, "function = notifyPartnerIsExisting");

        // The flag and isScanning are updated even with no request running, so later requests and
        // the user trigger check see the current state.
        mIsPartnerExisting = isExisting;
        mDevice_1568.isScanning = mIsPartnerExisting;

        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        // Only GET_TWS_CONNECT_STATUS takes the answer as its result; other flows just have the
        // flag updated.
        if (flow.type == DeviceCommand.GET_TWS_CONNECT_STATUS) {
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.TWS_STATUS);
            result.setMsgContent(mIsPartnerExisting);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    @Override
    public final void notifyTouchStatus(byte touchStatus) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(result, LorvevelMessageID.TOUCH_STATUS, touchStatus);
        // Values other than 0 and 1 are still sent as content, but with a failure status.
        LorvevelStatusCode statusCode = touchStatus == 0
                || touchStatus == 1
                ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        updateResult(statusCode, result);
    }

    @Override
    public final void notifyAgentIsRight(boolean isRight) {
        mLogger.d(TAG, "function = notifyAgentIsRight: " + isRight);
        // The side is stored before the flow check so that gesture, sealing and environment
        // handling use it even when no request is running; channels are updated only while one
        // runs.
        mIsAgentRight = isRight;
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        if (isRight) {
            mAgent.setChannel(AudioChannel.STEREO_RIGHT);
            mPartner.setChannel(AudioChannel.STEREO_LEFT);
        } else {
            mAgent.setChannel(AudioChannel.STEREO_LEFT);
            mPartner.setChannel(AudioChannel.STEREO_RIGHT);
        }
    }

    @Override
    public final void notifySetShareModeStatus(byte state) {
        mLogger.d(TAG, "function = notifySetShareModeStatus: " + ByteUtils.describeStatus(state));
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow == null) {
            mLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }
        // Any non-zero status fails the request with a readable form of the status.
        if (state != 0) {
            String msg = "Failed to set share mode: status= " + ByteUtils.describeStatus(state);
            notifyFail(flow, msg);
        } else {
            LorvevelShareModeInfo.ShareModeState status = LorvevelShareModeInfo.ShareModeState.STATE_SET_SUCCESS;
            LorvevelShareModeInfo uiShareMode = new LorvevelShareModeInfo(status);
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
            result.setMsgContent(uiShareMode);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    /**
     * Only caches the raw ANC data on the shared setting; no result is reported.
     */
    @Override
    public final void notifyAncData(byte[] data) {
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        mAncSetting.setAncData(data);
    }

    @Override
    public final void notifyAdvancedPassthroughStatus(byte state) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        MessageUtils.setMessageAndContent(result, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, state);
        // Only 0 and 1 count as success; other values are reported with a failure status.
        LorvevelStatusCode statusCode = state == 0 || state == 1
                ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        updateResult(statusCode, result);
    }

    /**
     * During the ear canal get only the UI filter is stored for the comparison in
     * notifyEarCanalCompensationStatus; otherwise gain and filter code are cached for
     * onPassThruGain to report.
     */
    @Override
    public final void onAncStatus(byte data, short ancGain) {
        mLogger.d(TAG, "notifyAncStatus");
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow != null && flow.type == DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationStatus.setFilter(uiFilterFromIndex(data));
        } else {
            mLogger.d(TAG, "function = notifyAncStatus");
            if (mDevice_1568.runningFlow == null) {
                mLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // The gain arrives in hundredths, e.g. 80 becomes 0.8.
            double ancGainFraction = ancGain / 100.0;
            mAncSetting.setAncGain(ancGainFraction);
            mAncSetting.setAncPassthruFilter(data);
        }
    }

    /**
     * Same as the two-argument form, but the reply also carries the filter mode, which is cached
     * as well.
     */
    @Override
    public final void onAncStatus(byte commandResult, short ancGain, byte ancMode) {
        mLogger.d(TAG, "notifyAncStatus" + ", status = " + commandResult + ", gain = " + ancGain + ", mode = " + ancMode);
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow != null && flow.type == DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationStatus.setFilter(uiFilterFromIndex(commandResult));
        } else {
            if (flow == null) {
                mLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            double ancGainFraction = ancGain / 100.0;
            mAncSetting.setAncGain(ancGainFraction);
            mAncSetting.setAncPassthruFilter(commandResult);
            mAncSetting.setAncMode(ancMode);
        }
    }

    /**
     * Reports sealing only for sub-command 0 with a 3-byte payload whose first byte is 1; any
     * other payload reports nothing.
     */
    @Override
    public final void notifyLeakageDetectionStatus(byte subCmd, byte[] payload) {
        mLogger.d(TAG, "function = notifyLeakageDetectionStatus");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        switch (subCmd) {
            case 0x00: {
                if (payload[0] == 0x01 && payload.length == 0x03) {
                    LorvevelSealingInfo sealingInfo = new LorvevelSealingInfo();
                    // The first value belongs to the agent, so it is the right ear when the agent
                    // is right; e.g. payload {1, 70, 60} with the agent on the left gives left 70,
                    // right 60.
                    if (mIsAgentRight) {
                        sealingInfo.setRightSealing(payload[1] != 0 ? payload[1] : 0);
                        sealingInfo.setLeftSealing(payload[2] != 0 ? payload[2] : 0);
                    } else {
                        sealingInfo.setLeftSealing(payload[1] != 0 ? payload[1] : 0);
                        sealingInfo.setRightSealing(payload[2] != 0 ? payload[2] : 0);
                    }
                    LorvevelBaseMsg result = new LorvevelBaseMsg();
                    result.setMessageId(LorvevelMessageID.SEALING_STATUS);
                    result.setMsgContent(sealingInfo);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only logs; the result of SET_MULTI_AI_STATUS comes from notifyReloadNv.
     */
    @Override
    public final void notifySetVaIndex() {
        mLogger.d(TAG, "function = notifySetVaIndex");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Ends SET_ANC_SETTINGS only when saving is off; with saving on, OnRespSuccess reports after
     * the NV write.
     */
    @Override
    public final void notifySetAncPassThruGain() {
        mLogger.d(TAG, "function = notifySetAncPassThruGain");
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        if (!mAncSetting.getSaveOrNot()) {
            LinkedList<LorvevelAncSettings> ancStatus = new LinkedList<>();
            ancStatus.add(mAncSetting);
            LorvevelAncStatusMsg result = new LorvevelAncStatusMsg(ancStatus);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    /**
     * Completes SET_ANC_SETTINGS for the sync-mode-only path by reporting the cached ANC setting;
     * for other flows it does nothing.
     */
    @Override
    public final void onAncTurnOff() {
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        // Reports only for a SET_ANC_SETTINGS request with filter 0, the path that sends just the
        // sync-mode stage; only that flow carries ANC_PASSTHRU_FILTER.
        if (flow.type == DeviceCommand.SET_ANC_SETTINGS && ((Integer) flow.params.get("ANC_PASSTHRU_FILTER")).intValue() == 0) {
            LinkedList<LorvevelAncSettings> ancStatus = new LinkedList<>();
            ancStatus.add(mAncSetting);
            LorvevelAncStatusMsg result = new LorvevelAncStatusMsg(ancStatus);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    /**
     * The device reports seconds and the API minutes; integer division drops the rest, so 330
     * seconds reads as 5.
     */
    @Override
    public final void notifyAutoPowerOffStatus(int status) {
        mLogger.d(TAG, "function = notifyAutoPowerOffStatus");
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        result.setMsgContent(status / 60);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Handles the ear canal compensation reply for both requests: the get compares it with the
     * current filter and reports, while the set checks the request and then chooses the ANC mode.
     */
    @Override
    public final void notifyEarCanalCompensationStatus(byte enableOrNot, byte filter, byte defaultFilter) {
        mLogger.d(TAG, "notifyEarCanalCompensationStatus");
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow != null && flow.type == DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationStatus.setEarCanalCompensationStatus(enableOrNot);
            mEarCanalCompensationStatus.setEarCanalCompensationFilter(uiFilterFromIndex(filter));
            mEarCanalCompensationStatus.setDefaultFilter(uiFilterFromIndex(defaultFilter));
            // On only when the device reports enabled and the current filter, stored by
            // onAncStatus, equals the compensation filter; with current code 2, compensation
            // filter 2 and enable 1 the result is on.
            if ((mEarCanalCompensationStatus.getFilter() == uiFilterFromIndex(filter)) && (enableOrNot == 0x01))
                mEarCanalCompensationStatus.setEarCanalCompensationOnOff(0x01);
            else
                mEarCanalCompensationStatus.setEarCanalCompensationOnOff(0x00);

            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
            result.setMsgContent(mEarCanalCompensationStatus);

            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        } else if (flow != null && flow.type == DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationStatus.setEarCanalCompensationStatus(enableOrNot);
            mEarCanalCompensationStatus.setEarCanalCompensationFilter(uiFilterFromIndex(filter));
            mEarCanalCompensationStatus.setDefaultFilter(uiFilterFromIndex(defaultFilter));
            // Turning on is refused unless the device reports compensation enabled; otherwise the
            // raw compensation filter or the default filter is applied, and onAncTurnOn reports
            // the result.
            if (mEarCanalCompensationStatus.getEarCanalCompensationOnOff() == 0x01 && enableOrNot != 0x01) {
                LorvevelBaseMsg result = new LorvevelBaseMsg();
                result.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                result.setMsgContent("Please do ear canal testing first.");
                updateResult(LorvevelStatusCode.STATUS_FAIL, result);
            } else {
                if (mEarCanalCompensationStatus.getEarCanalCompensationOnOff() == 0x01)
                    ancManager.setAncMode(filter);
                else
                    ancManager.setAncMode(defaultFilter);
            }
        }
    }

    /**
     * Ends the flows that end with ANC turning back on: restore reports status 1, update reports
     * status 0 with the applied parameters, and the ear canal set reports the filter now in use.
     */
    @Override
    public final void onAncTurnOn() {
        mLogger.d(TAG, "OnAncTurnOn");
        FlowRequest flow = mDevice_1568.runningFlow;
        LorvevelAncUserTriggerSettings userTriggerStatus;
        if (flow != null && flow.type == DeviceCommand.RESTORE_ANC_USER_TRIGGER_COEF) {
            userTriggerStatus = new LorvevelAncUserTriggerSettings();
            userTriggerStatus.setStatus(1);
            userTriggerStatus.setFilter(AncFilterConstants.userTriggerFilter);
        } else if (flow != null && flow.type == DeviceCommand.UPDATE_ANC_USER_TRIGGER_COEF) {
            userTriggerStatus = new LorvevelAncUserTriggerSettings();
            userTriggerStatus.setStatus(0);
            userTriggerStatus.setFilter(AncFilterConstants.userTriggerFilter);
            userTriggerStatus.setLeftAncOffset((Integer) mDevice_1568.runningFlow.params.get("LEFT_USER_UNAWARE_THRESHOLD"));
            userTriggerStatus.setRightAncOffset((Integer) mDevice_1568.runningFlow.params.get("RIGHT_USER_UNAWARE_THRESHOLD"));
            userTriggerStatus.setLeftAncData((byte[]) mDevice_1568.runningFlow.params.get("LEFT_USER_TRIGGER_COEF"));
            userTriggerStatus.setRightAncData((byte[]) mDevice_1568.runningFlow.params.get("RIGHT_USER_TRIGGER_COEF"));
        } else if (flow != null && flow.type == DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS) {
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
            // Reports the compensation filter when compensation was requested on and the default
            // filter otherwise, both as UI indices set earlier by
            // notifyEarCanalCompensationStatus.
            int filter = mEarCanalCompensationStatus.getEarCanalCompensationOnOff() == 0x01 ? mEarCanalCompensationStatus.getEarCanalCompensationFilter() : mEarCanalCompensationStatus.getDefaultFilter();
            mEarCanalCompensationStatus.setFilter(filter);
            result.setMsgContent(mEarCanalCompensationStatus);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
            return;
        } else {
            if (flow == null) {
                mLogger.d(TAG, "state = mRunningFlow is null");
            }
            return;
        }
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
        result.setMsgContent(userTriggerStatus);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Fails the running request with the stop reason, using the request's own message id.
     */
    @Override
    public final void onStopped(String state) {
        mLogger.d(TAG, "function = onStopped: " + state);
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg result = null;
        if (mDevice_1568.runningFlow != null) {
            mLogger.d(TAG, "onStopped: " + mDevice_1568.runningFlow.type);
            result = new LorvevelBaseMsg();
            result.setMessageId(mDevice_1568.runningFlow.messageId);
            result.setMsgContent("FAIL: " + state);
        }
        updateResult(LorvevelStatusCode.STATUS_FAIL, result);
    }

    /**
     * Pushes environment values that arrive unrequested; object must be an
     * EnvironmentDetectionData, and the side order follows the same rule as
     * notifyEnvironmentDetectionInfo.
     */
    @Override
    public final void onNotify(int moduleId, Object object) {
        if (moduleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

            EnvironmentDetectionData entry = (EnvironmentDetectionData) object;
            LorvevelEnvironmentDetectionInfo info
                    = mIsAgentRight
                    ? new LorvevelEnvironmentDetectionInfo(entry.firstValue, entry.secondValue, entry.thirdValue, entry.partnerValue, entry.agentValue)
                    : new LorvevelEnvironmentDetectionInfo(entry.firstValue, entry.secondValue, entry.thirdValue, entry.agentValue, entry.partnerValue);
            result.setMsgContent(info);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, result);
        }
    }

    /**
     * Turns unsolicited device notifications into pushed results keyed by module id; progress is
     * the notified value, such as a filter code, a battery level or an on/off flag.
     */
    @Override
    public final void notifyUpdateDeviceStatus(int resultId, int progress) {
        LorvevelBaseMsg result;
        LorvevelStatusCode statusCode;
        int anc_filter_info;

        // The new filter code is cached before it is mapped, so the shared setting follows the
        // device.
        if (resultId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            mAncSetting.setAncPassthruFilter(progress);
            // e.g. code 10 maps to PassThrough2 and is reported with the cached passthrough gain.
            anc_filter_info = currentAncFilterIndex();

            LinkedList<LorvevelAncSettings> ancStatus = new LinkedList<>();
            LorvevelAncSettings ancSettingsEntry = new LorvevelAncSettings();
            ancSettingsEntry.setFilter(anc_filter_info);

            if (anc_filter_info == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()
                    || anc_filter_info == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()
                    || anc_filter_info == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()
                    || anc_filter_info == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
                ancSettingsEntry.setGain(mAncSetting.getAncGain());
            } else {
                // The hybrid entries and OFF fall through to a gain of 0.0.
                if (anc_filter_info == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal()
                        || anc_filter_info == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal()
                        || anc_filter_info == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()) {
                    ancSettingsEntry.setGain(mAncSetting.getPassthruGain());
                } else {
                    ancSettingsEntry.setGain(0.0);
                }
            }

            ancStatus.add(ancSettingsEntry);
            result = new LorvevelAncStatusMsg(ancStatus);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
            return;
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(progress);
            batteryInfo.setSlaveLevel(-1);
            batteryInfo.setBoxLevel(-1);
            result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            result.setMsgContent(batteryInfo);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
            return;
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(-1);
            batteryInfo.setSlaveLevel(progress);
            batteryInfo.setBoxLevel(-1);
            result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            result.setMsgContent(batteryInfo);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
            return;
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) {
            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(-1);
            batteryInfo.setSlaveLevel(-1);
            batteryInfo.setBoxLevel(progress);
            result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            result.setMsgContent(batteryInfo);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
            return;
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {
            result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.TWS_STATUS);
            result.setMsgContent(progress != 0);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);

            // The TWS push is sent first, which updates the partner flag, and then a status query
            // is added with no listener; with progress 1 the device role is checked as well.
            getTwsConnectStatus(null);

            if (progress == 1)
                mDevice_1568.connector.checkDeviceRole();
            return;
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {
            result = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(result, LorvevelMessageID.TOUCH_STATUS, progress);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_ADVANCED_PASSTHROUGH.getValue()) {
            result = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(result, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, progress);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_STATUS.getValue()) {
            result = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(result, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, progress);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
        } else if (resultId == LorvevelNotifyModuleId.NOTIFY_WIND_DETECTION_STATUS.getValue()) {
            result = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(result, LorvevelMessageID.WIND_DETECTION_STATUS, progress);
            statusCode = LorvevelStatusCode.STATUS_SUCCESS;
            updateGlobalResult(statusCode, result);
        }
    }

    /**
     * Callbacks with no handling for this device.
     */
    @Override
    public final void onAdaptiveEqSuspendUpdateStatus(byte role, byte role2) {
    }

    @Override
    public final void onAdaptiveEqDetectionRuntimeStatus(byte role, byte role2) {
    }

    /**
     * Reports the user trigger outcome for START_ANC_USER_TRIGGER from the callback's fields and
     * then passes an EnvironmentDetectionData built from fixed values to the ANC manager's
     * listeners under module id 300; other flows are ignored.
     */
    @Override
    public final void onErrorInfo(AncCallback callback) {
        FlowRequest flow = mDevice_1568.runningFlow;
        if (flow != null && flow.type == DeviceCommand.START_ANC_USER_TRIGGER) {
            LorvevelAncUserTriggerSettings userTriggerStatus = new LorvevelAncUserTriggerSettings();
            userTriggerStatus.setStatus(callback.status);
            userTriggerStatus.setFilter(callback.filter);
            userTriggerStatus.setLeftAncOffset(callback.leftAncOffset);
            userTriggerStatus.setLeftAncData(callback.leftAncData);
            userTriggerStatus.setRightAncOffset(callback.rightAncOffset);
            userTriggerStatus.setRightAncData(callback.rightAncData);
            LorvevelBaseMsg result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
            result.setMsgContent(userTriggerStatus);
            // The result is handed to updateResult, which also starts the next flow, before the
            // listener notification below is sent.
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);

            double leftUiAncGain = ByteUtils.bytesToShort((byte) 0, (byte) 0) / 100.0;
            double rightUiAncGain = ByteUtils.bytesToShort((byte) 0, (byte) 0) / 100.0;
            short leftImpactScore = ByteUtils.bytesToShort((byte) 0, (byte) 0);
            short rightImpactScore = ByteUtils.bytesToShort((byte) 32, (byte) -84);
            EnvironmentDetectionData info = new EnvironmentDetectionData(0, leftUiAncGain, rightUiAncGain, leftImpactScore, rightImpactScore);

            mLogger.d(TAG, "notifyUpdateDeviceData: module id = 300");
            ancManager.listenerMgr.notifyUpdateDeviceData(300, info);
        }
    }

    @Override
    public final void onProgressDone() {
    }

    @Override
    public final void notifyAdaptiveEqStatus(byte role, byte role2) {

    }

    /**
     * Turns successful stage responses, identified by the stage's simple class name, into results
     * for find-me, device name and the saving ANC set; any other stage is ignored here.
     */
    @Override
    public final void OnRespSuccess(String stage) {
        LorvevelBaseMsg result;

        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (stage.equals(FindMeCommand.class.getSimpleName())) {
            mLogger.d(TAG, "state = OnRespSuccess - MmiStageFindMe");
            LorvevelMyBudsInfo buds_info = new LorvevelMyBudsInfo();
            if (mDevice_1568.runningFlow != null) {
                // The acknowledged channel and behaviour are cached so that GET_FIND_MY_BUDS can
                // answer later without the device.
                mDeviceChannel = (Integer) mDevice_1568.runningFlow.params.get("DEVICE_CHANNEL");
                mBehavior = (Integer) mDevice_1568.runningFlow.params.get("BEHAVIOR");
                buds_info.setTargetDeviceChannel(mDeviceChannel);
                buds_info.setBehavior(mBehavior);
            }
            result = new LorvevelMyBudsMsg(buds_info);
        } else if (!mIsPartnerExisting && stage.equals(MmiStageSetDeviceName.class.getSimpleName())) {
            mLogger.d(TAG, "state = OnRespSuccess - SetClassicDeviceName");
            result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.DEVICE_NAME);

            if (mDevice_1568.runningFlow != null) {
                result.setMsgContent((String) mDevice_1568.runningFlow.params.get("DEVICE_NAME"));
            }
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
            return;
        } else if (mIsPartnerExisting && stage.equals(MmiStageSetDeviceName.class.getSimpleName())) {
            mLogger.d(TAG, "state = OnRespSuccess - SetClassicDeviceNameRelay");
            result = new LorvevelBaseMsg();
            result.setMessageId(LorvevelMessageID.DEVICE_NAME);

            if (mDevice_1568.runningFlow != null) {
                result.setMsgContent((String) mDevice_1568.runningFlow.params.get("DEVICE_NAME"));
            }
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
            return;
        } else {
            // The NV write ends only SET_ANC_SETTINGS with saving on; writes from other flows
            // return without a result.
            if (stage.equals(MmiStageWriteFullKey.class.getSimpleName())) {
                mLogger.d(TAG, "state = OnRespSuccess - MmiStage_WriteNV");

                if (mDevice_1568.runningFlow.type == DeviceCommand.SET_ANC_SETTINGS) {
                    LinkedList<LorvevelAncSettings> ancStatus = new LinkedList<>();
                    ancStatus.add(mAncSetting);
                    result = new LorvevelAncStatusMsg(ancStatus);
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * The API methods below share one pattern: they wrap the command, the message id that results
     * carry and an optional parameter map into a FlowRequest and add it to the DeviceManager;
     * executeFlow does the work when that flow runs.
     */
    @Override
    public final void getDeviceInfo(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_DEVICE_INFO, LorvevelMessageID.DEVICE_INFO, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * Returns the Mmi manager itself, so callers drive the same instance this class queues on.
     */
    @Override
    public final LorvevelMmiMgrApi getLorvevelMmiMgr() {
        return mDeviceManager;
    }

    @Override
    public final void getMultiAIStatus(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getMultiAIStatus-begin");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "function = getMultiAIStatus-end");
    }

    @Override
    public final void setMultiAIStatus(int index, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setMultiAIStatus-begin");
        // The key MULTIAI is what executeFlow reads back.
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("MULTIAI", index);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "function = setMultiAIStatus-end");
    }

    @Override
    public final void getAncSetting(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getAncSetting-begin");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "function = getAncSetting-end");
    }

    @Override
    public final void setAncSetting(LorvevelAncSettings setting, boolean isSaved, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setAncSetting-begin");
        HashMap<String, Object> params = new HashMap<>();
        // The five keys and value types here must match the casts in the SET_ANC_SETTINGS case;
        // the filter is a UI_ANC_FILTER ordinal.
        params.put("ANC_PASSTHRU_FILTER", setting.getFilter());
        params.put("ANC_PASSTHRU_GAIN", setting.getGain());
        params.put("ANC_SAVE_OR_NOT", isSaved);
        params.put("ANC_FILTER_MODE", setting.getAncMode());
        params.put("ANC_SYNC_MODE", setting.getSyncMode());
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, params, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "function = setAncSetting-end");
    }

    @Override
    public final void getAutoPowerOffStatus(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getAutoPowerOffStatus");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void setAutoPowerOffStatus(int status, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setAutoPowerOffStatus: autoPowerOff: " + status);
        HashMap<String, Integer> hashMap = new HashMap<>();
        // The interval is stored in minutes; executeFlow converts it to seconds and
        // notifySetAutoPowerOffStatus echoes this value.
        hashMap.put("AUTO_POWER_OFF_INTERVAL", status);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void setAutoPlayPauseStatus(boolean enableOrNot, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setAutoPlayPauseStatus: enableOrNot: " + enableOrNot);

        HashMap<String, Boolean> hashMap = new HashMap<>();
        hashMap.put("AUTO_PAUSE_ONOFF", enableOrNot);

        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getAutoPlayPauseStatus(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getAutoPlayPauseStatus");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getRunningOTAInfo(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getTwsConnectStatus(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getFindMyBuds(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * Stores the raw channel and behaviour; executeFlow converts them, and OnRespSuccess caches
     * them once the device acknowledges.
     */
    @Override
    public final void setFindMyBuds(int deviceChannel, int behavior, LorvevelDeviceListener listener) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("DEVICE_CHANNEL", deviceChannel);
        hashMap.put("BEHAVIOR", behavior);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getSealingStatus(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * Accepts 1 or 2; any other value runs a flow that queues nothing.
     */
    @Override
    public final void setSmartSwitchStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("SMART_SWITCH_STATUS", status);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getSmartSwitchStatus(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getTouchStatus(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void setTouchStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("TOUCH_STATUS", status);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * The list is stored as given and merged with the saved gestures when the flow runs.
     */
    @Override
    public final void setGestureStatus(List<LorvevelGestureSettings> gestureList, LorvevelDeviceListener listener) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("GESTURELIST", gestureList);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * The index selects what is returned: 255 all, 254 even ids, 253 odd ids, otherwise a single
     * id.
     */
    @Override
    public final void getGestureStatus(int index, LorvevelDeviceListener listener) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("GESTURE", index);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * Same index encoding as the get, except that 255 clears every gesture.
     */
    @Override
    public final void resetGestureStatus(int index, LorvevelDeviceListener listener) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("RESET_GESTURE", index);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void setDeviceName(String name, LorvevelDeviceListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("DEVICE_NAME", name);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * Unsupported calls here only log an error; no flow is added and the listener receives no
     * callback.
     */
    @Override
    public final void getLinkHistory(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void setDeviceLink(byte[] data, int type, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getPairingModeState(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void setPairingModeState(int state, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getWindInfo(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "error = Not Support");
    }

    /**
     * The info object is passed as it is; executeFlow sends the on/off state first and then the
     * level.
     */
    @Override
    public final void setSidetoneState(LorvevelSidetoneInfo SidetoneInfo, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setSidetoneStatus: isOn: " + SidetoneInfo.isOn() + "; level: " + (int) SidetoneInfo.getLevel());
        HashMap<String, LorvevelSidetoneInfo> hashMap = new HashMap<>();
        hashMap.put("KEY_SIDETONE_INFO", SidetoneInfo);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getSidetoneState(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getSidetoneStatus");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void scanLeAudioBroadcastSource(int broadcastDeviceType, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void stopLeAudioBis(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void resetLeAudioBis(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setLeAudioBroadcastCode(byte[] code, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getNvkeyInfo(boolean isSingleFile, short fileIndex, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setNvkeyInfo(LorvevelNvkeyInfo nvkeyInfo, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    /**
     * The command bytes and response type are stored under the keys the SEND_CUSTOM_CMD case
     * reads.
     */
    @Override
    public final void sendCustomCommand(LorvevelCmdSettings cmdSettings, LorvevelDeviceListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SEND_CUSTOM_CMD", cmdSettings.getCommand());
        params.put("RESP_CUSTOM_TYPE", cmdSettings.getRespType());
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SEND_CUSTOM_CMD, LorvevelMessageID.SEND_CUSTOM_CMD, params, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * The partner is queried only if one exists when this flow starts, not when it is added.
     */
    @Override
    public final void getBatteryInfo(LorvevelDeviceListener listener) {
        FlowRequest flowObj = new FlowRequest(DeviceCommand.GET_BATTERY_INFO, LorvevelMessageID.BATTERY_STATUS, listener);
        mDevice_1568.addFlow(flowObj);
    }

    @Override
    public final void getAudioFeatureCapability(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getSealingStatusWithMusic(String filePath, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup subgroupIdx, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource broadcastSource, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void suspendDsp(boolean setSuspend, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getShareModeState(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * The byte is boxed into a Byte map so that executeFlow's byte cast matches.
     */
    @Override
    public final void setShareMode(byte status, LorvevelDeviceListener listener) {
        HashMap<String, Byte> hashMap = new HashMap<>();
        hashMap.put("SHARE_MODE_ONOFF", status);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_SHARE_MODE, LorvevelMessageID.SHARE_MODE_STATE, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void resumeDsp(boolean enablePcm, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getGameMicVolume(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getGameMicVolume");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_GAME_MIC_VOLUME, LorvevelMessageID.GAME_MIC_VOLUME, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * The volume is not checked here; executeFlow cancels values outside 0 to 100 when the flow
     * runs.
     */
    @Override
    public final void setGameMicVolume(int volume, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setGameMicVolume");
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("KEY_GAME_MIC_VOLUME", volume);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_GAME_MIC_VOLUME, LorvevelMessageID.GAME_MIC_VOLUME, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getGameChatMixRatio(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getGameChatMixRatio");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_GAME_CHAT_MIX_RATIO, LorvevelMessageID.GAME_CHAT_MIX_RATIO, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * The ratio is not checked here; executeFlow cancels values outside 0 to 20.
     */
    @Override
    public final void setGameChatMixRatio(int ratio, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setGameChatMixRatio");
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("KEY_GAME_CHAT_MIX_RATIO", ratio);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_GAME_CHAT_MIX_RATIO, LorvevelMessageID.GAME_CHAT_MIX_RATIO, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getAdvancedPassthroughStatus(LorvevelDeviceListener listener) {
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_ADVANCED_PASSTHROUGH_STATUS, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void setAdvancedPassthroughStatus(int status, LorvevelDeviceListener listener) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("ADVANCED_PASSTHROUGH_STATUS", status);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_ADVANCED_PASSTHROUGH_STATUS, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getEnvironmentDetectionInfo(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getEnvironmentDetectionInfo");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO, LorvevelMessageID.ENVIRONMENT_DETECTION_INFO, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getEnvironmentDetectionStatus(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = getEnvironmentDetectionStatus");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    /**
     * Only 0 and 1 have an effect when the flow runs.
     */
    @Override
    public final void setEnvironmentDetectionStatus(int status, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "function = setEnvironmentDetectionStatus");
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("KEY_ENVIRONMENT_DETECTION_STATUS", status);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
    }

    @Override
    public final void getEarCanalCompensationStatus(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "getEarCanalCompensationStatus-begin");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.GET_EAR_CANAL_COMPENSATION_STATUS, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "getEarCanalCompensationStatus-end");
    }

    /**
     * The info's on/off is the only field executeFlow copies into the cached status.
     */
    @Override
    public final void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo info, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "setEarCanalCompensationStatus-begin");
        HashMap<String, LorvevelEarCanalCompensationInfo> hashMap = new HashMap<>();
        hashMap.put("EAR_CANAL_COMPENSATION_STATUS", info);
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.SET_EAR_CANAL_COMPENSATION_STATUS, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "setEarCanalCompensationStatus-end");
    }

    /**
     * Only the two paths are stored; executeFlow checks them with AncFilterConstants.init when the
     * flow runs.
     */
    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings settings, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "startAncUserTrigger-begin");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ANC_USER_TRIGGER_INPUT_PATH", settings.getInputPath());
        hashMap.put("ANC_USER_TRIGGER_OUTPUT_PATH", settings.getOutputPath());
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.START_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "startAncUserTrigger-end");
    }

    @Override
    public final void stopAncUserTrigger(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "stopAncUserTrigger-begin");
        DeviceManager device = mDevice_1568;
        // The trigger is terminated at once, before the flow is queued; the returned flag is
        // stored first so that the STOP case can report it. getDeviceControl must return an
        // Ab1568DeviceControl or the cast throws.
        mIsAncUserTriggerRunning = ((Ab1568DeviceControl) device.getDeviceControl()).ancManager.terminateAncUserTrigger();
        device.addFlow(new FlowRequest(DeviceCommand.STOP_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener));
        mLogger.d(TAG, "stopAncUserTrigger-end");
    }

    @Override
    public final void restoreAncUserTriggerCoef(LorvevelDeviceListener listener) {
        mLogger.d(TAG, "restoreAncUserTriggerCoef-begin");
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.RESTORE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "restoreAncUserTriggerCoef-end");
    }

    /**
     * The four values are stored under the keys the update case and onAncTurnOn both read.
     */
    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings settings, LorvevelDeviceListener listener) {
        mLogger.d(TAG, "updateAncUserTriggerCoef-begin");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("LEFT_USER_UNAWARE_THRESHOLD", settings.getLeftAncOffset());
        hashMap.put("RIGHT_USER_UNAWARE_THRESHOLD", settings.getRightAncOffset());
        hashMap.put("LEFT_USER_TRIGGER_COEF", settings.getLeftAncData());
        hashMap.put("RIGHT_USER_TRIGGER_COEF", settings.getRightAncData());
        FlowRequest controlFlow = new FlowRequest(DeviceCommand.UPDATE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, hashMap, listener);
        mDevice_1568.addFlow(controlFlow);
        mLogger.d(TAG, "updateAncUserTriggerCoef-end");
    }

    /**
     * Wind detection get and set do nothing here; wind changes still reach listeners as pushes
     * through notifyUpdateDeviceStatus.
     */
    @Override
    public final void getWindDetectionStatus(LorvevelDeviceListener listener) {

    }

    @Override
    public final void setWindDetectionStatus(int status, LorvevelDeviceListener listener) {

    }

    /**
     * Unsupported; it logs and returns without a callback.
     */
    @Override
    public final void getLeAudioBisState(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getFullAdaptiveAncStatus(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setFullAdaptiveAncStatus(int status, LorvevelFullAdaptiveAncInfo adaptiveStatus, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getFullAdaptiveAncPerformance(int selectIndex, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqInfo(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int status, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int status, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int status, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setPureAncGain(double gain, LorvevelDeviceListener listener) {
        mLogger.e(TAG, "Not Support");
    }

    /**
     * No-op hooks for this device.
     */
    @Override
    public final void onIdle() {
    }

    @Override
    public final void notifyEvent() {
    }

    /**
     * Converts the cached device filter code to the ordinal of the matching UI_ANC_FILTER entry,
     * covering codes 0 to 7 and 9 to 11.
     */
    public final int currentAncFilterIndex() {
        LorvevelAncSettings.UI_ANC_FILTER anc_filter;

        switch (mAncSetting.getAncPassthruFilter()) {
            case 0:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.OFF;
                break;
            case 1:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.ANC1;
                break;
            case 2:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.ANC2;
                break;
            case 3:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.ANC3;
                break;
            case 4:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.ANC4;
                break;
            case 5:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1;
                break;
            case 6:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2;
                break;
            case 7:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3;
                break;
            case 9:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough1;
                break;
            case 10:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough2;
                break;
            case 11:
                anc_filter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough3;
                break;
            // Code 8, codes above 11 and negative codes return 0 directly.
            default:
                return 0;
        }
        return anc_filter.ordinal();
    }

    /**
     * These checks only log when no flow is running; they produce no result.
     */
    @Override
    public final void checkFlowState() {
        if (mDevice_1568.runningFlow == null)
            mLogger.d(TAG, "state = mRunningFlow is null");
    }

    @Override
    public final void checkRunningFlowState() {
        mLogger.d(TAG, "function = notifySetKeyMap");
        if (mDevice_1568.runningFlow == null)
            mLogger.d(TAG, "state = mRunningFlow is null");
    }

    @Override
    public final void notifySetKeyMap() {
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Ends the running request with a timeout status, with the command name in the text.
     */
    @Override
    public final void onResponseTimeout() {
        LorvevelBaseMsg result = null;
        if (mDevice_1568.runningFlow == null) {
            mLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (mDevice_1568.runningFlow != null) {
            mLogger.d(TAG, "error = onResponseTimeout: " + mDevice_1568.runningFlow.type);
            result = new LorvevelBaseMsg();
            result.setMessageId(mDevice_1568.runningFlow.messageId);
            result.setMsgContent("TIMEOUT: " + mDevice_1568.runningFlow.type);
        }
        updateResult(LorvevelStatusCode.STATUS_TIMEOUT, result);
    }

    /**
     * The message id comes from flowObj, while updateResult calls back whatever flow is running at
     * that moment and then starts the next flow.
     */
    public final void notifyCancel(FlowRequest flowObj, String exceptionMsg) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(flowObj.messageId);
        result.setMsgContent("CANCEL: " + exceptionMsg);
        updateResult(LorvevelStatusCode.STATUS_CANCEL, result);
    }

    /**
     * Same as notifyCancel, but with the FAIL prefix and a failure status.
     */
    public final void notifyFail(FlowRequest flowObj, String exceptionMsg) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(flowObj.messageId);
        result.setMsgContent("FAIL: " + exceptionMsg);
        updateResult(LorvevelStatusCode.STATUS_FAIL, result);
    }

    /**
     * Delivers a result for the running flow on a new thread through LorvevelCallbackTask, then
     * starts the next flow. The flow lock is taken at once if free, otherwise it waits up to 3000
     * ms; if it is not obtained or no flow is running, no callback is made, but the next flow is
     * started all the same.
     */
    public final void updateResult(LorvevelStatusCode statusCode, LorvevelBaseMsg result) {
        DeviceManager dr1568 = mDevice_1568;

        mLogger.d(TAG, "function = updateResult");
        mLogger.d(TAG, "result = " + new Gson().toJson(result));

        try {
            if (dr1568.flowLock.tryLock() || dr1568.flowLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                FlowRequest flow = dr1568.runningFlow;
                if (flow != null) {
                    // The callback runs on its own thread, so listener code never runs while this
                    // method holds the lock.
                    new Thread(new LorvevelCallbackTask(this, flow, statusCode, result, 3)).start();
                }
            }
        } catch (Exception e) {
            mLogger.e(e);
        } finally {
            // The lock is released only if this thread holds it, which covers a timed-out or
            // interrupted tryLock.
            if (dr1568.flowLock.isHeldByCurrentThread()) {
                dr1568.flowLock.unlock();
            }
        }
        // Called on every path, including when no callback was made, so one reply always advances
        // the queue by one flow.
        dr1568.runNextFlow();
    }

    /**
     * Pushes a change that no request asked for, for the message ids listed below; other ids are
     * dropped without a push.
     */
    public final void updateGlobalResult(LorvevelStatusCode statusCode, LorvevelBaseMsg result) {
        mLogger.d(TAG, "function = updateGlobalResult");
        switch (result.getMsgID()) {
            // TWS_STATUS updates the partner flag and isScanning first and then falls through to
            // the push below, so it is pushed as well.
            case TWS_STATUS:
                mIsPartnerExisting = (Boolean) result.getMsgContent();
                mDevice_1568.isScanning = mIsPartnerExisting;
                mLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);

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
            case ENVIRONMENT_DETECTION_STATUS:
            case WIND_DETECTION_STATUS:
                mLogger.d(TAG, "result = " + new Gson().toJson(result));
                result.setPush(true);
                notifyGlobalChanged(statusCode, result);
                break;
            // Ids not listed, such as SIDETONE_STATUS, get no push.
            default:
                break;
        }
    }

    /**
     * Copies each gesture id and action id into a new GestureEntry in the same order; an empty
     * list gives an empty result.
     */
    public final ArrayList<GestureEntry> toGestureInfoList(List<LorvevelGestureSettings> gestureSet) {
        ArrayList<GestureEntry> list = new ArrayList<>();
        GestureEntry gesture;
        for (int index = 0; index < gestureSet.size(); index++) {
            gesture = new GestureEntry(gestureSet.get(index).getGestureId(), gestureSet.get(index).getActionId());
            list.add(gesture);
        }
        return list;
    }

    /**
     * Inverse of toGestureInfoList, widening both ids to int.
     */
    public final ArrayList<LorvevelGestureSettings> toGestureSettingsList(List<GestureEntry> gestureInfoList) {
        ArrayList<LorvevelGestureSettings> gestureSettings = new ArrayList<>();
        LorvevelGestureSettings settings;
        for (int i = 0; i < gestureInfoList.size(); i++) {
            settings = new LorvevelGestureSettings((int) gestureInfoList.get(i).gestureId, (int) gestureInfoList.get(i).actionId);
            gestureSettings.add(settings);
        }
        return gestureSettings;
    }

    /**
     * A null or empty list gives the text "null"; e.g. entries (1,4) and (2,5) give
     * "<GestureID,ActionID> <1,4> <2,5> ".
     */
    public final String gestureEntryListToString(List<GestureEntry> gestureList) {
        if ((gestureList == null) || (gestureList.size() == 0)) {
            return "null";
        }

        String info = "<GestureID,ActionID> ";

        for (GestureEntry index : gestureList)
            info += ("<" + index.gestureId + "," + index.actionId + "> ");

        return info;
    }

}
