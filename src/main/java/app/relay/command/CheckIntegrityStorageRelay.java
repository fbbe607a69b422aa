package app.relay.command;

import java.io.ByteArrayOutputStream;

import app.fota3.FotaManager;

import chain.ChainedPacket;
import command.BaseCommand;
import packet.CommandPacket;

public final class CheckIntegrityStorageRelay extends BaseCommand {
    public CheckIntegrityStorageRelay(FotaManager fotaManager) {
        super(fotaManager);
        this.tag = "04_CheckIntegrityStorageRelay";
        this.relayCommandId = 3329;
        this.relayResponseType = 93;
        this.commandId = 7169;
        this.responseType = 93;
        this.isRelay = true;
    }

    @Override
    public final void buildPackets() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The payload is the target count, then a role byte and a channel byte per target. Two
        // targets give 5 bytes.
        byteArrayOutputStream.write(relayTargets.length);
        for (int i = 0; i < relayTargets.length; i++) {
            byteArrayOutputStream.write((byte) relayTargets[i].role);
            byteArrayOutputStream.write(relayTargets[i].channel);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // 0x5A is 90, and 0x1C01 equals commandId 7169.
        CommandPacket cmd = new CommandPacket((byte) 0x5A, 0x1C01, byteArray);
        ChainedPacket p = toRelayPacket(cmd);
        packetQueue.offer(p);
        packetMap.put(tag, p);
    }
}
