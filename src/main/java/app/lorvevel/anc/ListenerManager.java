/*
 * Fans events from the device protocol, firmware-update (FOTA), host link and PEQ layers out to
 * listeners kept in one String-keyed ConcurrentHashMap. For some listener kinds it also turns an
 * event into a result message for the flow that the listener's control is running. The int given
 * to the constructor never changes how the map is built. It only picks, inside each switching
 * notify method, which interface the map values are cast to and what is done with them, so a
 * manager must hold the listener kind its type implies or the casts throw ClassCastException. In
 * most branches that reach a device control, updateResult is called only after a check that the
 * control's session or flowManager has a runningFlow, and that FlowRequest's type and params
 * decide which message is built. Removal and clearing lock on the manager, and so do the PEQ and
 * host-state loops over the entry set; the other loops iterate without a lock over a weakly
 * consistent view of the map.
 */
package app.lorvevel.anc;


import role.DeviceRole2;

import app.peq.AudioEvent;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.utils.LorvevelDeviceOperationNotifyType;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.sdk.api.utils.FotaStatus;

import app.timer.FotaFlowCallback;

import app.peq.PeqBandInfo;
import app.peq.PeqConfig;

import app.fota6.FotaStatus2;
import e2.Ab155xFotaStage;

import util.ByteUtils;


import app.gesture.GestureEntry;

import lorvevel.host.HostDataListener;
import lorvevel.host.HostStateListener;

import app.lorvevel.control.FotaControl;
import app.lorvevel.control.Ab1562DeviceControlImpl;
import app.lorvevel.control.Lorvevel1562FotaControl;
import app.lorvevel.control.DelayedTask;
import app.lorvevel.control.DeviceControlImpl;
import app.lorvevel.control.DeviceManager;
import app.lorvevel.control.FlowRequest;
import app.lorvevel.control.DeviceCommand;
import app.lorvevel.control.FotaFailureHandler;
import app.lorvevel.control.FotaFailureHandler2;
import app.lorvevel.control.LinkStatusNotifier;
import app.lorvevel.control.PeqFlowCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.fota3.FotaListener;

import type.CommandType;
import app.fota3.model.FotaState;

import app.mmi.MmiListener;

import app.command.BaseCommand;

import mmi.StateListener;

import ancmodel.AdaptiveAncStatus;
import ancdata.EnvironmentDetectionData;

import gesture.GestureStore;

import app.command3.RaceFindMeStage;
import app.command3.NvKeyWriteCommand;
import app.command3.SetDeviceNameCommand;

import audiosettings.AudioSettingsListener;

import mmi.AudioFeatureCallback;

/**
 * Forwards device, FOTA, host and PEQ notifications to the listeners kept in {@code listeners};
 * {@code type} selects which kind of listener the map holds.
 */
public final class ListenerManager {
    /**
     * Fixed at construction. The switching notify methods read it to choose the listener interface
     * for their casts, and the methods without a switch ignore it and cast to a single interface
     * whatever its value.
     */
    public final int type;
    /**
     * Shared logger fetched in the constructor and used for the manager's own log lines; the
     * device and FOTA controls reached through listeners log through their own logger fields
     * instead.
     */
    public LorvevelLogger logger;
    /**
     * Raw map from a key to a listener. Keys are cast to String only when logged, and values are
     * cast per method. Being a ConcurrentHashMap lets a notify loop keep running while another
     * thread removes entries, without ConcurrentModificationException; such a loop may or may not
     * see the change.
     */
    public final ConcurrentHashMap listeners;

    /**
     * Every branch, default included, fetches the same logger and creates an empty map, so type
     * has no effect until dispatch. Any int is accepted, and a value that a notify method does not
     * list falls to that method's default branch, whose listener kind varies from method to
     * method.
     */
    public ListenerManager(int type) {
        this.type = type;
        switch (type) {
            case 1: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 2: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 3: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 4: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 5: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 6: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 7: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 8: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 9: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 10: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            case 11: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
            default: {
                this.logger = LorvevelLogger.getInstance();
                this.listeners = new ConcurrentHashMap<>();
                return;
            }
        }
    }

