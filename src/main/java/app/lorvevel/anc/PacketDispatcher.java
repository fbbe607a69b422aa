package app.lorvevel.anc;

import app.peq.PeqManager;
import lorvevel.host.HostDataListener;
import lorvevel.host.TxData;

/**
 * The data listener a manager registers on its host: it hands each received packet to the
 * manager's stage in flight. index picks the manager, as in HostStateHandler: 9 PeqManager.
 * Returning true ends the delivery of that packet to other listeners.
 */
public final class PacketDispatcher implements HostDataListener {
    public final int index;
    public final Object target;

    public PacketDispatcher(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public boolean onHostPacketReceived(byte[] packet) {
        switch (index) {
            case 9:
                return ((PeqManager) target).onPacketReceived(packet);
            default:
                return false;
        }
    }

    @Override
    public void onHostScheduleTimeout(TxData txData) {
        switch (index) {
            case 9:
                ((PeqManager) target).logger.d("LorvevelPeqMgr", "onHostScheduleTimeout");
                break;
            default:
                break;
        }
    }
}
