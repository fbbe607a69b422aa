/*
 * Sends a link-device status request made of a fixed header 01 02 00, a side byte and up to six
 * data bytes. isExpectedResp filters replies by that same header echoed at raw[7..9]. On success,
 * onResponse reports an old/new status pair derived from side to every non-null registered
 * listener, along with the sent data. The caller must set side and data before send.
 */
package app.command3;

import java.util.Collection;

import app.lorvevel.control.LinkStatusNotifier;
import app.lorvevel.anc.MessageUtils;
import util.ByteUtils;
import mmi.StateListener;
import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class LinkDeviceStatusCommand extends BaseCommand {

    public LinkDeviceStatusCommand(MmiManager mgr) {
        super(mgr);
    }
    public int side;
    public byte[] data;

    @Override public final void send() {
        // The payload is four header bytes plus six data bytes. Data longer than six bytes
        // overruns the array and throws. Shorter data leaves the trailing bytes zero.
        byte[] payload = new byte[1+1+1+1 + 6];
        payload[0] = 0x01;
        payload[1] = 0x02;
        payload[2] = 0x00;
        // Only the low byte of side is sent.
        payload[3] = (byte)side; //Side
        for (int i = 0; i < data.length; ++i) {
            payload[4+i] = data[i];
        }
        CommandPacket p = new CommandPacket((byte) 90, raceId, payload);

        queue.offer(p);
        pending.put(name, p);
    }
    @Override
    public final void onResponse(int id, byte[] raw, byte status, int group) {
        MessageUtils.appendHexAndLog("", raw, new StringBuilder("resp packet: "), logger, name);
        CommandPacket cp = (CommandPacket) pending.get(name);
        if (status == 0) {
            // Side 1 gives old 0x00 and new 0x01. Any other side gives 0x02 and 0x03.
            byte old = (side == 1) ? (byte)0x00 : (byte)0x02;
            byte newStatus = (side == 1) ? (byte)0x01 : (byte)0x03;
            cp.status = PacketStatus.Success;
            completed = true;
            listenerManager.logger.d("LorvevelMmiListenerMgr",
                    "notifyLinkDeviceStatus: oldStatus= " + ByteUtils.formatByte(old) + ", newStatus= " + ByteUtils.formatByte(newStatus));
            // Listeners are walked directly here, and each one receives the same data bytes that
            // were sent, plus a null final argument.
            for (StateListener listener : (Collection<StateListener>) listenerManager.listeners.values()) {
                if (listener != null) {
                    listener.notifyLinkDeviceStatus(old, newStatus, data, null);
                }
            }
        } else {
            cp.status = PacketStatus.NotSend;
        }
    }
    @Override
    public final boolean isExpectedResp(int id, int group, byte[] raw) {
        boolean result;
        // A reply matches only when group and id agree, it has at least 10 bytes, and raw[7..9]
        // equals 01 02 00, which mirrors the request header.
        if (group != this.raceType || id != raceId) {
            result = false;
        } else if (raw.length < 10) {
            result = false;
        } else if (raw[7] != (byte) 0x01) {
            result = false;
        } else if ((raw[8] != (byte) 0x02) || (raw[9] != (byte) 0x00)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}
