/*
 * Methods a listener implements. Those taking a role byte report on one earbud, while onNotify and
 * notifyUpdateDeviceStatus carry a module id with their data.
 */
package mmi;

/**
 * Listener of Mmi158xManager: the audio-feature stages' results and notifications, delivered
 * through its ListenerManager (type 10).
 */
public interface AudioFeatureCallback {
    void onResponseTimeout();

    void onStopped(String reason);

    void OnRespSuccess(String stageName);

    void notifyFwInfo(byte role, String vid, String pid);

    void notifyGetKeyMap(byte role);

    void notifyReloadNv(byte role, boolean success);

    void checkRunningFlowState();

    void notifyShareModeState(byte state);

    void onNotify(int moduleId, Object data);

    void notifyUpdateDeviceStatus(int moduleId, int value);
}
