/*
 * Callbacks of AudioSettingsController. Three report a request's outcome: a timeout, a stop with a
 * reason, or a success by stage name. The rest carry values read from the device as bytes, shorts
 * or ints.
 */
package audiosettings;

/**
 * Listener of AudioSettingsController: the audio-settings stages' results and notifications,
 * delivered through its ListenerManager (type 9) and by the stages.
 */
public interface AudioSettingsListener {
    void onResponseTimeout();

    void onStopped(String reason);

    void OnRespSuccess(String stageName);

    void notifyAutoPauseStatus(byte status);

    void notifyAncData(byte[] data);

    void notifyAdvancedPassthroughStatus(byte status);

    void notifySetShareModeStatus(byte status);

    void notifyShareModeState(byte state);

    void notifySidetoneLevel(short level);

    void onSidetoneState(byte status);

    void notifyTouchStatus(byte status);

    /**
     * Carries a module identifier together with its value.
     */
    void notifyUpdateDeviceStatus(int moduleId, int value);

    void notifyAutoPowerOffStatus(int seconds);

    void notifySetAutoPowerOffStatus();

    void notifyGameChatMixRatio(byte ratio);

    void onGameMicVolume(byte volume);
}
