/*
 * A single-step stage whose only packet carries the role byte, and whose reply clears the shared
 * no-response counter, whatever status the reply holds.
 */
package app.lorvevel.packet;

import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PingStage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the link of an AB155x update alive while the manager waits: one command of commandId with
 * the role (roleId) as payload, queued on every ping tick. Any answer resets noResponseCount, which
 * the ping timer counts up.
 */
public final class PingPacket extends PingStage {
    /**
     * Static, so one counter is shared by every PingPacket and every manager. Any ping answer
     * resets it to 0.
     */
    public static final AtomicInteger noResponseCount = new AtomicInteger();

    public byte roleId;

    public PingPacket(RaceFotaManager manager) {
        super(manager);
        this.tag = "Ping";
        this.stage = Ab155xFotaStage.Ping;
    }

    @Override
    public void enqueueCommand() {
        // The packet is both queued for sending and recorded under tag. onResponse later marks
        // that record, which the stage's completion check reads.
        CommandPacket packet = new CommandPacket((byte) 0x5A, commandId, new byte[]{roleId});
        commandQueue.offer(packet);
        sentPackets.put(tag, packet);
    }

    @Override
    public void onResponse(int commandId, byte[] packet, byte status, int raceType) {
        noResponseCount.set(0);
        // The reply is marked Success whatever its status byte says.
        sentPackets.get(tag).status = PacketStatus.Success;
    }
}
