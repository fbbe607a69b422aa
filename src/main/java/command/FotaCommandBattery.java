/*
 * Queues one battery query for its role. On a good answer it compares the level with
 * manager.batteryThreshold and halts the whole update when the level is lower.
 */
package command;

import app.fota6.FotaStatus2;
import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PingStage;

/**
 * Checks one earbud's battery before the flash is touched (AB155x): 0x0CD6 with the role; the
 * answer carries [7] role and [8] the level in percent. A level under the manager's threshold ends
 * the flow: the listeners hear onBatteryLow.
 */
public final class FotaCommandBattery extends PingStage {
    public final byte roleId;

    public FotaCommandBattery(RaceFotaManager manager, byte roleId) {
        super(manager);
        this.roleId = roleId;
        this.tag = "GetBattery_" + roleId;
        this.commandId = 0x0CD6;
        this.stage = Ab155xFotaStage.GetBattery;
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
        // A non-zero status marks the packet NotSend and skips the level check.
        if (status != 0) {
            sent.status = PacketStatus.NotSend;
            return;
        }
        sent.status = PacketStatus.Success;
        // Read unsigned, so 0..255; with a threshold of 30, a level of 29 stops the update and 30
        // passes.
        int level = packet[8] & 0xFF;
        logger.d(tag, "role: " + packet[7] + ", battery: " + level);
        if (level < manager.batteryThreshold) {
            logger.d(tag, "battery " + level + " is lower than " + manager.batteryThreshold);
            errorCode = FotaStatus2.BATTERY_LEVEL_LOW;
            // The manager's tasks are stopped and its queue cleared before the listeners are told.
            manager.stopTasks();
            manager.clearQueue();
            manager.notifyBatteryLow();
        }
    }
}
