/*
 * Routes channel and peer callbacks to one of two controls chosen by kind. A kind of 0 casts
 * control to FotaControl2 and any other value casts it to RelayFotaControl, so the control passed
 * in must match, or each callback throws ClassCastException. onAgentChannelReceived records a busy
 * flag. onPeerInfoReceived reads that flag together with the reported role to sort each address
 * into one of two slots. It then builds a FotaInfo on the control and calls notify on the
 * control's lock object, waking one thread waiting on it. The sorting uses whatever busy value is
 * set when each peer report arrives.
 */
package app.lorvevel.control;

import control.FotaControl2;

import role.DeviceRole2;
import app.fota6.AppListener;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.ota.FotaInfo;

public final class ChannelListenerAdapter implements AppListener {
    /**
     * Chooses the target type in every callback; only 0 is treated specially, and all other values
     * share the relay branch.
     */
    public final int kind;
    public final LorvevelFOTAControl control;

    public ChannelListenerAdapter(LorvevelFOTAControl lorvevelFOTAControl, int kind) {
        this.kind = kind;
        this.control = lorvevelFOTAControl;
    }

    @Override // app.fota6.AppListener
    public final void onAgentChannelReceived(boolean isRightSide) {
        // The side flag is stored as the busy flag unchanged, so a right-side agent channel sets
        // busy to true.
        switch (this.kind) {
            case 0:
                FotaControl2 fotaControl2 = (FotaControl2) this.control;
                fotaControl2.logger.d("AB1568FotaControl", "function = onAgentChannelReceived: isRightSide: " + isRightSide);
                fotaControl2.isBusy = isRightSide;
                return;
            default:
                RelayFotaControl relayFotaControl = (RelayFotaControl) this.control;
                relayFotaControl.logger.d("AB1568RelayFotaControl", "function = onAgentChannelReceived: isRightSide: " + isRightSide);
                relayFotaControl.busy = isRightSide;
                return;
        }
    }

    @Override // app.fota6.AppListener
    public final void onPeerInfoReceived(byte role, String bd) {
        FotaInfo fotaInfo;
        switch (this.kind) {
            case 0:
                // The address goes to dfuTargetAddr when an AGENT reports with busy false, or a
                // PARTNER reports with busy true. Every other case goes to relatedAddr, including
                // roles that are neither of these two. Example: with busy true, a PARTNER address
                // becomes dfuTargetAddr and an AGENT address becomes relatedAddr.
                if ((role != DeviceRole2.AGENT.getId() || ((FotaControl2) this.control).isBusy) && (role != DeviceRole2.PARTNER.getId() || !((FotaControl2) this.control).isBusy)) {
                    ((FotaControl2) this.control).relatedAddr = bd;
                } else {
                    ((FotaControl2) this.control).dfuTargetAddr = bd;
                }
                FotaControl2 fotaControl2 = (FotaControl2) this.control;
                // Without isMcSync one address is enough, so the waiter is woken at once. The
                // FotaInfo holds the latest address first and nothing second, whichever slot that
                // address went into.
                if (!fotaControl2.isMcSync) {
                    // notify must be called while holding this monitor, otherwise Java throws
                    // IllegalMonitorStateException.
                    synchronized (fotaControl2.flowLockObject) {
                        ((FotaControl2) this.control).fotaInfo = new FotaInfo(bd, null);
                        FotaControl2 fotaControl22 = (FotaControl2) this.control;
                        fotaControl22.logger.d("AB1568FotaControl", "state = notify FlowLock");
                        fotaControl22.flowLockObject.notify();
                    }
                    return;
                }
                // Both addresses are needed before the flow can continue.
                if (fotaControl2.dfuTargetAddr == null || fotaControl2.relatedAddr == null) {
                    return;
                }
                synchronized (fotaControl2.flowLockObject) {
                    // For AGENT and PARTNER reports, both orders put the AGENT's address first and
                    // the PARTNER's second, because the sorting above swapped the slots by the
                    // same busy flag. Example: busy true stores the PARTNER in dfuTargetAddr, so
                    // (relatedAddr, dfuTargetAddr) gives (AGENT, PARTNER).
                    if (((FotaControl2) this.control).isBusy) {
                        FotaControl2 fotaControl23 = (FotaControl2) this.control;
                        fotaInfo = new FotaInfo(((FotaControl2) fotaControl23).relatedAddr, ((FotaControl2) fotaControl23).dfuTargetAddr);
                    } else {
                        FotaControl2 fotaControl24 = (FotaControl2) this.control;
                        fotaInfo = new FotaInfo(((FotaControl2) fotaControl24).dfuTargetAddr, ((FotaControl2) fotaControl24).relatedAddr);
                    }
                    fotaControl2.fotaInfo = fotaInfo;
                    FotaControl2 fotaControl25 = (FotaControl2) this.control;
                    fotaControl25.logger.d("AB1568FotaControl", "state = notify FlowLock");
                    fotaControl25.flowLockObject.notify();
                    return;
                }
            default:
                // Mirrors the kind 0 branch with different fields: pendingName takes the place of
                // dfuTargetAddr, pendingVersion the place of relatedAddr, and dualTarget the place
                // of isMcSync.
                if ((role != DeviceRole2.AGENT.getId() || ((RelayFotaControl) this.control).busy) && (role != DeviceRole2.PARTNER.getId() || !((RelayFotaControl) this.control).busy)) {
                    ((RelayFotaControl) this.control).pendingVersion = bd;
                } else {
                    ((RelayFotaControl) this.control).pendingName = bd;
                }
                RelayFotaControl relayFotaControl = (RelayFotaControl) this.control;
                if (!relayFotaControl.dualTarget) {
                    synchronized (relayFotaControl.flowLock) {
                        ((RelayFotaControl) this.control).fotaInfo = new FotaInfo(bd, null);
                        RelayFotaControl relayFotaControl2 = (RelayFotaControl) this.control;
                        relayFotaControl2.logger.d("AB1568RelayFotaControl", "state = notify FlowLock");
                        relayFotaControl2.flowLock.notify();
                    }
                    return;
                }
                // Returns silently until both slots are filled, so the second report is the one
                // that wakes the waiter. The slots are not cleared here, so a later report
                // overwrites one slot and notifies again using the other slot's earlier value.
                if (relayFotaControl.pendingName == null || relayFotaControl.pendingVersion == null) {
                    return;
                }
                synchronized (relayFotaControl.flowLock) {
                    if (((RelayFotaControl) this.control).busy) {
                        RelayFotaControl relayFotaControl3 = (RelayFotaControl) this.control;
                        fotaInfo = new FotaInfo(((RelayFotaControl) relayFotaControl3).pendingVersion, ((RelayFotaControl) relayFotaControl3).pendingName);
                    } else {
                        RelayFotaControl relayFotaControl4 = (RelayFotaControl) this.control;
                        fotaInfo = new FotaInfo(((RelayFotaControl) relayFotaControl4).pendingName, ((RelayFotaControl) relayFotaControl4).pendingVersion);
                    }
                    relayFotaControl.fotaInfo = fotaInfo;
                    RelayFotaControl relayFotaControl5 = (RelayFotaControl) this.control;
                    relayFotaControl5.logger.d("AB1568RelayFotaControl", "state = notify FlowLock");
                    relayFotaControl5.flowLock.notify();
                    return;
                }
        }
    }
}
