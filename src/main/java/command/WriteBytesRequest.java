/*
 * Queues one full-key write built from key and value, keyed by stageName, sent directly or wrapped
 * for the partner.
 */
package command;

import app.command.BaseCommand;
import app.fota3.FotaManager;

import packet.CommandPacket;

import relay.ChainedPacket;

/**
 * Writes the whole value of an NV key (0x0A01: the key, low byte first, then the value); to the
 * partner (role 1) through the agent's relay.
 */
public final class WriteBytesRequest extends BaseCommand {
    public final int key;
    public final byte[] value;

    public WriteBytesRequest(FotaManager manager, int key, byte[] value, int role) {
        super(manager);
        this.key = key;
        this.value = value;
        // Role 1 sends 0x0D01, answered as 0x5D, with NV_WRITE_FULL_KEY inside; other roles send
        // NV_WRITE_FULL_KEY directly.
        if (role == 1) {
            this.stageName = "NvWriteRelay";
            this.raceId = 0x0D01;
            this.raceType = 0x5D;
            this.relayRaceId = ChainedPacket.NV_WRITE_FULL_KEY;
            this.isRelay = true;
        } else {
            this.stageName = "NvWrite";
            this.raceId = ChainedPacket.NV_WRITE_FULL_KEY;
        }
    }

    @Override
    public void run() {
        // The packet is built in run, so the contents of value are read then, not in the
        // constructor.
        CommandPacket packet = new ChainedPacket(key, value, 2);
        CommandPacket queued = isRelay ? toRelayPacket(packet) : packet;
        cmdQueue.offer(queued);
        cmdMap.put(stageName, queued);
    }
}
