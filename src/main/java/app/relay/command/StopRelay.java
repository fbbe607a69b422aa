/*
 * Queues a single relayed cancel command built from the given command bytes and mask. The payload
 * is a leading 7, a count byte, then each command byte followed by the mask, so cmd {1, 2} with
 * mask 3 produces 7, 2, 1, 3, 2, 3.
 */
package app.relay.command;

import java.io.ByteArrayOutputStream;

import app.fota3.FotaManager;

import relay.ChainedPacket;
import app.command.BaseCommand;
import packet.CommandPacket;
import type.CommandType;

public final class StopRelay extends BaseCommand {
    public final byte[] cmd;
    public final byte mask;

    public StopRelay(FotaManager fotaManager, byte[] cmd, byte mask) {
        super(fotaManager);
        this.stageName = "06_StopRelay";
        this.raceId = 3329;
        this.raceType = 93;
        this.relayRaceId = 7171;
        this.relayRaceType = 93;
        this.isRelay = true;
        this.cmd = cmd;
        this.mask = mask;
        this.commandType = CommandType.Cancel;
    }

    @Override
    public final void run() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(7);
        // cmd must be non-null; its length is cast to one byte, so a count over 255 wraps.
        byteArrayOutputStream.write((byte) this.cmd.length);
        for (int i = 0; i < this.cmd.length; i++) {
            byteArrayOutputStream.write(this.cmd[i]);
            byteArrayOutputStream.write(this.mask);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Opcode 7171 matches relayRaceId. The packet is stored in request before its payload is
        // set; both names refer to the same object, which is then queued and stored in cmdMap
        // under the stage name.
        CommandPacket commandPacket = new CommandPacket((byte) 90, 7171, null);
        this.request = commandPacket;
        commandPacket.setPayload(byteArray);
        ChainedPacket packet = toRelayPacket(this.request);
        cmdQueue.offer(packet);
        cmdMap.put(stageName, packet);
    }

    public CommandPacket request;
}
