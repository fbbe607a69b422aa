/*
 * Builds one relayed command that lists each partition's id and index, and queues it. The payload
 * is a count byte followed by an id byte and an index byte for each entry of the inherited
 * partitionEntries, so two partitions give 1 + 2 × 2 = 5 bytes.
 */
package app.relay.command;

import java.io.ByteArrayOutputStream;

import app.fota3.FotaManager;

import relay.ChainedPacket;
import app.command.BaseCommand;
import packet.CommandPacket;

public final class CheckIntegrityStorageRelay extends BaseCommand {
    public CheckIntegrityStorageRelay(FotaManager fotaManager) {
        super(fotaManager);
        this.stageName = "04_CheckIntegrityStorageRelay";
        this.raceId = 3329;
        this.raceType = 93;
        this.relayRaceId = 7169;
        this.relayRaceType = 93;
        this.isRelay = true;
    }

    @Override
    public final void run() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, so the count byte holds the partition count modulo
        // 256.
        byteArrayOutputStream.write(partitionEntries.length);
        for (int i = 0; i < partitionEntries.length; i++) {
            byteArrayOutputStream.write((byte) partitionEntries[i].id);
            byteArrayOutputStream.write(partitionEntries[i].index);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Opcode 0x1C01 equals the relayRaceId 7169 set in the constructor; the packet is queued
        // and also stored in cmdMap under the stage name.
        CommandPacket cmd = new CommandPacket((byte) 0x5A, 0x1C01, byteArray);
        ChainedPacket p = toRelayPacket(cmd);
        cmdQueue.offer(p);
        cmdMap.put(stageName, p);
    }
}
