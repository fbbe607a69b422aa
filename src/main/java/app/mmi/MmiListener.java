/*
 * Pure callback contract: each method reports one stage result or device notification. Roles and
 * statuses arrive as raw bytes, gains as shorts, and module updates are keyed by an int module id.
 * No method returns a value, so a listener cannot answer or veto what it hears.
 */
package app.mmi;

/**
 * Listener of MmiManager: the MMI stages' results and the device's notifications, delivered
 * through the manager's ListenerManager (type 7) and from its packet handlers.
 */
public interface MmiListener {
    void onBattery(byte role, byte level);

    void onResponseTimeout();

    void onStopped(String reason);

    void OnRespSuccess(String stageName);

    void notifyCustomCommandResponse(byte[] data);

    void notifyDeviceName(byte role, boolean isDefault, String name);

    void notifyFwInfo(byte role, String vid, String pid);

    void notifyFwVersion(byte role, String version);

    void notifyGameModeState(byte state);

    /**
     * Boolean form of the game-mode report, beside the raw state byte that notifyGameModeState
     * carries.
     */
    void onGameModeStateChanged(boolean enabled);

    void notifyGetKeyMap(byte role);

    void onPassThruGain(short gain);

    void notifyPassThruPureGain(short gain);

    void notifyGetVaIndex(byte role, boolean exists, byte index);

    void notifyAutoPauseStatus(byte status);

    void notifyLeakageDetectionStatus(byte status, byte[] data);

    void notifyPartnerIsExisting(boolean existing);

    void notifyAncData(byte[] data);

    void notifyReloadNv(byte role, boolean success);

    void notifySetAncPassThruGain();

    void notifySetKeyMap();

    void notifySetVaIndex();

    void notifyAgentIsRight(boolean isRight);

    void onAncStatus(byte filter, short gain);

    /**
     * Overloads the two-argument onAncStatus: the argument count picks the method, and this form
     * adds a mode byte.
     */
    void onAncStatus(byte status, short gain, byte mode);

    void onAncTurnOn();

    void onAncTurnOff();

    void onNotify(int moduleId, Object data);

    void notifyUpdateDeviceStatus(int moduleId, int value);

    void checkFlowState();

    void checkRunningFlowState();

    void onIdle();

    void notifyEvent();
}
