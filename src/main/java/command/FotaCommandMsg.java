/*
 * Queues one version query for its role and passes the version bytes from the answer to
 * listenerManager as a hex string.
 */
package command;

import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PingStage;
import util.ByteUtils;

import java.util.Arrays;

/**
 * Reads one role's firmware version (AB155x): 0x1C07 with the role; the answer carries [7] role,
 * [8] the version's length, then the version, which the listeners get as hex with the role.
 */
public final class FotaCommandMsg extends PingStage {
    public final byte roleId;

    public FotaCommandMsg(RaceFotaManager manager, byte roleId) {
        super(manager);
        this.roleId = roleId;
        this.tag = "ReadFwVersion_" + roleId;
        this.commandId = 0x1C07;
        this.stage = Ab155xFotaStage.ReadFwVersion;
    }

    @Override
    public void enqueueCommand() {
        CommandPacket packet = new CommandPacket((byte) 0x5A, commandId, new byte[]{roleId});
        commandQueue.offer(packet);
        sentPackets.put(tag, packet);
    }

    @Override
    public void onResponse(int commandId, byte[] packet, byte status, int raceType) {
        CommandPacket sent = sentPackets.get(tag);
        if (status != 0) {
            sent.status = PacketStatus.NotSend;
            return;
        }
        sent.status = PacketStatus.Success;
        // Unsigned, so up to 255 bytes; a length of 3 takes bytes 9 to 11. copyOfRange pads with
        // zeros if the answer ends before 9 + length.
        int length = packet[8] & 0xFF;
        String version = ByteUtils.toHexString(Arrays.copyOfRange(packet, 9, 9 + length));
        logger.d(tag, "role: " + packet[7] + ", version: " + version);
        // The role handed on is the one in the answer at [7], not roleId, together with the
        // declared length.
        listenerManager.notifyDeviceInfo(packet[7], version, length);
    }
}
