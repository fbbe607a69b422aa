package app.command3;

import mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

public final class DeviceSettingCommand extends BaseCommand {

    public DeviceSettingCommand(MmiManager mgr) { super(mgr);}
    public byte index;
    public int timeout;
    public byte[] buffer;

    @Override public final void buildPacket() {
        buffer[0] = 0x00;
        buffer[1] = index; //idx

        CommandPacket p = new CommandPacket((byte) 90, cmdId, buffer);
        this.timing.timeoutMs = timeout;

        queue.offer(p);  pending.put(commandName, p);
    }
    @Override
    public final void handleResponse(int id, byte[] raw, byte status, int group) {
        androidx.activity.h_2.y("resp status: ", status, logger, commandName);
        CommandPacket cp = (CommandPacket) pending.get(commandName);
        if ((id != 3603) || (group != 93) || (raw[7] != (byte)0x00)) {
            acked = false;
            stage  = -1;
            cp.packetStatus = PacketStatus.NotSend;
            return;
        }
        byte ret = raw[7];
        byte[] mode = new byte[]{0x01, raw[19],  raw[20]};
        listenerManager.notifyLeakageDetectionStatus(ret, mode);
        acked = true;
        cp.packetStatus = PacketStatus.Success;
        stage = 0;
        this.timing.timeoutMs = 2000;
    }
}
