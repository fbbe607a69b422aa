package app.timer;

import androidx.activity.h_2;

import state.FotaErrorCode;

/**
 * Only interruption, low battery, errors and agent-side changes reach the manager's controller;
 * the other callbacks do nothing.
 */
public final class FotaEventListener implements FotaFlowCallback {
    public final FotaManager manager;

    public FotaEventListener(FotaManager manager) {
        this.manager = manager;
    }

    @Override  // app.timer.FotaFlowCallback
    public void onStarted() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onInterrupted() {
        this.manager.fotaController.notifyFotaErrorCode(FotaErrorCode.INTERRUPTED);
    }

    @Override  // app.timer.FotaFlowCallback
    public void onCompleted() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onError(int errorCode, int infoInt) {
        this.manager.fotaController.notifyFotaError(errorCode, infoInt);
    }

    @Override  // app.timer.FotaFlowCallback
    public void onCancelled() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onCommitted() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onRebooted() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onReconnected() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onDisconnected() {
    }

    @Override  // app.timer.FotaFlowCallback
    public void onBatteryLow() {
        this.manager.fotaController.notifyFotaErrorCode(FotaErrorCode.BATTERY_LOW);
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
        // The flag is stored on the manager first, so the logged and notified value is the one
        // just stored.
        fotaManager.agentRightSide = isAgentRightSide;
        h_2.A(new StringBuilder("onAgentChannelReceived: mIsAgentRightSide = "), fotaManager.agentRightSide,
                fotaManager.logger, "LorvevelFotaMgrEx");
        fotaManager.fotaController.notifyAgentIsRight(fotaManager.agentRightSide);
    }
}
