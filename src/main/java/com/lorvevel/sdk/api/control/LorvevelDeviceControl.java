/*
 * Every request returns void and takes its listener as the last argument, so results only come
 * back through callbacks. getLorvevelMmiMgr is the one member that returns something directly.
 * Many requests come as a get/set pair that shares a name stem.
 */
package com.lorvevel.sdk.api.control;

import app.mmi.api.LorvevelMmiMgrApi;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import java.util.List;

/**
 * The device requests of one chip family's control. Each queues a flow; the result reaches the
 * listener (and the global listeners) later.
 */
public interface LorvevelDeviceControl extends LorvevelBaseControl {
    /**
     * Adaptive EQ: detection, out-of-ear detection and suspend-update each have a setter taking an
     * int. Runtime status and info can only be read.
     */
    void getAdaptiveEqDetectionRuntimeStatus(LorvevelDeviceListener listener);
    void getAdaptiveEqDetectionStatus(LorvevelDeviceListener listener);
    void getAdaptiveEqInfo(LorvevelDeviceListener listener);
    void getAdaptiveEqOutOfEarDetectionStatus(LorvevelDeviceListener listener);
    /**
     * The matching setter is spelled setAdaptiveEqSuspendedUpdateStatus.
     */
    void getAdaptiveEqSuspendUpdateStatus(LorvevelDeviceListener listener);
    void getAdvancedPassthroughStatus(LorvevelDeviceListener listener);
    /**
     * setAncSetting takes the settings plus a boolean; this getter takes only the listener.
     */
    void getAncSetting(LorvevelDeviceListener listener);
    void getAudioFeatureCapability(LorvevelDeviceListener listener);
    void getAutoPlayPauseStatus(LorvevelDeviceListener listener);
    void getAutoPowerOffStatus(LorvevelDeviceListener listener);
    void getBatteryInfo(LorvevelDeviceListener listener);
    void getDeviceInfo(LorvevelDeviceListener listener);
    void getEarCanalCompensationStatus(LorvevelDeviceListener listener);
    void getEnvironmentDetectionInfo(LorvevelDeviceListener listener);
    void getEnvironmentDetectionStatus(LorvevelDeviceListener listener);
    void getFindMyBuds(LorvevelDeviceListener listener);
    /**
     * One of the few getters with an extra argument, an int placed before the listener.
     */
    void getFullAdaptiveAncPerformance(int arg0, LorvevelDeviceListener listener);
    void getFullAdaptiveAncStatus(LorvevelDeviceListener listener);
    void getGameChatMixRatio(LorvevelDeviceListener listener);
    void getGameMicVolume(LorvevelDeviceListener listener);
    /**
     * Gestures are read and reset by an int, but set as a List of LorvevelGestureSettings, so one
     * setGestureStatus call can carry several entries.
     */
    void getGestureStatus(int arg0, LorvevelDeviceListener listener);
    /**
     * LE Audio broadcast: scanning, selecting, setting the broadcast code, playing a subgroup,
     * stopping and resetting are separate requests, each with its own listener result.
     */
    void getLeAudioBisState(LorvevelDeviceListener listener);
    void getLinkHistory(LorvevelDeviceListener listener);
    void getMultiAIStatus(LorvevelDeviceListener listener);
    /**
     * Takes a boolean and a short key; LorvevelCommonMgr also keeps its NV key as a short.
     */
    void getNvkeyInfo(boolean arg0, short arg1, LorvevelDeviceListener listener);
    void getPairingModeState(LorvevelDeviceListener listener);
    void getRunningOTAInfo(LorvevelDeviceListener listener);
    void getSealingStatus(LorvevelDeviceListener listener);
    /**
     * Like getSealingStatus, but with a String argument first.
     */
    void getSealingStatusWithMusic(String arg0, LorvevelDeviceListener listener);
    void getShareModeState(LorvevelDeviceListener listener);
    void getSidetoneState(LorvevelDeviceListener listener);
    void getSmartSwitchStatus(LorvevelDeviceListener listener);
    void getTouchStatus(LorvevelDeviceListener listener);
    void getTwsConnectStatus(LorvevelDeviceListener listener);
    void getWindDetectionStatus(LorvevelDeviceListener listener);
    void getWindInfo(LorvevelDeviceListener listener);
    void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup arg0, LorvevelDeviceListener listener);
    void resetGestureStatus(int arg0, LorvevelDeviceListener listener);
    void resetLeAudioBis(LorvevelDeviceListener listener);
    /**
     * ANC user trigger: start and update take LorvevelAncUserTriggerSettings, while stop and
     * restore take none.
     */
    void restoreAncUserTriggerCoef(LorvevelDeviceListener listener);
    /**
     * resumeDsp and suspendDsp each take a boolean and report through the listener.
     */
    void resumeDsp(boolean arg0, LorvevelDeviceListener listener);
    void scanLeAudioBroadcastSource(int arg0, LorvevelDeviceListener listener);
    void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource arg0, LorvevelDeviceListener listener);
    /**
     * Takes a LorvevelCmdSettings rather than a plain value.
     */
    void sendCustomCommand(LorvevelCmdSettings arg0, LorvevelDeviceListener listener);
    void setAdaptiveEqDetectionStatus(int arg0, LorvevelDeviceListener listener);
    void setAdaptiveEqOutOfEarDetectionStatus(int arg0, LorvevelDeviceListener listener);
    void setAdaptiveEqSuspendedUpdateStatus(int arg0, LorvevelDeviceListener listener);
    void setAdvancedPassthroughStatus(int arg0, LorvevelDeviceListener listener);
    void setAncSetting(LorvevelAncSettings arg0, boolean arg1, LorvevelDeviceListener listener);
    void setAutoPlayPauseStatus(boolean arg0, LorvevelDeviceListener listener);
    void setAutoPowerOffStatus(int arg0, LorvevelDeviceListener listener);
    void setDeviceLink(byte[] arg0, int arg1, LorvevelDeviceListener listener);
    void setDeviceName(String arg0, LorvevelDeviceListener listener);
    void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo arg0, LorvevelDeviceListener listener);
    void setEnvironmentDetectionStatus(int arg0, LorvevelDeviceListener listener);
    /**
     * Takes two ints, while getFindMyBuds takes none.
     */
    void setFindMyBuds(int arg0, int arg1, LorvevelDeviceListener listener);
    void setFullAdaptiveAncStatus(int arg0, LorvevelFullAdaptiveAncInfo arg1, LorvevelDeviceListener listener);
    void setGameChatMixRatio(int arg0, LorvevelDeviceListener listener);
    void setGameMicVolume(int arg0, LorvevelDeviceListener listener);
    void setGestureStatus(List<LorvevelGestureSettings> arg0, LorvevelDeviceListener listener);
    void setLeAudioBroadcastCode(byte[] arg0, LorvevelDeviceListener listener);
    void setMultiAIStatus(int arg0, LorvevelDeviceListener listener);
    void setNvkeyInfo(LorvevelNvkeyInfo arg0, LorvevelDeviceListener listener);
    void setPairingModeState(int arg0, LorvevelDeviceListener listener);
    /**
     * The only request with a double argument.
     */
    void setPureAncGain(double arg0, LorvevelDeviceListener listener);
    /**
     * Takes a byte; the matching read is getShareModeState.
     */
    void setShareMode(byte arg0, LorvevelDeviceListener listener);
    void setSidetoneState(LorvevelSidetoneInfo arg0, LorvevelDeviceListener listener);
    void setSmartSwitchStatus(int arg0, LorvevelDeviceListener listener);
    void setTouchStatus(int arg0, LorvevelDeviceListener listener);
    void setWindDetectionStatus(int arg0, LorvevelDeviceListener listener);
    void startAncUserTrigger(LorvevelAncUserTriggerSettings arg0, LorvevelDeviceListener listener);
    void stopAncUserTrigger(LorvevelDeviceListener listener);
    void stopLeAudioBis(LorvevelDeviceListener listener);
    void suspendDsp(boolean arg0, LorvevelDeviceListener listener);
    void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings arg0, LorvevelDeviceListener listener);

    /**
     * Returns the MMI manager directly instead of through a listener.
     */
    LorvevelMmiMgrApi getLorvevelMmiMgr();
}
