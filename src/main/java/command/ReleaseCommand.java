/*
 * Queues one resume command with no payload, keyed by stageName, sent directly or wrapped for the
 * partner.
 */
package command;

import app.command.BaseCommand;
import app.fota3.FotaManager;

import packet.CommandPacket;

/**
 * Gives an earbud's audio back after a stopped AB1562 update: resume DSP (0x0E02), to the partner
 * (role 1) through the agent's relay; the counterpart of the suspend the update starts with.
 */
public final class ReleaseCommand extends BaseCommand {
    public final int role;

    public ReleaseCommand(FotaManager manager, int role) {
        super(manager);
        this.role = role;
        // For role 1 the packet sent is 0x0D01, answered as 0x5D, with 0x0E02 inside; any other
        // role sends 0x0E02 itself.
        if (role == 1) {
            this.stageName = "ResumeDspRelay";
            this.raceId = 0x0D01;
            this.raceType = 0x5D;
            this.relayRaceId = 0x0E02;
            this.isRelay = true;
        } else {
            this.stageName = "ResumeDsp";
            this.raceId = 0x0E02;
        }
    }

    @Override
    public void run() {
        // toRelayPacket wraps the packet only when isRelay was set in the constructor.
        CommandPacket packet = buildPacket(null);
        CommandPacket queued = isRelay ? toRelayPacket(packet) : packet;
        cmdQueue.offer(queued);
        cmdMap.put(stageName, queued);
    }
}
