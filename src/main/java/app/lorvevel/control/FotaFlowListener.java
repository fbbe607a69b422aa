package app.lorvevel.control;

import com.lorvevel.sdk.api.ota.FotaInfo;

import role.DeviceRole2;
import app.timer.FotaFlowCallback;

/**
 * Callback from the FOTA manager that marks {@link FotaControl} as ready
 * and collects the reported firmware versions, waking the waiting version
 * request once they are complete.
 */
public final class FotaFlowListener implements FotaFlowCallback {

    /**
     * Reference to the parent {@link FotaControl} instance.
     */
    public final FotaControl control;

    /**
     * Constructs a new listener bound to the provided {@link FotaControl}.
     *
     * @param control the controlling FOTA instance
     */
    public FotaFlowListener(FotaControl control) {
        this.control = control;
    }

    @Override
    public void onAppListenerError(int stage, int error) {
    }

    @Override
    public void onAgentChannelReceived(boolean isAgentRightSide) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onMessage() {
    }

    @Override
    public void restart() {
    }

    @Override
    public void roleSwitch() {
    }

    @Override
    public void onReady() {
        // startDataTransfer resets this to false before each start.
        control.flowReady = true;
    }

    @Override
    public void onInterrupted() {
    }

    @Override
    public void onBatteryLow() {
    }

    @Override
    public void onTimeout() {
    }

    /**
     * agentVersion holds the preferred (first) target and partnerVersion the other, whatever their
     * roles. For example, with partnerFirst true a PARTNER report "v2" lands in agentVersion.
     */
    @Override
    public void onDeviceInfo(byte deviceRole, String versionInfo) {

        // Case A: AGENT reported while the agent goes first.
        boolean agentIsPreferred = (deviceRole == DeviceRole2.AGENT.getId() && !control.partnerFirst);

        // Case B: PARTNER reported while the partner goes first.
        boolean partnerIsPreferred = (deviceRole == DeviceRole2.PARTNER.getId() && control.partnerFirst);

        if (agentIsPreferred || partnerIsPreferred) {
            // Reported device represents the PREFERRED (first) target.
            control.agentVersion = versionInfo;
        } else {
            // Reported device represents the SECONDARY target.
            control.partnerVersion = versionInfo;
        }

        // If not dual-target mode, notify immediately
        if (!control.dualTarget) {
            // In single-target mode the first report of any role completes the request. Its
            // FotaInfo carries only that version, with null as the second.
            synchronized (control.flowLock) {
                control.fotaInfo = new FotaInfo(versionInfo, null);
                control.logger.d("AB155xFotaControl", "state = notify FlowLock");
                control.flowLock.notify();
            }

            return;
        }

        // Dual-target mode: only proceed when both versions collected
        if (control.agentVersion == null || control.partnerVersion == null) {
            return;
        }

        synchronized (control.flowLock) {
            // Both branches give FotaInfo the AGENT role's version first and the PARTNER role's
            // second. With partnerFirst, the swap undoes the preferred/secondary placement above.
            // notify wakes the thread waiting in FotaControl.requestDFUInfo.
            control.fotaInfo = control.partnerFirst ?
                    new FotaInfo(control.partnerVersion, control.agentVersion) :
                    new FotaInfo(control.agentVersion, control.partnerVersion);

            control.logger.d("AB155xFotaControl", "state = notify FlowLock");
            control.flowLock.notify();
        }
    }
}