    /**
     * Battery level for one earbud role. Type 7 passes it straight to each MmiListener. Any other
     * type treats values as StateListener, stores the level on the matching device of the
     * listener's control and, once the last expected earbud has reported during a GET_BATTERY_INFO
     * flow, posts both levels as a BATTERY_STATUS success.
     */
    public final void notifyBattery(byte role, byte level) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onBattery(role, level);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    // Each StateListener is a LinkStatusNotifier here, and its control field leads
                    // to the device control that owns the running flow, the logger, and the agent
                    // (targetDevice) and partner (partnerDevice) device objects.
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag,
                            androidx.activity.h_2.e("function = OnBattery, variable = role: ", role, "; level: ", level));
                    // Without a running flow nothing is stored, not even the level, so a battery
                    // report that arrives between flows leaves both device objects unchanged.
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    // Worked case with a partner connected: the agent reports 80 first,
                    // allReported is false and 80 is only stored; the partner then reports 75,
                    // allReported becomes true and the message carries master 80 and slave 75.
                    // Without a partner the agent's report completes at once. A role that is
                    // neither agent nor partner still writes to partnerDevice but never completes.
                    DeviceRole2 agent = DeviceRole2.AGENT;
                    // the result is sent once the last expected device has reported
                    boolean allReported = role == agent.getId() ? !control.isPartnerExisting
                            : role == DeviceRole2.PARTNER.getId();
                    (role == agent.getId() ? control.targetDevice : control.partnerDevice).setBatteryInfo(level);
                    // The level is saved whatever the flow type, but a result goes out only for a
                    // GET_BATTERY_INFO flow. When no partner is connected, the slave level is
                    // whatever partnerDevice holds at that moment.
                    if (allReported && control.session.runningFlow.type == DeviceCommand.GET_BATTERY_INFO) {
                        LorvevelBatteryInfo info = new LorvevelBatteryInfo();
                        info.setMasterLevel(control.targetDevice.getBatteryInfo());
                        info.setSlaveLevel(control.partnerDevice.getBatteryInfo());
                        LorvevelBaseMsg msg = new LorvevelBaseMsg();
                        msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                        msg.setMsgContent(info);
                        control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    }
                }
                return;
            }
        }
    }

    /**
     * Offers a raw host packet to each HostDataListener until one returns true; that one is logged
     * with its key and the packet in hex, and the rest are not asked. The order of asking is the
     * map's iteration order, which ConcurrentHashMap does not tie to insertion order. There is no
     * switch, so every value must be a HostDataListener.
     */
    public final void notifyHostPacketReceived(byte[] data) {
        try {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                if (((HostDataListener) entry.getValue()).onHostPacketReceived(data)) {
                    this.logger.d("HostDataListenerMgr", "state = onHostPacketReceived: " + (String) entry.getKey()
                            + ", data:" + ByteUtils.bytesToHex("", data) + ", return true");
                    return;
                }
            }
        } catch (Exception exception) {
            // Any exception from a listener, or from a key that is not a String, ends the loop and
            // is only logged, so later listeners never see the packet and the caller gets no
            // error.
            this.logger.e(exception);
        }
    }

    /**
     * Completion of a firmware update. In both branches the listeners' controllers only log the
     * event, and no status or progress changes here. Type 1 expects FotaFailureHandler values and
     * every other type FotaFailureHandler2.
     */
    public final void notifyCompleted() {
        switch (this.type) {
            case 1: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler fotaFailureHandler = (FotaFailureHandler) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    fotaFailureHandler.controller.logger.d("AB155xFotaControl", "function = onCompleted");
                }
                return;
            }
            default: {
                this.logger.d("LorvevelFotaExListenerMgr", "notifyCompleted");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler2 fotaFailureHandler = (FotaFailureHandler2) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    fotaFailureHandler.fotaControl.logger.d("AB1562FotaControl", "function = onCompleted");
                }
                return;
            }
        }
    }

    /**
     * A command got no response in time. Types 0, 7 and 9 forward the bare event, type 8 fails the
     * running flow with STATUS_TIMEOUT, and every other type treats values as AudioFeatureCallback
     * and leaves the handling to the DeviceControlImpl behind each.
     */
    public final void notifyResponseTimeout() {
        switch (this.type) {
            case 0: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
                    if (ancMmiCallback == null) continue;
                    ancMmiCallback.onResponseTimeout();
                }
                return;
            }
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onResponseTimeout();
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    FlowRequest runningFlow = control.session.runningFlow;
                    if (runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    DeviceManager deviceManager = control.session;
                    control.logger5.d(control.logTag, "onResponseTimeout: " + deviceManager.runningFlow.type);
                    // The message id is copied from the running flow, so the timeout answers
                    // whichever request that flow is waiting on. The content names the flow type
                    // after the TIMEOUT prefix, for example a GET_BATTERY_INFO flow gives
                    // "TIMEOUT: GET_BATTERY_INFO" if the type prints its name.
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(deviceManager.runningFlow.messageId);
                    msg.setMsgContent("TIMEOUT: " + deviceManager.runningFlow.type);
                    control.updateResult(LorvevelStatusCode.STATUS_TIMEOUT, msg);
                }
                return;
            }
            case 9: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.onResponseTimeout();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).onResponseTimeout();
                }
                return;
            }
        }
    }

    /**
     * Reply to a custom command. Type 7 logs the bytes in hex and forwards them to each
     * MmiListener. Other types wrap the bytes as SEND_CUSTOM_CMD content and post success on each
     * listener's control.
     */
    public final void notifyCustomResp(byte[] data) {
        switch (this.type) {
            case 7: {
                MessageUtils.appendHexAndLog("", data, new StringBuilder("notifyCustomResp: "), this.logger, "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyCustomCommandResponse(data);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    // This branch posts whether or not a flow is running, so a reply is handed to
                    // updateResult even with no request pending.
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
                    msg.setMsgContent(data);
                    ((LinkStatusNotifier) stateListener).control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
        }
    }

    /**
     * The protocol stopped with a reason. Types 0, 7 and 9 log and forward it, type 8 turns it
     * into STATUS_FAIL for the running flow, and other types pass it to
     * DeviceControlImpl.onStopped.
     */
    public final void notifyStopped(String reason) {
        switch (this.type) {
            case 0: {
                androidx.activity.h_2.z("onStopped: ", reason, this.logger, "LorvevelAncListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
                    if (ancMmiCallback == null) continue;
                    ancMmiCallback.onStopped(reason);
                }
                return;
            }
            case 7: {
                androidx.activity.h_2.z("onStopped: ", reason, this.logger, "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onStopped(reason);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "onStopped: " + reason);
                    DeviceManager deviceManager = control.session;
                    if (deviceManager.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    control.logger5.d(control.logTag, "onStopped: " + deviceManager.runningFlow.type);
                    // The failure keeps the flow's own message id and carries the reason after a
                    // FAIL prefix, so the caller waiting on that message id sees why the protocol
                    // stopped.
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(deviceManager.runningFlow.messageId);
                    msg.setMsgContent("FAIL: " + reason);
                    control.updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
                }
                return;
            }
            case 9: {
                androidx.activity.h_2.z("onStopped: ", reason, this.logger, "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.onStopped(reason);
                }
                return;
            }
            default: {
                androidx.activity.h_2.z("onStopped: ", reason, this.logger, "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).onStopped(reason);
                }
                return;
            }
        }
    }

    /**
     * Device name reported by one earbud. Type 7 forwards all three values. Other types store the
     * name on targetDevice for the agent role and on partnerDevice for any other role, only while
     * a flow runs, and post no result here.
     */
    public final void notifyDeviceName(byte role, boolean isDefault, String deviceName) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyDeviceName(role, isDefault, deviceName);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyDeviceName, variable = role: " + (int) role
                            + "; deviceName: " + deviceName + "; isDefault: " + isDefault);
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    // An empty name is stored only when isDefault is set; an empty name with
                    // isDefault false leaves the device's previous name in place.
                    if (deviceName.length() == 0 && !isDefault) continue;
                    (role == DeviceRole2.AGENT.getId() ? control.targetDevice : control.partnerDevice)
                            .setDeviceName(deviceName);
                }
                return;
            }
        }
    }

    /**
     * Removes the listener under key while holding the manager's lock, the same lock the clear
     * methods and the PEQ and host-state loops take, so a removal waits for a running locked loop.
     * A missing key changes nothing.
     */
    public final void removeListener(String key) {
        switch (this.type) {
            case 2: {
                synchronized (this) {
                    this.listeners.remove(key);
                    return;
                }
            }
            default: {
                synchronized (this) {
                    this.listeners.remove(key);
                    return;
                }
            }
        }
    }

    /**
     * No switch: values are cast to ProtocolListener whatever the type, and the detection data
     * object is passed on as received.
     */
    public final void notifyEnvironmentDetectionInfo(EnvironmentDetectionData info) {
        this.logger.d("LorvevelAncListenerMgr", "notifyEnvironmentDetectionInfo");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.notifyEnvironmentDetectionInfo(info);
        }
    }

    /**
     * Returns false when key is absent and true after removing it. The containment test and the
     * removal run under one lock, so of two callers racing on the same key only one gets true.
     * Type 5 and the rest differ only in the log tag.
     */
    public final boolean removeHostListener(String key) {
        int type = this.type;
        boolean removed = true;
        switch (type) {
            case 5: {
                synchronized (this) {
                    if (!this.listeners.containsKey(key)) {
                        removed = false;
                    } else {
                        this.listeners.remove(key);
                        this.logger.d("HostDataListenerMgr", "state = Listener removed: ".concat(key));
                    }
                }
                return removed;
            }
            default: {
                synchronized (this) {
                    if (!this.listeners.containsKey(key)) {
                        removed = false;
                    } else {
                        this.listeners.remove(key);
                        this.logger.d("HostStateListenerMgr", "state = Listener removed: ".concat(key));
                    }
                }
                return removed;
            }
        }
    }

    /**
     * Role and status are passed on through onSettingAck; values are cast to ProtocolListener
     * whatever the type.
     */
    public final void notifyEnvironmentDetectionStatus(byte role, byte status) {
        this.logger.d("LorvevelAncListenerMgr", "notifyEnvironmentDetectionStatus");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.onSettingAck(role, status);
        }
    }

    /**
     * Stage and error arrive as ints and reach onFailed unchanged. Type 1 uses FotaFailureHandler
     * and other types FotaFailureHandler2; both log the same line first.
     */
    public final void notifyError(int stage, int error) {
        switch (this.type) {
            case 1: {
                this.logger.d("LorvevelFotaExListenerMgr",
                        androidx.activity.h_2.e("notifyError(), stageEnum= ", stage, ", errorEnum= ", error));
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler fotaFailureHandler = (FotaFailureHandler) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    fotaFailureHandler.onFailed(stage, error);
                }
                return;
            }
            default: {
                this.logger.d("LorvevelFotaExListenerMgr",
                        androidx.activity.h_2.e("notifyError(), stageEnum= ", stage, ", errorEnum= ", error));
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler2 fotaFailureHandler = (FotaFailureHandler2) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    fotaFailureHandler.onFailed(stage, error);
                }
                return;
            }
        }
    }

    /**
     * Error without a stage: each FotaFailureHandler gets onFailed with the ordinal of
     * Ab155xFotaStage.Unknown and the error enum's ordinal. Receivers therefore compare ordinals,
     * and reordering either enum changes the numbers they see. Values are cast without regard to
     * type.
     */
    public final void notifyAb155xError(FotaStatus2 error) {
        this.logger.d("LorvevelFotaExListenerMgr", "notifyError: ".concat(error.toString()));
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaFailureHandler fotaFailureHandler = (FotaFailureHandler) iterator.next();
            if (fotaFailureHandler == null) continue;
            fotaFailureHandler.onFailed(Ab155xFotaStage.Unknown.ordinal(), error.ordinal());
        }
    }

    /**
     * Counterpart of notifyAb155xError for FotaFailureHandler2 values, again cast without regard
     * to type, and it logs the same line.
     */
    public final void notifyAb1562Error(FotaStatus2 error) {
        this.logger.d("LorvevelFotaExListenerMgr", "notifyError: ".concat(error.toString()));
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaFailureHandler2 fotaFailureHandler = (FotaFailureHandler2) iterator.next();
            if (fotaFailureHandler == null) continue;
            // No stage is known here, so CommandType.Unknown's ordinal is sent along with the
            // error's ordinal.
            fotaFailureHandler.onFailed(CommandType.Unknown.ordinal(), error.ordinal());
        }
    }

    /**
     * Per-stage adaptive ANC data for one role, handed to onStageData unchanged; values are cast
     * to ProtocolListener whatever the type.
     */
    public final void notifyFullAdaptiveAncPerformanceData(DeviceRole2 deviceRole, byte stage, byte[] data) {
        this.logger.d("LorvevelAncListenerMgr", "notifyFullAdaptiveAncPerformanceData");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.onStageData(deviceRole, stage, data);
        }
    }

    /**
     * Forwards the role and the status object to notifyFullAdaptiveAncStatus on every
     * ProtocolListener value, without regard to type.
     */
    public final void notifyFullAdaptiveAncStatus(byte role, AdaptiveAncStatus adaptiveAncStatus) {
        this.logger.d("LorvevelAncListenerMgr", "notifyFullAdaptiveAncStatus");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.notifyFullAdaptiveAncStatus(role, adaptiveAncStatus);
        }
    }

    /**
     * Vendor and product ids of one earbud. Type 7 and the default branch forward them with the
     * role id. Type 8 stores them on the control's devices and answers with a device-info message
     * once the expected earbuds have reported.
     */
    public final void notifyDeviceVidPid(DeviceRole2 deviceRole, String vid, String pid) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyFwInfo(deviceRole.getId(), vid, pid);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    byte role = deviceRole.getId();
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    androidx.activity.h_2.y("function = notifyFwInfo, variable = role: ", role, control.logger5,
                            control.logTag);
                    LorvevelDeviceInfoMsg msg;
                    // Type 8 does not check for a running flow. The pid is written as the mid as
                    // well. With a partner connected the agent's report is only stored and the
                    // partner's report sends both devices; without a partner the agent alone is
                    // sent. Any non-agent role is treated as the partner.
                    if (role == DeviceRole2.AGENT.getId()) {
                        control.targetDevice.setDeviceVid(vid);
                        control.targetDevice.setDevicePid(pid);
                        control.targetDevice.setDeviceMid(pid);
                        if (control.isPartnerExisting) continue;
                        LinkedList<LorvevelDevice> linkedList = new LinkedList<>();
                        linkedList.add(control.targetDevice);
                        msg = new LorvevelDeviceInfoMsg(linkedList);
                    } else {
                        control.partnerDevice.setDeviceVid(vid);
                        control.partnerDevice.setDevicePid(pid);
                        control.partnerDevice.setDeviceMid(pid);
                        LinkedList<LorvevelDevice> linkedList = new LinkedList<>();
                        linkedList.add(control.targetDevice);
                        linkedList.add(control.partnerDevice);
                        msg = new LorvevelDeviceInfoMsg(linkedList);
                    }
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    byte role = deviceRole.getId();
                    ((DeviceControlImpl) audioFeatureCallback).notifyFwInfo(role, vid, pid);
                }
                return;
            }
        }
    }

    /**
     * Firmware version of one earbud. Type 7 forwards it with the role id. Other types store it on
     * targetDevice for the agent and on partnerDevice for any other role, only while a flow runs,
     * and post no result here.
     */
    public final void notifyFwVersion(DeviceRole2 deviceRole, String version) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyFwVersion(deviceRole.getId(), version);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    byte role = deviceRole.getId();
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag,
                            androidx.activity.h_2.d("function = notifyFwInfo, variable = role: ", role));
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    (role == DeviceRole2.AGENT.getId() ? control.targetDevice : control.partnerDevice)
                            .setFirmwareVer(version);
                }
                return;
            }
        }
    }

    /**
     * Non-7 types answer the running flow with SMART_SWITCH_STATUS whose content is state plus
     * one. A state byte of 0 gives 1 and 1 gives 2, the same 1 and 2 that
     * notifyGameModeStateChanged uses for disabled and enabled.
     */
    public final void notifyGameModeState(byte state) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyGameModeState(state);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyGameModeState");
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
                    // The byte widens to int before the addition, so a state of 127 gives 128
                    // rather than wrapping.
                    msg.setMsgContent(state + 1);
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
        }
    }

    /**
     * Change event for the same setting. Non-7 types post SMART_SWITCH_STATUS with 2 for enabled
     * and 1 for disabled, so the two game-mode methods share one encoding.
     */
    public final void notifyGameModeStateChanged(boolean enabled) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onGameModeStateChanged(enabled);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "onGameModeStateChanged");
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
                    msg.setMsgContent(enabled ? 2 : 1);
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
        }
    }

    /**
     * keyMap is never forwarded. Type 7 and default listeners get only the role, and type 8
     * answers from GestureStore.savedGestures.
     */
    public final void notifyGetKeyMap(byte role, ArrayList keyMap) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyGetKeyMap(role);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyGetKeyMap");
                    FlowRequest runningFlow = control.session.runningFlow;
                    if (runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    // Only a GET_GESTURE_STATUS flow is answered; a gesture report during any
                    // other flow is dropped.
                    if (runningFlow.type != DeviceCommand.GET_GESTURE_STATUS) continue;
                    // Same completion rule as the battery report: without a partner the agent's
                    // report finishes, with a partner only the partner's report does, so the saved
                    // table is read once both sides have reported.
                    boolean allReported = role == DeviceRole2.AGENT.getId() ? !control.isPartnerExisting
                            : role == DeviceRole2.PARTNER.getId();
                    // The requested gesture id comes from the flow's GESTURE param and is unboxed,
                    // so the flow must carry an Integer there.
                    int gesture = (Integer) control.session.runningFlow.params.get("GESTURE");
                    ArrayList gestureList = new ArrayList<>();
                    LorvevelGestureMsg msg;
                    // With saved ids 1, 2, 3 and 4: 255 returns all four, 254 returns 2 and 4, 253
                    // returns 1 and 3, and 3 returns only the entry for 3. An id that is absent,
                    // say 9, leaves the list empty and fails the flow.
                    if (gesture == 255) {
                        // 255 asks for every gesture
                        if (!allReported) continue;
                        control.logger5.d(control.logTag, "GetGestureInfo: return all gesture info = "
                                + Ab1562DeviceControlImpl.gestureListToString(GestureStore.savedGestures));
                        msg = new LorvevelGestureMsg(
                                Ab1562DeviceControlImpl.toSdkGestures(control, GestureStore.savedGestures));
                    } else {
                        if (gesture == 254 || gesture == 253) {
                            if (!allReported) continue;
                            // 254 selects the even gesture ids, 253 the odd ones
                            int parity = gesture != 254 ? 1 : 0;
                            for (GestureEntry info : (List<GestureEntry>) GestureStore.savedGestures) {
                                if (info.gestureId % 2 == parity) {
                                    // Entries are copied, so the returned list never shares
                                    // GestureEntry objects with the table.
                                    GestureEntry copy = new GestureEntry();
                                    copy.gestureId = info.gestureId;
                                    copy.actionId = info.actionId;
                                    gestureList.add(copy);
                                }
                            }
                        } else {
                            if (!allReported) continue;
                            Iterator gestureIterator = GestureStore.savedGestures.iterator();
                            while (gestureIterator.hasNext()) {
                                GestureEntry info = (GestureEntry) gestureIterator.next();
                                if (info.gestureId == gesture) {
                                    GestureEntry copy = new GestureEntry();
                                    copy.gestureId = info.gestureId;
                                    copy.actionId = info.actionId;
                                    gestureList.add(copy);
                                    break;
                                }
                            }
                        }
                        // An empty selection fails the flow instead of posting an empty list. The
                        // 255 path never reaches this check, so an empty saved table is posted
                        // there as a success.
                        if (gestureList.size() == 0) {
                            control.logger5.d(control.logTag,
                                    "notifyGetGestureInfo: It can't get corresponding gesture action id.");
                            control.failFlow(control.session.runningFlow,
                                    "It can't get corresponding gesture action id.");
                            continue;
                        }
                        control.logger5.d(control.logTag, "GetGestureInfo: total gesture info = "
                                + Ab1562DeviceControlImpl.gestureListToString(GestureStore.savedGestures));
                        control.logger5.d(control.logTag, "GetGestureInfo: returned gesture info = "
                                + Ab1562DeviceControlImpl.gestureListToString(gestureList));
                        msg = new LorvevelGestureMsg(Ab1562DeviceControlImpl.toSdkGestures(control, gestureList));
                    }
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).notifyGetKeyMap(role);
                }
                return;
            }
        }
    }

    /**
     * Pass-through gain read back from the device. Type 7 forwards it. Other types store it scaled
     * by 1/100, for example 250 becomes 2.5, derive the current UI filter index, and report that
     * filter with the gain queryGain returns for it.
     */
    public final void notifyGetPassThruGain(short gain) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onPassThruGain(gain);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyGetPassThruGain");
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    LorvevelAncSettings ancSettings = control.ancSettings;
                    ancSettings.setPassthruGain(gain / 100.0);
                    int filter = Ab1562DeviceControlImpl.toUiFilterIndex(control);
                    double queryGain = ancSettings.queryGain(filter);
                    ancSettings.setFilter(filter);
                    ancSettings.setGain(queryGain);
                    // The same ancSettings object the control keeps is placed in the message, so
                    // the posted settings and the stored ones are one instance.
                    LinkedList<LorvevelAncSettings> linkedList = new LinkedList<>();
                    linkedList.add(ancSettings);
                    LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(linkedList);
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
        }
    }

    /**
     * Voice-assistant index for one role. Type 7 forwards it. Other types keep the agent's index
     * in multiAiIndex and compare the partner's index with whatever multiAiIndex holds when the
     * partner report arrives.
     */
    public final void notifyGetVaIndex(byte role, boolean exists, byte vaIndex) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyGetVaIndex(role, exists, vaIndex);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyGetVaIndex");
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    // Agent: a missing setting is only logged and multiAiIndex keeps its old
                    // value. Otherwise the index is stored, and without a partner it is also
                    // posted as MULTI_AI_STATUS; with a partner the flow waits for the partner's
                    // report.
                    if (role == DeviceRole2.AGENT.getId()) {
                        if (!exists) {
                            control.logger5.d(control.logTag, "notifyGetVaIndex: Agent doesn't exist AI setting.");
                            continue;
                        }
                        if (!control.isPartnerExisting) {
                            LorvevelBaseMsg msg = new LorvevelBaseMsg();
                            MessageUtils.setMessageAndContent(msg, LorvevelMessageID.MULTI_AI_STATUS, vaIndex);
                            control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        }
                        control.multiAiIndex = vaIndex;
                        continue;
                    }
                    // Example: the agent reported 2. A partner report of 2 posts success with 2, a
                    // partner report of 3 fails the flow with the mismatch reason, and a partner
                    // without the setting fails it too. A role that is neither agent nor partner
                    // is ignored.
                    if (role == DeviceRole2.PARTNER.getId()) {
                        String reason;
                        if (!exists) {
                            control.logger5.d(control.logTag, "notifyGetVaIndex: Partner doesn't exist AI setting.");
                            reason = "Partner doesn't exist AI setting.";
                        } else {
                            if (vaIndex == control.multiAiIndex) {
                                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                                MessageUtils.setMessageAndContent(msg, LorvevelMessageID.MULTI_AI_STATUS, vaIndex);
                                control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                                continue;
                            }
                            control.logger5.d(control.logTag,
                                    "notifyGetVaIndex: Agent and Partner have the different AI setting.");
                            reason = "Agent and Partner have the different AI setting.";
                        }
                        control.failFlow(control.session.runningFlow, reason);
                    }
                }
                return;
            }
        }
    }

    /**
     * Auto-pause state. Type 7 and the default branch log it and forward it. Type 8 answers with
     * an AUTO_PAUSE message and does not check for a running flow.
     */
    public final void notifyIrOnOff(byte state) {
        switch (this.type) {
            case 7: {
                androidx.activity.h_2.u(state, new StringBuilder("notifyIrOnOff: "), this.logger,
                        "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyAutoPauseStatus(state);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.AUTO_PAUSE);
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    LorvevelStatusCode statusCode;
                    // The byte is masked because 0xFF arrives as -1. That value is reported as
                    // STATUS_FAIL with no content, and any other value as success carrying true
                    // for nonzero and false for zero.
                    if ((state & 0xFF) == 255) {
                        statusCode = LorvevelStatusCode.STATUS_FAIL;
                    } else {
                        msg.setMsgContent(state != 0);
                        statusCode = LorvevelStatusCode.STATUS_SUCCESS;
                    }
                    control.updateResult(statusCode, msg);
                }
                return;
            }
            default: {
                androidx.activity.h_2.u(state, new StringBuilder("notifyIrOnOff: "), this.logger,
                        "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.notifyAutoPauseStatus(state);
                }
                return;
            }
        }
    }

    /**
     * Sealing test result. Type 7 forwards status and the raw bytes. Other types parse the bytes
     * only when status is 0, data[0] is 1 and data holds exactly three bytes; anything else posts
     * nothing.
     */
    public final void notifyLeakageDetectionStatus(byte status, byte[] data) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyLeakageDetectionStatus(status, data);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyLeakageDetectionStatus");
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    if (status != 0) continue;
                    // data[0] is read before the length test, so data must hold at least one byte
                    // once status is 0 and a flow runs. Example: with isAgentRight true, bytes 1,
                    // 5, 7 give right sealing 5 and left sealing 7; with it false the two sides
                    // swap.
                    if (data[0] == 1 && data.length == 3) {
                        LorvevelSealingInfo info = new LorvevelSealingInfo();
                        byte agentSealing = data[1] != 0 ? data[1] : 0;
                        byte partnerSealing = data[2] != 0 ? data[2] : 0;
                        if (control.isAgentRight) {
                            info.setRightSealing(agentSealing);
                            info.setLeftSealing(partnerSealing);
                        } else {
                            info.setLeftSealing(agentSealing);
                            info.setRightSealing(partnerSealing);
                        }
                        LorvevelBaseMsg msg = new LorvevelBaseMsg();
                        msg.setMessageId(LorvevelMessageID.SEALING_STATUS);
                        msg.setMsgContent(info);
                        control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    }
                }
                return;
            }
        }
    }

    /**
     * No switch: values are treated as AudioFeatureCallback. The NV key reply is posted as
     * NVKEY_RESP_NVID, success for status 0 and failure otherwise, carrying the side flag, key id
     * and data.
     */
    public final void notifyNvkeyResponse(byte role, byte status, short nvkeyId, byte[] data) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            if (control.flowManager.runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.NVKEY_RESP_NVID);
            // The flag is true when the role is the agent and agentRight is false, or the role is
            // not the agent and agentRight is true. So agent with agentRight false gives true,
            // partner with agentRight true gives true, and the other two pairs give false.
            // notifyDspResume and notifyDspSuspend compute it the same way.
            boolean sideFlag = (role == DeviceRole2.AGENT.getId()) != control.agentRight;
            msg.setMsgContent(new LorvevelNvkeyInfo(sideFlag, nvkeyId, data));
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Logs the state and forwards it to each StateListener; values are cast to StateListener
     * whatever the type.
     */
    public final void notifyPairingModeState(byte state) {
        androidx.activity.h_2.u(state, new StringBuilder("notifyPairingModeState: state= "), this.logger,
                "LorvevelMmiListenerMgr");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            StateListener stateListener = (StateListener) iterator.next();
            if (stateListener == null) continue;
            stateListener.notifyPairingModeState(state);
        }
    }

    public final void notifyPartnerIsExisting(boolean existing) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyPartnerIsExisting(existing);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyPartnerIsExisting");
                    // The flag and the session's isScanning copy are updated before the
                    // running-flow check. Later battery, VA index, device-info and device-name
                    // replies therefore use the new partner state even if no flow is waiting now.
                    // Only a GET_TWS_CONNECT_STATUS flow gets a TWS_STATUS reply.
                    control.isPartnerExisting = existing;
                    control.session.isScanning = control.isPartnerExisting;
                    FlowRequest runningFlow = control.session.runningFlow;
                    if (runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    if (runningFlow.type == DeviceCommand.GET_TWS_CONNECT_STATUS) {
                        LorvevelBaseMsg msg = new LorvevelBaseMsg();
                        msg.setMessageId(LorvevelMessageID.TWS_STATUS);
                        msg.setMsgContent(control.isPartnerExisting);
                        control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    }
                }
                return;
            }
        }
    }

    /**
     * Signals readiness to each FotaFlowCallback value, cast without regard to type.
     */
    public final void notifyReady() {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaFlowCallback timerListener = (FotaFlowCallback) iterator.next();
            if (timerListener == null) continue;
            timerListener.onReady();
        }
    }

    /**
     * Type 7 asks each MmiListener to check its flow state, and the status byte is not passed on.
     * Other types post nothing and only log when their control has no running flow.
     */
    public final void notifySettingResult(byte status) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.checkFlowState();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                    }
                }
                return;
            }
        }
    }

    /**
     * Result of playing a stream for one role. A success from a non-agent role is skipped, so only
     * the agent's success answers the flow, while a failure from any role posts STATUS_FAIL; if
     * both earbuds fail, the flow is answered twice. The content is the subgroup the flow stored
     * under KEY_BIS_PLAY_SBUGROUP.
     */
    public final void notifyPlayBis(DeviceRole2 deviceRole, byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            FlowRequest runningFlow = control.flowManager.runningFlow;
            if (runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            if (status == 0 && deviceRole != DeviceRole2.AGENT) continue;
            LorvevelLeAudioSubGroup subGroup = (LorvevelLeAudioSubGroup) runningFlow.params.get("KEY_BIS_PLAY_SBUGROUP");
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_PLAY_BIS);
            msg.setMsgContent(subGroup);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * A BIS state reply: like the state the agent's direct query reports itself, only the agent's
     * reply answers the running flow; a partner's reply is not reported.
     */
    public final void notifyLeAudioBisStateResult(DeviceRole2 deviceRole, byte state) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            if (control.flowManager.runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            if (deviceRole != DeviceRole2.AGENT) continue;
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            MessageUtils.setMessageAndContent(msg, LorvevelMessageID.LEAUDIO_GET_BIS_STATE, state);
            control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    /**
     * The device address read from the earbud's NV key. No listener takes it, so it is only
     * logged.
     */
    public final void notifyDeviceAddress(byte[] address) {
        this.logger.d("LorvevelMmiListenerMgr", "notifyDeviceAddress: " + ByteUtils.bytesToHex(":", address));
    }

    /**
     * PEQ callbacks iterate the entry set while holding the manager's lock, so removal and
     * clearing wait until every listener has run. There is no try around the call, so an exception
     * from one listener stops the rest and reaches the caller.
     */
    public final void notifyPeqActionCompleted(AudioEvent peqAction) {
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                ((PeqFlowCallback) entry.getValue()).onActionCompleted(peqAction);
            }
        }
    }

    public final void notifyProgress(int progress, DeviceRole2 deviceRole) {
        switch (this.type) {
            case 1: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler fotaFailureHandler = (FotaFailureHandler) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    deviceRole.ordinal();
                    FotaControl control = fotaFailureHandler.controller;
                    // Type 1 mapping example: with two targets, agent progress 60 becomes 30 and
                    // partner progress 60 becomes 80; with one target, 60 stays 60.
                    // currentProgress keeps that value, but anything above 50 is reported one
                    // lower, so 80 goes out as 79 and a single target's 100 as 99.
                    control.currentProgress = progress;
                    if (control.dualTarget) {
                        // each earbud covers half of the overall progress
                        int half = progress / 2;
                        control.currentProgress = half;
                        if (deviceRole == DeviceRole2.PARTNER) {
                            half += 50;
                            control.currentProgress = half;
                        }
                    }
                    int reported = control.currentProgress;
                    if (reported > 50) {
                        reported--;
                    }
                    FotaControl.notifyProgress(control, reported);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler2 fotaFailureHandler = (FotaFailureHandler2) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    int ordinal = deviceRole.ordinal();
                    Lorvevel1562FotaControl control = fotaFailureHandler.fotaControl;
                    control.logger.d("AB1562FotaControl", androidx.activity.h_2.e(
                            "function = onProgressChanged: role: ", ordinal, "; progress: ", progress));
                    // Progress 0 and 100 are not reported here, and nothing is reported while
                    // fotaSettings is null; both cases end at the skip log. A background update
                    // also drops 50 silently, and a single target passes the raw value through.
                    if (progress != 0 && progress != 100) {
                        FotaSettings fotaSettings = control.fotaSettings;
                        if (fotaSettings != null) {
                            if (fotaSettings.isBackgroundFOTA() && progress == 50) continue;
                            if (!control.isDualTarget) {
                                control.currentProgress = progress;
                                Lorvevel1562FotaControl.notifyFotaProgress(control, progress);
                                continue;
                            }
                            // Two targets with a file-system upgrade: while isRofsTransfer is set,
                            // the agent maps into 50..75 and the partner into 75..100, e.g. agent
                            // 80 gives 65, partner 80 gives 90, and a bare 50 gives 50 or 75.
                            // Before that, progress is halved and the partner adds 25, e.g. agent
                            // 60 gives 30, partner 60 gives 55, and a currentProgress already at
                            // 50 is held there.
                            if (control.needsFileSystemUpgrade) {
                                if (control.isRofsTransfer) {
                                    if (ordinal == DeviceRole2.PARTNER.getId()) {
                                        if (progress != 50) {
                                            control.currentProgress = (progress - 50) / 2 + 75;
                                        } else {
                                            control.currentProgress = 75;
                                        }
                                    } else if (progress == 50) {
                                        control.currentProgress = progress;
                                    } else {
                                        control.currentProgress = (progress - 50) / 2 + 50;
                                    }
                                } else if (control.currentProgress != 50) {
                                    control.currentProgress = progress / 2;
                                    if (ordinal == DeviceRole2.PARTNER.getId()) {
                                        control.currentProgress = control.currentProgress + 25;
                                    }
                                }
                            } else {
                                // Without a file-system upgrade each earbud fills half the bar:
                                // agent 40 gives 20 and partner 40 gives 70.
                                control.currentProgress = progress / 2;
                                if (ordinal == DeviceRole2.PARTNER.getId()) {
                                    control.currentProgress = control.currentProgress + 50;
                                }
                            }
                            // The stored currentProgress is what is sent, so while the hold at 50
                            // applies, 50 is simply sent again.
                            Lorvevel1562FotaControl.notifyFotaProgress(control, control.currentProgress);
                            continue;
                        }
                    }
                    control.logger.d("AB1562FotaControl", "state = skip this progress update!");
                }
                return;
            }
        }
    }

    /**
     * Forwards the PEQ action to onActionError, with the same locking and exception behaviour as
     * notifyPeqActionCompleted.
     */
    public final void notifyAudioRemoved(AudioEvent peqAction) {
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                ((PeqFlowCallback) entry.getValue()).onActionError(peqAction);
            }
        }
    }

    /**
     * ANC data bytes. Types 7 and default forward them. Type 8 stores them in the control's
     * ancSettings only while a flow runs and posts no result.
     */
    public final void notifyAncData(byte[] data) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyAncData(data);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    control.ancSettings.setAncData(data);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.notifyAncData(data);
                }
                return;
            }
        }
    }

    /**
     * Hands the PEQ UI band data to onLoadPeqUiData under the manager's lock, cast to
     * PeqFlowCallback whatever the type.
     */
    public final void notifyPeqUiData(PeqBandInfo peqUiData) {
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                ((PeqFlowCallback) entry.getValue()).onLoadPeqUiData(peqUiData);
            }
        }
    }

    /**
     * Status 0 becomes a reload flag of true and any other status false, for each of the three
     * listener kinds; the role byte is passed through unchanged.
     */
    public final void notifyRoleStatus(byte role, byte status) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    if (status == 0) {
                        mmiListener.notifyReloadNv(role, true);
                        continue;
                    }
                    mmiListener.notifyReloadNv(role, false);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    LinkStatusNotifier notifier = (LinkStatusNotifier) stateListener;
                    if (status == 0) {
                        notifier.notifyReloadNv(role, true);
                        continue;
                    }
                    notifier.notifyReloadNv(role, false);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
                    if (status == 0) {
                        control.notifyReloadNv(role, true);
                        continue;
                    }
                    control.notifyReloadNv(role, false);
                }
                return;
            }
        }
    }

    /**
     * Hands the PEQ config to onLoadPeqUiExtData under the manager's lock, like the other PEQ
     * loops.
     */
    public final void notifyPeqInfo(PeqConfig peqInfo) {
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                ((PeqFlowCallback) entry.getValue()).onLoadPeqUiExtData(peqInfo);
            }
        }
    }

    /**
     * Same role rule as notifyPlayBis: an agent success or a failure from any role posts
     * LEAUDIO_BIS_RESET, with content true only for status 0.
     */
    public final void notifyBisReset(DeviceRole2 deviceRole, byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            if (control.flowManager.runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            if (status == 0 && deviceRole != DeviceRole2.AGENT) continue;
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BIS_RESET);
            msg.setMsgContent(status == 0);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * The message goes to onResponseTimeout under the lock; apart from the entry null test this
     * loop behaves like the other PEQ loops.
     */
    public final void notifyPeqResponseTimeout(String message) {
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                if (entry != null) {
                    ((PeqFlowCallback) entry.getValue()).onResponseTimeout(message);
                }
            }
        }
    }

    /**
     * DSP_RESUME result with the side flag computed as in notifyNvkeyResponse. Status 0 is success
     * and anything else failure, and no role is filtered out.
     */
    public final void notifyDspResume(byte role, byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            if (control.flowManager.runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.DSP_RESUME);
            boolean sideFlag = (role == DeviceRole2.AGENT.getId()) != control.agentRight;
            msg.setMsgContent(sideFlag);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Empties the map under the lock after logging. Type 5 and the other types differ only in the
     * log tag, and no listener is told it was removed.
     */
    public final void clearAllListener() {
        switch (this.type) {
            case 5: {
                this.logger.d("HostDataListenerMgr", "function = clearAllListener()");
                synchronized (this) {
                    this.listeners.clear();
                    return;
                }
            }
            default: {
                this.logger.d("HostStateListenerMgr", "function = clearAllListener()");
                synchronized (this) {
                    this.listeners.clear();
                    return;
                }
            }
        }
    }

    /**
     * The content is the control's current bisScanMode rather than anything from the flow params;
     * status 0 is success and anything else failure, for any role.
     */
    public final void notifyScanBroadcastSource(byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            if (control.flowManager.runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_SCAN_BROADCAST_SOURCE);
            msg.setMsgContent(control.bisScanMode);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Every type ends with the map emptied under the lock; the types differ only in log tags and
     * in whether a line is written before clearing.
     */
    public final void clearListener() {
        switch (this.type) {
            case 0: {
                this.logger.d("LorvevelAncListenerMgr", "clearListener");
                synchronized (this) {
                    this.listeners.clear();
                    this.logger.d("LorvevelAncListenerMgr", "cleared");
                    return;
                }
            }
            case 1: {
                synchronized (this) {
                    this.listeners.clear();
                    this.logger.d("LorvevelFotaExListenerMgr", "ListenerMap: cleared");
                    return;
                }
            }
            case 7: {
                this.logger.d("LorvevelMmiListenerMgr", "clearListener");
                synchronized (this) {
                    this.listeners.clear();
                    this.logger.d("LorvevelMmiListenerMgr", "cleared");
                    return;
                }
            }
            case 9: {
                this.logger.d("LorvevelMmiListenerMgr", "clearListener");
                synchronized (this) {
                    this.listeners.clear();
                    this.logger.d("LorvevelMmiListenerMgr", "cleared");
                    return;
                }
            }
            case 10: {
                this.logger.d("LorvevelMmiListenerMgr", "clearListener");
                synchronized (this) {
                    this.listeners.clear();
                    this.logger.d("LorvevelMmiListenerMgr", "cleared");
                    return;
                }
            }
            default: {
                this.logger.d("LorvevelPeqListenerMgr", "clearListener");
                synchronized (this) {
                    this.listeners.clear();
                    this.logger.d("LorvevelPeqListenerMgr", "cleared");
                    return;
                }
            }
        }
    }

    /**
     * Same role rule as notifyPlayBis. The content is the broadcast source the flow stored under
     * KEY_BIS_BROADCAST_SOURCE.
     */
    public final void notifySelectBroadcastSource(DeviceRole2 deviceRole, byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            FlowRequest runningFlow = control.flowManager.runningFlow;
            if (runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            if (status == 0 && deviceRole != DeviceRole2.AGENT) continue;
            LorvevelLeAudioBroadcastSource source =
                    (LorvevelLeAudioBroadcastSource) runningFlow.params.get("KEY_BIS_BROADCAST_SOURCE");
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_SELECT_BROADCAST_SOURCE);
            msg.setMsgContent(source);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Forwards role and status to onAdaptiveEqDetectionStatus on ProtocolListener values, without
     * regard to type.
     */
    public final void notifyAdaptiveEqDetectionStatus(byte role, byte status) {
        this.logger.d("LorvevelAncListenerMgr", "notifyAdaptiveEqDetectionStatus");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.onAdaptiveEqDetectionStatus(role, status);
        }
    }

    /**
     * Type 7 only signals the event to each MmiListener. Other types post the control's ANC
     * settings as an ANC status message while a flow runs, and post nothing when getSaveOrNot is
     * true.
     */
    public final void notifySetAncPassThruGain(short gain) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifySetAncPassThruGain();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifySetAncPassThruGain");
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    LorvevelAncSettings ancSettings = control.ancSettings;
                    if (!ancSettings.getSaveOrNot()) {
                        LinkedList<LorvevelAncSettings> linkedList = new LinkedList<>();
                        linkedList.add(ancSettings);
                        LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(linkedList);
                        control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    }
                }
                return;
            }
        }
    }

    /**
     * Forwards role and index to notifyAdaptiveEqIndex on ProtocolListener values, without regard
     * to type.
     */
    public final void notifyAdaptiveEqIndex(DeviceRole2 deviceRole, byte index) {
        this.logger.d("LorvevelAncListenerMgr", "notifyAdaptiveEqIndex");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.notifyAdaptiveEqIndex(deviceRole, index);
        }
    }

    /**
     * Type 7 signals notifySetKeyMap to each MmiListener. Other types post no result; whatever the
     * status, they only log when the control has no running flow.
     */
    public final void notifyRoleSettingResult(byte role, byte status) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifySetKeyMap();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    LinkStatusNotifier notifier = (LinkStatusNotifier) stateListener;
                    Ab1562DeviceControlImpl control;
                    if (status == 0) {
                        control = notifier.control;
                        if (control.session.runningFlow != null) continue;
                    } else {
                        control = notifier.control;
                        if (control.session.runningFlow != null) continue;
                    }
                    control.logger5.d(control.logTag, "state = mRunningFlow is null");
                }
                return;
            }
        }
    }

    /**
     * The out-of-ear status reaches listeners as onStageComplete with the role and status, cast to
     * ProtocolListener whatever the type.
     */
    public final void notifyAdaptiveEqOutOfEar(DeviceRole2 deviceRole, byte status) {
        this.logger.d("LorvevelAncListenerMgr", "notifyAdaptiveEqOutOfEarDetectionStatus");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.onStageComplete(deviceRole, status);
        }
    }

    /**
     * Neither role nor status is passed on: type 7 and the default branch ask their listener or
     * control to check the running flow's state.
     */
    public final void notifyRoleActionResult(byte role, byte status) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.checkRunningFlowState();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).checkRunningFlowState();
                }
                return;
            }
        }
    }

    /**
     * Forwards role and status to onAdaptiveEqSuspendUpdateStatus on ProtocolListener values,
     * without regard to type.
     */
    public final void notifyAdaptiveEqSuspendUpdateStatus(byte role, byte status) {
        this.logger.d("LorvevelAncListenerMgr", "notifyAdaptiveEqSuspendUpdateStatus");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.onAdaptiveEqSuspendUpdateStatus(role, status);
        }
    }

    /**
     * Same role rule as notifyPlayBis. The content is the code bytes the flow stored under
     * KEY_BROADCAST_CODE.
     */
    public final void notifySetBroadcastCode(DeviceRole2 deviceRole, byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            FlowRequest runningFlow = control.flowManager.runningFlow;
            if (runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            if (status == 0 && deviceRole != DeviceRole2.AGENT) continue;
            byte[] broadcastCode = (byte[]) runningFlow.params.get("KEY_BROADCAST_CODE");
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE);
            msg.setMsgContent(broadcastCode);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Logs the state and forwards it to notifyAdvancedPassthroughStatus; values are cast to
     * AudioSettingsListener whatever the type.
     */
    public final void notifyAdvancedPassthroughOnOff(byte state) {
        androidx.activity.h_2.u(state, new StringBuilder("notifyAdvancedPassthroughOnOff: "), this.logger,
                "LorvevelMmiListenerMgr");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
            if (audioSettingsListener == null) continue;
            audioSettingsListener.notifyAdvancedPassthroughStatus(state);
        }
    }

    /**
     * Result of setting share mode. Type 8 fails the running flow with the status in hex when it
     * is nonzero, and for 0 posts SHARE_MODE_STATE carrying STATE_SET_SUCCESS. Other types forward
     * the byte to AudioSettingsListener.
     */
    public final void notifySetShareModeStatus(byte status) {
        switch (this.type) {
            case 8: {
                androidx.activity.h_2.u(status, new StringBuilder("notifySetShareModeStatus: status= "), this.logger,
                        "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag,
                            "function = notifySetShareModeStatus: " + ByteUtils.byteToHex(status));
                    FlowRequest runningFlow = control.session.runningFlow;
                    if (runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    if (status != 0) {
                        control.failFlow(runningFlow,
                                "Failed to set share mode: status= " + ByteUtils.byteToHex(status));
                        continue;
                    }
                    LorvevelShareModeInfo info =
                            new LorvevelShareModeInfo(LorvevelShareModeInfo.ShareModeState.STATE_SET_SUCCESS);
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
                    msg.setMsgContent(info);
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
            default: {
                androidx.activity.h_2.u(status, new StringBuilder("notifySetShareModeStatus: status= "), this.logger,
                        "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.notifySetShareModeStatus(status);
                }
                return;
            }
        }
    }

    /**
     * The agent's side goes to five listener kinds: type 1 stores it in the controller's
     * partnerFirst, type 4 in the fotaControl's flagK, types 2 and 7 forward it, and the rest
     * store isAgentRight on the control and, while a flow runs, set the device channels.
     */
    public final void notifyAgentIsRight(boolean isRight) {
        switch (this.type) {
            case 1: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler fotaFailureHandler = (FotaFailureHandler) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    FotaControl control = fotaFailureHandler.controller;
                    control.logger.d("AB155xFotaControl",
                            "function = onAgentChannelReceived: isRightSide: " + isRight);
                    control.partnerFirst = isRight;
                }
                return;
            }
            case 2: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFlowCallback timerListener = (FotaFlowCallback) iterator.next();
                    if (timerListener == null) continue;
                    timerListener.onAgentChannelReceived(isRight);
                }
                return;
            }
            case 4: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler2 fotaFailureHandler = (FotaFailureHandler2) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    Lorvevel1562FotaControl control = fotaFailureHandler.fotaControl;
                    control.logger.d("AB1562FotaControl",
                            "function = onAgentChannelReceived: isRightSide: " + isRight);
                    control.flagK = isRight;
                }
                return;
            }
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyAgentIsRight(isRight);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyAgentIsRight: " + isRight);
                    // isAgentRight is set before the flow check because
                    // notifyLeakageDetectionStatus later reads it to put each sealing value on its
                    // side. The channels are written only while a flow runs: isRight gives the
                    // agent STEREO_RIGHT and the partner STEREO_LEFT, otherwise the reverse.
                    control.isAgentRight = isRight;
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    LorvevelDevice agentDevice = control.targetDevice;
                    LorvevelDevice partnerDevice;
                    AudioChannel channel;
                    if (isRight) {
                        agentDevice.setChannel(AudioChannel.STEREO_RIGHT);
                        partnerDevice = control.partnerDevice;
                        channel = AudioChannel.STEREO_LEFT;
                    } else {
                        agentDevice.setChannel(AudioChannel.STEREO_LEFT);
                        partnerDevice = control.partnerDevice;
                        channel = AudioChannel.STEREO_RIGHT;
                    }
                    partnerDevice.setChannel(channel);
                }
                return;
            }
        }
    }

    /**
     * Type 7 forwards the bare event. Other types log the call, and also log when no flow runs; no
     * result is posted for either status.
     */
    public final void notifySetVaIndex(byte role, byte status) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifySetVaIndex();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    LinkStatusNotifier notifier = (LinkStatusNotifier) stateListener;
                    Ab1562DeviceControlImpl control;
                    if (status == 0) {
                        control = notifier.control;
                        control.logger5.d(control.logTag, "function = notifySetVaIndex");
                        if (control.session.runningFlow != null) continue;
                    } else {
                        control = notifier.control;
                        control.logger5.d(control.logTag, "function = notifySetVaIndex");
                        if (control.session.runningFlow != null) continue;
                    }
                    control.logger5.d(control.logTag, "state = mRunningFlow is null");
                }
                return;
            }
        }
    }

    /**
     * ANC filter and gain. Types 0 and 7 forward them. Other types store gain scaled by 1/100, for
     * example 150 becomes 1.5, together with the filter, while a flow runs; that stored gain is
     * what notifyUpdateDeviceStatus reports for the ANC filters.
     */
    public final void notifyAncStatus(byte filter, short gain) {
        switch (this.type) {
            case 0: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
                    if (ancMmiCallback == null) continue;
                    ancMmiCallback.onAncStatus(filter, gain);
                }
                return;
            }
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onAncStatus(filter, gain);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyAncStatus");
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    LorvevelAncSettings ancSettings = control.ancSettings;
                    ancSettings.setAncGain(gain / 100.0);
                    ancSettings.setAncPassthruFilter(filter);
                }
                return;
            }
        }
    }

    /**
     * Share-mode state change. Type 8 stores the state on the control and builds SHARE_MODE_STATE;
     * with no running flow the message is still posted, through updateGlobalResult instead of
     * updateResult. Type 9 and the default branch log and forward the byte.
     */
    public final void notifyShareModeState(byte state) {
        switch (this.type) {
            case 8: {
                androidx.activity.h_2.u(state, new StringBuilder("notifyShareModeState: state= "), this.logger,
                        "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    androidx.activity.h_2.u(state, new StringBuilder("function = notifyShareModeState: state: "),
                            control.logger5, control.logTag);
                    control.shareModeState = state;
                    LorvevelShareModeInfo info = new LorvevelShareModeInfo(state);
                    LorvevelBaseMsg msg = new LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
                    msg.setMsgContent(info);
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        Ab1562DeviceControlImpl.updateGlobalResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
                        continue;
                    }
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
            case 9: {
                androidx.activity.h_2.u(state, new StringBuilder("notifyShareModeState: state= "), this.logger,
                        "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.notifyShareModeState(state);
                }
                return;
            }
            default: {
                androidx.activity.h_2.u(state, new StringBuilder("notifyShareModeState: state= "), this.logger,
                        "LorvevelMmiListenerMgr");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).notifyShareModeState(state);
                }
                return;
            }
        }
    }

    /**
     * Type 7 signals onAncTurnOff to each MmiListener. Other types may answer a SET_ANC_SETTINGS
     * flow with the control's current ANC settings.
     */
    public final void notifySetAncPassThruFilter(byte status) {
        switch (this.type) {
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onAncTurnOff();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    FlowRequest runningFlow = control.session.runningFlow;
                    if (runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    // Only a SET_ANC_SETTINGS flow carries an Integer under ANC_PASSTHRU_FILTER.
                    // Only a value of 0 posts the current settings.
                    if (runningFlow.type == DeviceCommand.SET_ANC_SETTINGS && ((Integer) runningFlow.params.get("ANC_PASSTHRU_FILTER")).intValue() == 0) {
                        LinkedList<LorvevelAncSettings> linkedList = new LinkedList<>();
                        linkedList.add(control.ancSettings);
                        LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(linkedList);
                        control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    }
                }
                return;
            }
        }
    }

    /**
     * The value reaches notifySidetoneLevel on AudioSettingsListener values, without regard to
     * type.
     */
    public final void notifyShortValue(short value) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
            if (audioSettingsListener == null) continue;
            audioSettingsListener.notifySidetoneLevel(value);
        }
    }

    /**
     * Types 0 and 7 signal onAncTurnOn without the status. Other types post nothing and only log
     * when the control has no running flow.
     */
    public final void notifyAncCommandResult(byte status) {
        switch (this.type) {
            case 0: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
                    if (ancMmiCallback == null) continue;
                    ancMmiCallback.onAncTurnOn();
                }
                return;
            }
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onAncTurnOn();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                    }
                }
                return;
            }
        }
    }

    /**
     * Logs the state, passes it to each FotaListener's onResponse, then clears the static
     * BaseCommand.isActive flag. Because the flag is cleared after the listeners run, a listener
     * reading it during onResponse still sees its earlier value.
     */
    public final void notifySingleAction(FotaState singleAction) {
        this.logger.d("Airoha1562FotaListenerMgr", "notifySingleAction: " + singleAction);
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaListener fotaListener = (FotaListener) iterator.next();
            if (fotaListener == null) continue;
            fotaListener.onResponse(singleAction);
        }
        if (BaseCommand.isActive) {
            BaseCommand.isActive = false;
        }
    }

    /**
     * state is not forwarded. Type 2 listeners are FotaFlowCallback and any other type holds
     * FotaListener.
     */
    public final void notifyStateChanged(String state) {
        switch (this.type) {
            case 2: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFlowCallback timerListener = (FotaFlowCallback) iterator.next();
                    if (timerListener == null) continue;
                    timerListener.onStateChanged();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaListener fotaListener = (FotaListener) iterator.next();
                    if (fotaListener == null) continue;
                    fotaListener.onReset();
                }
                return;
            }
        }
    }

    /**
     * Passes role and info to onDeviceInfo on FotaFlowCallback values, without regard to type.
     */
    public final void notifyDeviceInfo(byte role, String info, int value) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaFlowCallback timerListener = (FotaFlowCallback) iterator.next();
            if (timerListener == null) continue;
            timerListener.onDeviceInfo(role, info);
        }
    }

    /**
     * Uses the error's toString as the log message and hands everything to notifyAppErrorDetail.
     */
    public final void notifyAppListenerError(Ab155xFotaStage stage, FotaStatus2 error) {
        notifyAppErrorDetail(stage, error, error.toString());
    }

    /**
     * Same role rule as notifyPlayBis. The content is true only for status 0.
     */
    public final void notifyStopBis(DeviceRole2 deviceRole, byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            if (control.flowManager.runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            if (status == 0 && deviceRole != DeviceRole2.AGENT) continue;
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_STOP_BIS);
            msg.setMsgContent(status == 0);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Logs the message, then sends both enums to onAppListenerError as ordinals, so receivers get
     * numbers tied to the enums' declaration order; the message text goes only to the log.
     */
    public final void notifyAppErrorDetail(Ab155xFotaStage stage, FotaStatus2 error, String message) {
        androidx.activity.h_2.z("notifyAppListenerError: ", message, this.logger, "LorvevelFotaListenerMgr");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaFlowCallback timerListener = (FotaFlowCallback) iterator.next();
            if (timerListener == null) continue;
            timerListener.onAppListenerError(stage.ordinal(), error.ordinal());
        }
    }

    /**
     * DSP_SUSPEND result built exactly like notifyDspResume, with the same side flag and status
     * mapping.
     */
    public final void notifyDspSuspend(byte role, byte status) {
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
            if (audioFeatureCallback == null) continue;
            DeviceControlImpl control = (DeviceControlImpl) audioFeatureCallback;
            if (control.flowManager.runningFlow == null) {
                control.logger.d(control.logTag, "state = mRunningFlow is null");
                continue;
            }
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.DSP_SUSPEND);
            boolean sideFlag = (role == DeviceRole2.AGENT.getId()) != control.agentRight;
            msg.setMsgContent(sideFlag);
            control.updateResult(status == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Uses the error's toString as the log message and hands everything to
     * notify1562AppListenerErrorMessage.
     */
    public final void notify1562AppListenerError(CommandType stage, FotaStatus2 error) {
        notify1562AppListenerErrorMessage(stage, error, error.toString());
    }

    /**
     * Logs the touch state and forwards it to notifyTouchStatus; values are cast to
     * AudioSettingsListener whatever the type.
     */
    public final void notifyTouchOnOff(byte state) {
        androidx.activity.h_2.u(state, new StringBuilder("notifyTouchOnOff: "), this.logger, "LorvevelMmiListenerMgr");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
            if (audioSettingsListener == null) continue;
            audioSettingsListener.notifyTouchStatus(state);
        }
    }

    /**
     * FotaListener values receive the stage and error ordinals through onProgress; the message
     * text goes only to the log.
     */
    public final void notify1562AppListenerErrorMessage(CommandType stage, FotaStatus2 error,
            String message) {
        androidx.activity.h_2.z("notifyAppListenerError: ", message, this.logger, "Airoha1562FotaListenerMgr");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaListener fotaListener = (FotaListener) iterator.next();
            if (fotaListener == null) continue;
            fotaListener.onProgress(stage.ordinal(), error.ordinal());
        }
    }

    /**
     * Transfer finished. The type 1 controller reports 100 directly, skipping the minus-one step
     * notifyProgress applies, then clears isConnecting and reports STATUS_REBOOT, which is also
     * stored on the session.
     */
    public final void notifyTransferCompleted() {
        switch (this.type) {
            case 1: {
                this.logger.d("LorvevelFotaExListenerMgr", "TransferCompleted");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler fotaFailureHandler = (FotaFailureHandler) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    FotaControl control = fotaFailureHandler.controller;
                    control.logger.d("AB155xFotaControl", "function = onTransferCompleted");
                    FotaControl.notifyProgress(control, 100);
                    DeviceManager deviceManager = control.session;
                    deviceManager.isConnecting = false;
                    FotaControl.notifyStatus(control, deviceManager.fotaStatus = FotaStatus.STATUS_REBOOT);
                }
                return;
            }
            default: {
                this.logger.d("LorvevelFotaExListenerMgr", "TransferCompleted");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler2 fotaFailureHandler = (FotaFailureHandler2) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    Lorvevel1562FotaControl control = fotaFailureHandler.fotaControl;
                    control.logger.d("AB1562FotaControl", "function = onTransferCompleted");
                    // Nothing happens when fotaSettings is null or the session is no longer
                    // connecting, so a repeat completion after STATUS_REBOOT has been sent does
                    // nothing.
                    if (control.fotaSettings != null) {
                        DeviceManager deviceManager = control.state;
                        if (!deviceManager.isConnecting) continue;
                        // With needsFileSystemUpgrade set, the bar is held at 50 unless the cached
                        // values match the expected strings: buildName for one target, both
                        // agentState and partnerState for two. Without it, 100 is sent.
                        if (control.needsFileSystemUpgrade && (!control.isDualTarget
                                ? !control.hostDataCache.buildName.equals("02 22")
                                : !control.hostStateCache.agentState.equals("03 22")
                                        || !control.hostStateCache.partnerState.equals("03 22"))) {
                            Lorvevel1562FotaControl.notifyFotaProgress(control, 50);
                        } else {
                            Lorvevel1562FotaControl.notifyFotaProgress(control, 100);
                        }
                        // For a foreground file-system upgrade outside the isRofsTransfer phase, a
                        // DelayedTask thread takes over with this handler and no reboot status is
                        // sent here, so isConnecting stays true.
                        if (control.needsFileSystemUpgrade && !control.isRofsTransfer && !control.fotaSettings.isBackgroundFOTA()) {
                            new Thread(new DelayedTask(0, fotaFailureHandler)).start();
                            continue;
                        }
                        deviceManager.isConnecting = false;
                        Lorvevel1562FotaControl.notifyFotaStatus(control,
                                deviceManager.fotaStatus = FotaStatus.STATUS_REBOOT);
                    }
                }
                return;
            }
        }
    }

    /**
     * Type 2 signals onCancelled to FotaFlowCallback values; every other type signals onCancel to
     * FotaListener values.
     */
    public final void notifyCancelled() {
        switch (this.type) {
            case 2: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFlowCallback timerListener = (FotaFlowCallback) iterator.next();
                    if (timerListener == null) continue;
                    timerListener.onCancelled();
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaListener fotaListener = (FotaListener) iterator.next();
                    if (fotaListener == null) continue;
                    fotaListener.onCancel();
                }
                return;
            }
        }
    }

    /**
     * Device data push. Types 0 and 7 forward type and data, the default branch hands them to
     * DeviceControlImpl.onNotify, and type 8 decodes pairing-mode and link-status payloads itself.
     */
    public final void notifyUpdateDeviceData(int notifyType, Object data) {
        switch (this.type) {
            case 0: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
                    if (ancMmiCallback == null) continue;
                    ancMmiCallback.onNotify(notifyType, data);
                }
                return;
            }
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.onNotify(notifyType, data);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    LinkStatusNotifier notifier = (LinkStatusNotifier) stateListener;
                    Ab1562DeviceControlImpl control = notifier.control;
                    control.logger5.d(control.logTag, "function = notifyUpdateDeviceData");
                    try {
                        // data must be a byte array; a cast failure or short array throws inside
                        // the try, is only logged, and the loop moves to the next listener. For
                        // link status, bytes 2..7 become a 6-byte array and bytes 8..37 a 30-byte
                        // array; copyOfRange pads with zeros when data is 8 to 37 bytes long, and
                        // any shorter array throws. Other notify types are ignored.
                        byte[] bytes = (byte[]) data;
                        if (notifyType == LorvevelDeviceOperationNotifyType.NOTIFY_PAIRING_MODE_STATE.getValue()) {
                            notifier.notifyPairingModeState(bytes[0]);
                            continue;
                        }
                        if (notifyType == LorvevelDeviceOperationNotifyType.NOTIFY_DEVICE_LINK_STATUS.getValue()) {
                            notifier.notifyLinkDeviceStatus(bytes[0], bytes[1], Arrays.copyOfRange(bytes, 2, 8),
                                    Arrays.copyOfRange(bytes, 8, 38));
                        }
                    } catch (Exception exception) {
                        control.logger5.e(exception);
                    }
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).onNotify(notifyType, data);
                }
                return;
            }
        }
    }

    /**
     * Both branches clear isConnecting, store STATUS_SUCCEED on the session and report it, after
     * notifyTransferCompleted has left the update at STATUS_REBOOT.
     */
    public final void notifyRebooted() {
        switch (this.type) {
            case 1: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler fotaFailureHandler = (FotaFailureHandler) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    FotaControl control = fotaFailureHandler.controller;
                    control.logger.d("AB155xFotaControl", "function = onDeviceRebooted");
                    DeviceManager deviceManager = control.session;
                    deviceManager.isConnecting = false;
                    FotaControl.notifyStatus(control, deviceManager.fotaStatus = FotaStatus.STATUS_SUCCEED);
                }
                return;
            }
            default: {
                this.logger.d("LorvevelFotaExListenerMgr", "notifyAppListenerRebooted");
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    FotaFailureHandler2 fotaFailureHandler = (FotaFailureHandler2) iterator.next();
                    if (fotaFailureHandler == null) continue;
                    Lorvevel1562FotaControl control = fotaFailureHandler.fotaControl;
                    control.logger.d("AB1562FotaControl", "function = onDeviceRebooted");
                    DeviceManager deviceManager = control.state;
                    deviceManager.isConnecting = false;
                    Lorvevel1562FotaControl.notifyFotaStatus(control,
                            deviceManager.fotaStatus = FotaStatus.STATUS_SUCCEED);
                }
                return;
            }
        }
    }

    /**
     * Module status push. Types 0, 7 and 9 forward it and the default branch hands it to
     * DeviceControlImpl; type 8 turns known module ids into messages.
     */
    public final void notifyUpdateDeviceStatus(int moduleId, int value) {
        switch (this.type) {
            case 0: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
                    if (ancMmiCallback == null) continue;
                    ancMmiCallback.notifyUpdateDeviceStatus(moduleId, value);
                }
                return;
            }
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.notifyUpdateDeviceStatus(moduleId, value);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    control.logger5.d(control.logTag, "function = notifyUpdateDeviceStatus");
                    // ANC status: the value becomes the stored filter, the UI filter index is
                    // derived from it, and a fresh settings object carries that index with the
                    // gain chosen below. It goes out through updateGlobalResult, as do the other
                    // module ids here, so no running flow is needed.
                    if (moduleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
                        LorvevelAncSettings ancSettings = control.ancSettings;
                        ancSettings.setAncPassthruFilter(value);
                        int filter = Ab1562DeviceControlImpl.toUiFilterIndex(control);
                        LinkedList<LorvevelAncSettings> linkedList = new LinkedList<>();
                        LorvevelAncSettings settings = new LorvevelAncSettings();
                        settings.setFilter(filter);
                        // Gain choice: indexes ANC1 to ANC4 take getAncGain, PassThrough1 to
                        // PassThrough3 take getPassthruGain, and any other index gets 0.0.
                        settings.setGain(filter != LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()
                                && filter != LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()
                                && filter != LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()
                                && filter != LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()
                                ? filter != LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal()
                                        && filter != LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal()
                                        && filter != LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal() ? 0.0
                                        : ancSettings.getPassthruGain()
                                : ancSettings.getAncGain());
                        linkedList.add(settings);
                        LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(linkedList);
                        Ab1562DeviceControlImpl.updateGlobalResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
                        continue;
                    }
                    LorvevelBatteryInfo info;
                    LorvevelBaseMsg msg;
                    // Battery: the reporting source gets the value and the other two fields get
                    // -1, so a partner battery of 70 yields master -1, slave 70, box -1.
                    if (moduleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) {
                        info = new LorvevelBatteryInfo();
                        info.setMasterLevel(value);
                        info.setSlaveLevel(-1);
                        info.setBoxLevel(-1);
                        msg = new LorvevelBaseMsg();
                    } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) {
                        info = new LorvevelBatteryInfo();
                        info.setMasterLevel(-1);
                        info.setSlaveLevel(value);
                        info.setBoxLevel(-1);
                        msg = new LorvevelBaseMsg();
                    } else {
                        if (moduleId != LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) {
                            // AWS state posts TWS_STATUS, true for any nonzero value, calls
                            // getTwsConnectStatus with a null argument, and only for a value of
                            // exactly 1 asks the connector to check the device role. Touch state
                            // posts TOUCH_STATUS; other module ids are ignored.
                            if (moduleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {
                                LorvevelBaseMsg twsMsg = new LorvevelBaseMsg();
                                twsMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
                                twsMsg.setMsgContent(value != 0);
                                Ab1562DeviceControlImpl.updateGlobalResult(control, LorvevelStatusCode.STATUS_SUCCESS,
                                        twsMsg);
                                control.getTwsConnectStatus(null);
                                if (value == 1) {
                                    control.session.connector.checkDeviceRole();
                                }
                                continue;
                            }
                            if (moduleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {
                                LorvevelBaseMsg touchMsg = new LorvevelBaseMsg();
                                MessageUtils.setMessageAndContent(touchMsg, LorvevelMessageID.TOUCH_STATUS, value);
                                Ab1562DeviceControlImpl.updateGlobalResult(control, LorvevelStatusCode.STATUS_SUCCESS,
                                        touchMsg);
                            }
                            continue;
                        }
                        info = new LorvevelBatteryInfo();
                        info.setMasterLevel(-1);
                        info.setSlaveLevel(-1);
                        info.setBoxLevel(value);
                        msg = new LorvevelBaseMsg();
                    }
                    msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                    msg.setMsgContent(info);
                    Ab1562DeviceControlImpl.updateGlobalResult(control, LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
            case 9: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.notifyUpdateDeviceStatus(moduleId, value);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).notifyUpdateDeviceStatus(moduleId, value);
                }
                return;
            }
        }
    }

    /**
     * The message text is logged, and FotaFlowCallback listeners get only the onMessage signal.
     */
    public final void notifyMessage(String message) {
        this.logger.d("LorvevelFotaListenerMgr", message);
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            FotaFlowCallback timerListener = (FotaFlowCallback) iterator.next();
            if (timerListener == null) continue;
            timerListener.onMessage();
        }
    }

    /**
     * Role and status bytes are passed to onNotify as its two arguments; values are cast to
     * ProtocolListener whatever the type.
     */
    public final void notifyWindDetectionStatus(byte role, byte status) {
        this.logger.d("LorvevelAncListenerMgr", "notifyWindDetectionStatus");
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
            if (ancMmiCallback == null) continue;
            ancMmiCallback.onNotify(role, status);
        }
    }

    /**
     * A command stage succeeded, named by stageName. Types 0, 7 and 9 forward the name and the
     * default branch hands it to DeviceControlImpl; type 8 answers the running flow for the stages
     * it recognizes.
     */
    public final void notifyRespSuccess(String stageName) {
        switch (this.type) {
            case 0: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    ProtocolListener ancMmiCallback = (ProtocolListener) iterator.next();
                    if (ancMmiCallback == null) continue;
                    ancMmiCallback.OnRespSuccess(stageName);
                }
                return;
            }
            case 7: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    MmiListener mmiListener = (MmiListener) iterator.next();
                    if (mmiListener == null) continue;
                    mmiListener.OnRespSuccess(stageName);
                }
                return;
            }
            case 8: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = (StateListener) iterator.next();
                    if (stateListener == null) continue;
                    Ab1562DeviceControlImpl control = ((LinkStatusNotifier) stateListener).control;
                    if (control.session.runningFlow == null) {
                        control.logger5.d(control.logTag, "state = mRunningFlow is null");
                        continue;
                    }
                    LorvevelBaseMsg msg;
                    // the stage is identified by the simple name of its class
                    if (!stageName.equals(RaceFindMeStage.class.getSimpleName())) {
                        // SetDeviceNameCommand answers with DEVICE_NAME carrying the flow's
                        // DEVICE_NAME param; the partner and no-partner cases build the same
                        // message and differ only in the log line.
                        if (!control.isPartnerExisting && stageName.equals(SetDeviceNameCommand.class.getSimpleName())) {
                            control.logger5.d(control.logTag, "OnRespSuccess - SetClassicDeviceName");
                            LorvevelBaseMsg nameMsg = new LorvevelBaseMsg();
                            nameMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                            FlowRequest runningFlow = control.session.runningFlow;
                            if (runningFlow != null) {
                                nameMsg.setMsgContent((String) runningFlow.params.get("DEVICE_NAME"));
                            }
                            control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, nameMsg);
                            continue;
                        }
                        if (control.isPartnerExisting && stageName.equals(SetDeviceNameCommand.class.getSimpleName())) {
                            control.logger5.d(control.logTag, "OnRespSuccess - SetClassicDeviceNameRelay");
                            LorvevelBaseMsg nameMsg = new LorvevelBaseMsg();
                            nameMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                            FlowRequest runningFlow = control.session.runningFlow;
                            if (runningFlow != null) {
                                nameMsg.setMsgContent((String) runningFlow.params.get("DEVICE_NAME"));
                            }
                            control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, nameMsg);
                            continue;
                        }
                        // NvKeyWriteCommand answers only a SET_ANC_SETTINGS flow, with the
                        // control's current ANC settings; any other stage name is ignored.
                        if (!stageName.equals(NvKeyWriteCommand.class.getSimpleName())) continue;
                        control.logger5.d(control.logTag, "OnRespSuccess - MmiStage_WriteNV");
                        if (control.session.runningFlow.type != DeviceCommand.SET_ANC_SETTINGS) continue;
                        LinkedList<LorvevelAncSettings> linkedList = new LinkedList<>();
                        linkedList.add(control.ancSettings);
                        msg = new LorvevelAncStatusMsg(linkedList);
                    } else {
                        control.logger5.d(control.logTag, "OnRespSuccess - MmiStageFindMe");
                        LorvevelMyBudsInfo info = new LorvevelMyBudsInfo();
                        FlowRequest runningFlow = control.session.runningFlow;
                        if (runningFlow != null) {
                            control.findMyBudsChannel = (Integer) runningFlow.params.get("DEVICE_CHANNEL");
                            control.findMyBudsBehavior = (Integer) control.session.runningFlow.params.get("BEHAVIOR");
                            info.setTargetDeviceChannel(control.findMyBudsChannel);
                            info.setBehavior(control.findMyBudsBehavior);
                        }
                        msg = new LorvevelMyBudsMsg(info);
                    }
                    control.updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
                return;
            }
            case 9: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
                    if (audioSettingsListener == null) continue;
                    audioSettingsListener.OnRespSuccess(stageName);
                }
                return;
            }
            default: {
                Iterator iterator = this.listeners.values().iterator();
                while (iterator.hasNext()) {
                    AudioFeatureCallback audioFeatureCallback = (AudioFeatureCallback) iterator.next();
                    if (audioFeatureCallback == null) continue;
                    ((DeviceControlImpl) audioFeatureCallback).OnRespSuccess(stageName);
                }
                return;
            }
        }
    }

    /**
     * Host-state loops call listeners while holding the lock. Because Java monitors are reentrant,
     * a listener that removes itself through this manager on the same thread is not blocked, while
     * other threads trying to remove or clear wait.
     */
    public final void notifyHostError(int errorCode) {
        androidx.activity.h_2.y("function = onHostError: ", errorCode, this.logger, "HostStateListenerMgr");
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                ((HostStateListener) entry.getValue()).onHostError(errorCode);
            }
        }
    }

    /**
     * The status byte is only logged in hex; AudioSettingsListener values, cast whatever the type,
     * receive the time.
     */
    public final void notifyAutoPowerOffStatus(byte status, int time) {
        this.logger.d("LorvevelMmiListenerMgr",
                "notifyAutoPowerOffStatus: status" + ByteUtils.byteToHex(status) + ", time = " + time);
        Iterator iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            AudioSettingsListener audioSettingsListener = (AudioSettingsListener) iterator.next();
            if (audioSettingsListener == null) continue;
            audioSettingsListener.notifyAutoPowerOffStatus(time);
        }
    }

    /**
     * Logs and signals onHostInitialized to every HostStateListener under the lock; an exception
     * from one listener stops the rest and reaches the caller.
     */
    public final void notifyHostInitialized() {
        this.logger.d("HostStateListenerMgr", "function = onHostInitialized()");
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                ((HostStateListener) entry.getValue()).onHostInitialized();
            }
        }
    }
}
