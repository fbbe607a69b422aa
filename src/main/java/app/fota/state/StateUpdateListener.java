package app.fota.state;

import event.FotaEvent;

/**
 * Callback interface for FOTA state notifications.
 */
public interface StateUpdateListener {
    /**
     * StateUpdateDispatcher queues each event as message 16.
     */
    void onStateUpdate(FotaEvent event);
}
