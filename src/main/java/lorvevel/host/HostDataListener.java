/*
 * Callbacks for received host packets and for scheduled-transmit timeouts.
 */
package lorvevel.host;

public interface HostDataListener {
    boolean onHostPacketReceived(byte[] packet);

    void onHostScheduleTimeout(TxData txData);
}
