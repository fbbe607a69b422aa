/*
 * Sends one query with no payload. When manager.delayed is set, it stores the returned interval in
 * PingStage.connectDelay.
 */
package command;

import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PingStage;
import util.ByteUtils;

/**
 * Asks the device for the interval it wants between commands (0x1C1C, answered as 0x5D with the
 * interval in ms at [7..8], low byte first). In long-packet mode the stages pause that long between
 * commands.
 */
public final class FotaCommandQuery extends PingStage {
    public FotaCommandQuery(RaceFotaManager manager) {
        super(manager);
        this.tag = "QueryTransmitInterval";
        this.commandId = 0x1C1C;
        this.raceType = 0x5D;
        this.stage = Ab155xFotaStage.QueryTransmitInterval;
    }

    @Override
    public void enqueueCommand() {
        CommandPacket packet = new CommandPacket((byte) 0x5A, commandId, null);
        commandQueue.offer(packet);
        sentPackets.put(tag, packet);
    }

    @Override
    public void onResponse(int commandId, byte[] packet, byte status, int raceType) {
        CommandPacket sent = sentPackets.get(tag);
        if (status != 0) {
            // A non-zero status marks the packet NotSend and leaves connectDelay as it was.
            sent.status = PacketStatus.NotSend;
            return;
        }
        sent.status = PacketStatus.Success;
        // Example: 0x64 at [7] and 0x00 at [8] give 100 ms.
        int interval = ByteUtils.bytesToInt(packet[8], packet[7]);
        logger.d(tag, "transmit interval: " + interval);
        // Without manager.delayed the interval is only logged. connectDelay is static, so the
        // value holds for every PingStage until it is set again.
        if (manager.delayed) {
            PingStage.connectDelay = interval;
        }
    }
}
