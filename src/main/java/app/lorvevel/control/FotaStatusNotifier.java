/*
 * Runnable that publishes the relay's status. It reads state.fotaStatus when run, not when built,
 * so a delayed run reports whatever status is current at that time.
 */
package app.lorvevel.control;

public final class FotaStatusNotifier implements Runnable {
    public final RelayFotaControl relayControl;

    public FotaStatusNotifier(RelayFotaControl relayControl) {
        this.relayControl = relayControl;
    }

    @Override
    public final void run() {
        RelayFotaControl relay = this.relayControl;
        RelayFotaControl.notifyStatus(relay, relay.state.fotaStatus);
    }
}
