/*
 * Sends a four-byte packet ending in mode. It accepts only responses of its raceType and raceId
 * whose bytes 7 to 9 echo 1, 3, 0. On a zero status byte at params[6] it reports mode to
 * listeners; otherwise it marks the packet Error and sets state to -1.
 */
package app.command3;

import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class SetByteStateCommand extends BaseCommand {
    /**
     * Must be set before send, which copies it into the payload; onResponse reports this field
     * rather than a value read from the reply.
     */
    public byte mode;

    public SetByteStateCommand(MmiManager manager) {
        super(manager);
    }

    @Override
    public void send() {
        byte[] payload = {(byte) 1, (byte) 3, (byte) 0, mode};
        CommandPacket p0 = new CommandPacket((byte) 90, this.raceId, payload);
        this.queue.offer(p0);
        this.pending.put(this.name, p0);
    }

    @Override
    public void onResponse(int id, byte[] params, byte status, int length) {
        this.logger.d(this.name, androidx.activity.h_2.j("", params, new StringBuilder("resp packet: ")));
        CommandPacket cmd = (CommandPacket) this.pending.get(this.name);
        if (params[6] != 0) {
            androidx.activity.h_2.u(params[6], new StringBuilder("status= "), this.logger, this.name);
            cmd.status = PacketStatus.Error;
            this.state = -1;
            return;
        }
        cmd.status = PacketStatus.Success;
        this.listenerManager.notifyPairingModeState(this.mode);
    }

    @Override
    public boolean isExpectedResp(int id, int group, byte[] data) {
        if (group == this.raceType && id == this.raceId) {
            // bytes 7 to 9 are read below
            if (data.length < 10) {
                return false;
            }
            if (data[7] != 1) {
                return false;
            }
            if (data[8] == 3 && data[9] == 0) {
                return true;
            }
            return false;
        }
        return false;
    }
}
