/*
 * Forwards FOTA flow callbacks to the manager's fotaController. Interruption and low battery
 * become notifyAb155xError with a FotaStatus2 code, and app listener errors pass their stage and
 * error through unchanged. The agent channel side is stored on the manager, logged and then
 * reported. Every other callback does nothing.
 */
package app.timer;

import androidx.activity.h_2;

import app.fota6.FotaStatus2;

public final class FotaEventListener implements FotaFlowCallback {
    /**
     * Set at construction. Each forwarding callback reaches the controller through this manager,
     * so its fotaController must be set before any callback arrives.
     */
    public final FotaManager manager;

    public FotaEventListener(FotaManager manager) {
        this.manager = manager;
    }

    @Override  // app.timer.FotaFlowCallback
    public void onReady() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onInterrupted() {
        this.manager.fotaController.notifyAb155xError(FotaStatus2.INTERRUPTED);
    }

    @Override  // app.timer.FotaFlowCallback
    public void onStateChanged() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onAppListenerError(int stage, int error) {
        this.manager.fotaController.notifyError(stage, error);
    }

    @Override  // app.timer.FotaFlowCallback
    public void onCancelled() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onMessage() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void restart() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void roleSwitch() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onDisconnected() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onBatteryLow() {
        this.manager.fotaController.notifyAb155xError(FotaStatus2.BATTERY_LEVEL_LOW);
    }

    @Override  // app.timer.FotaFlowCallback
    public void onDeviceInfo(byte otaMode, String devName) {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onTimeout() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onAgentChannelReceived(boolean isAgentRightSide) {
        FotaManager fotaManager = this.manager;
        // The side is stored before notifying, so the manager's field already holds the value the
        // controller is told about.
        fotaManager.agentRightSide = isAgentRightSide;
        h_2.A(new StringBuilder("onAgentChannelReceived: mIsAgentRightSide = "), fotaManager.agentRightSide,
                fotaManager.logger, "LorvevelFotaMgrEx");
        fotaManager.fotaController.notifyAgentIsRight(fotaManager.agentRightSide);
    }
}
