/*
 * Queues one integrity check for its role and records only whether the device answered with status
 * 0.
 */
package command;

import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PingStage;

/**
 * Has the device check what was written (AB155x): 0x1C01 with 0x01, the role whose partition is
 * checked and the storage type, answered as 0x5D. The last part of the progress bar.
 */
public final class FotaCommandFinish extends PingStage {
    public final byte roleId;

    public FotaCommandFinish(RaceFotaManager manager, byte roleId) {
        super(manager);
        this.roleId = roleId;
        this.tag = "CheckIntegrity_" + roleId;
        this.commandId = 0x1C01;
        this.raceType = 0x5D;
        // Waits up to 15000 ms for the answer.
        this.timeoutMs = 15000;
        this.stage = Ab155xFotaStage.CheckIntegrity;
    }

    @Override
    public void enqueueCommand() {
        // The storage type is read from the manager when the command is queued, not when it is
        // built.
        CommandPacket packet = new CommandPacket((byte) 0x5A, commandId, new byte[]{0x01, roleId, manager.storageType});
        commandQueue.offer(packet);
        sentPackets.put(tag, packet);
    }

    @Override
    public void onResponse(int commandId, byte[] packet, byte status, int raceType) {
        // Only the status is looked at; the answer's body is not read.
        sentPackets.get(tag).status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
    }
}
