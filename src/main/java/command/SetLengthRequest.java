/*
 * Queues one reclaim command carrying the two bytes of length, keyed by stageName, sent directly
 * or wrapped for the partner.
 */
package command;

import app.command.BaseCommand;
import app.fota3.FotaManager;

import packet.CommandPacket;

import util.ByteUtils;

/**
 * Makes room for an NV key of the given length before it is written (NV reclaim 0x0A03 with the
 * length, low byte first); to the partner (role 1) through the agent's relay.
 */
public final class SetLengthRequest extends BaseCommand {
    /**
     * A short, so the largest length that can be asked for is 32767.
     */
    public final short length;

    public SetLengthRequest(FotaManager manager, short length, int role) {
        super(manager);
        this.length = length;
        // Role 1 sends 0x0D01, answered as 0x5D, with 0x0A03 inside; other roles send 0x0A03
        // directly.
        if (role == 1) {
            this.stageName = "NvReclaimRelay";
            this.raceId = 0x0D01;
            this.raceType = 0x5D;
            this.relayRaceId = 0x0A03;
            this.isRelay = true;
        } else {
            this.stageName = "NvReclaim";
            this.raceId = 0x0A03;
        }
    }

    @Override
    public void run() {
        // Example: length 0x0102 is sent as 0x02, 0x01.
        CommandPacket packet = buildPacket(ByteUtils.shortToBytes(length));
        CommandPacket queued = isRelay ? toRelayPacket(packet) : packet;
        cmdQueue.offer(queued);
        cmdMap.put(stageName, queued);
    }
}
