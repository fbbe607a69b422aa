/*
 * Callbacks for host connection, initialization, waiting and error events.
 */
package lorvevel.host;

public interface HostStateListener {
    void onHostConnected();

    void onHostDisconnected();

    void onHostError(int errorCode);

    void onHostInitialized();

    void onHostWaitingConnectable();
}
