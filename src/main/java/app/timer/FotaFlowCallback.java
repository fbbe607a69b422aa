/*
 * Callback interface through which the FOTA manager reports flow events; RaceFotaManager's
 * notifyInterrupted and notifyBatteryLow walk every registered listener and call the matching
 * method.
 */
package app.timer;

/**
 * A listener of the AB155x FOTA manager's flow (RaceFotaManager.listenerManager): the manager's
 * Ex part (FotaEventListener) and the control (FotaFlowListener) hear it.
 */
public interface FotaFlowCallback {
    void onReady();

    void onStateChanged();

    void onCancelled();

    void onMessage();

    /** A single device's commit went through: it restarts on the new firmware. */
    void restart();

    /** A pair's commit went through: the roles switch as the agent restarts. */
    void roleSwitch();

    /** Nothing to update: every partition already holds the image. */
    void onInterrupted();

    void onBatteryLow();

    void onDisconnected();

    void onTimeout();

    /**
     * Receives true when the agent is the right earbud.
     */
    void onAgentChannelReceived(boolean isAgentRightSide);

    /** A device's firmware version, by role. */
    void onDeviceInfo(byte role, String info);

    /** The flow failed in a step (ordinals of Ab155xFotaStage and FotaStatus2). */
    void onAppListenerError(int stage, int error);
}
