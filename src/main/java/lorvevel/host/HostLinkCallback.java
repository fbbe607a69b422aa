/*
 * Forwards link events from the state machine to the GeneralHost it was built with. It updates the
 * host's buffer, receive thread and packet size, then notifies the state listeners.
 */
package lorvevel.host;

import app.lorvevel.anc.ListenerManager;
import app.timer.TimerThread;

/**
 * What the host's state machine reports back to the host: link up (start the receive thread, tell
 * the state listeners), link ready, link down (stop receiving, drop pending sends), errors, and the
 * bytes the link received (queued for the receive thread).
 */
public final class HostLinkCallback {
    public final GeneralHost host;

    public HostLinkCallback(GeneralHost host) {
        this.host = host;
    }

    private HostStateListener[] stateListeners() {
        ListenerManager manager = host.stateListeners;
        synchronized (manager) {
            // Copies the listeners under the manager's monitor, so they are called outside it and
            // a listener added or removed meanwhile does not disturb the loop.
            return (HostStateListener[]) manager.listeners.values().toArray(new HostStateListener[0]);
        }
    }

    public void onLinkConnected() {
        host.logger.d("GeneralHost", "function = onHostConnected");
        // Buffered data from an earlier link is dropped before the new receive thread starts.
        synchronized (host.txBuffer) {
            host.txBuffer.clear();
        }
        // Any previous receive thread is stopped first, so only one runs.
        host.stopRxThread();
        TimerThread rxThread = new TimerThread(host);
        host.rxThread = rxThread;
        rxThread.start();
        for (HostStateListener listener : stateListeners()) {
            listener.onHostConnected();
        }
    }

    public void onLinkInitialized() {
        host.stateListeners.notifyHostInitialized();
    }

    public void onLinkWaitingConnectable() {
        host.logger.d("GeneralHost", "function = onHostWaitingConnectable");
        for (HostStateListener listener : stateListeners()) {
            listener.onHostWaitingConnectable();
        }
    }

    public void onLinkDisconnected() {
        host.logger.d("GeneralHost", "function = onHostDisconnected");
        host.stopRxThread();
        host.scheduler.clear2();
        for (HostStateListener listener : stateListeners()) {
            listener.onHostDisconnected();
        }
    }

    public void onLinkError(int code) {
        host.stateListeners.notifyHostError(code);
    }

    public void onDataReceived(byte[] data) {
        // Uses the same lock as the clear in onLinkConnected, so a clear and an add never
        // interleave.
        synchronized (host.txBuffer) {
            host.txBuffer.add(data);
        }
    }

    /** A GATT write carries at most MTU - 3 bytes. */
    public void onMtuChanged(int mtu) {
        // For example, an MTU of 512 gives a packetSize of 509.
        host.packetSize = mtu - 3;
    }
}
