/*
 * Sends a request built from a caller-filled buffer with a caller-chosen response timeout, and
 * turns a matching reply into a leakage-detection status notification. The caller must set index,
 * timeout and buffer before send is called.
 */
package app.command3;

import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class DeviceSettingCommand extends BaseCommand {

    public DeviceSettingCommand(MmiManager mgr) { super(mgr);}
    public byte index;
    public int timeout;
    public byte[] buffer;

    @Override public final void send() {
        // The caller allocates buffer with at least two bytes. Its first two bytes are
        // overwritten, and any further bytes are sent as they are.
        buffer[0] = 0x00;
        buffer[1] = index; //idx

        CommandPacket p = new CommandPacket((byte) 90, raceId, buffer);
        // This timeout stays in force on the manager until a successful reply restores 2000 ms.
        // The rejection path leaves it unchanged.
        this.manager.rspTimeoutMs = timeout;

        queue.offer(p);  pending.put(name, p);
    }
    @Override
    public final void onResponse(int id, byte[] raw, byte status, int group) {
        androidx.activity.h_2.y("resp status: ", status, logger, name);
        CommandPacket cp = (CommandPacket) pending.get(name);
        // A reply is accepted only with id 3603, group 93 and a zero byte at raw[7]. Anything else
        // sets state to -1 and marks the packet NotSend.
        if ((id != 3603) || (group != 93) || (raw[7] != (byte)0x00)) {
            completed = false;
            state  = -1;
            cp.status = PacketStatus.NotSend;
            return;
        }
        // This is always 0 here, because the check above rejects every other value.
        byte ret = raw[7];
        // This reads raw[19] and raw[20], so an accepted reply must be at least 21 bytes long.
        byte[] mode = new byte[]{0x01, raw[19],  raw[20]};
        listenerManager.notifyLeakageDetectionStatus(ret, mode);
        completed = true;
        cp.status = PacketStatus.Success;
        state = 0;
        this.manager.rspTimeoutMs = 2000;
    }
}
