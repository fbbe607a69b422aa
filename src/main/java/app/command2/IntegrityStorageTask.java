/*
 * Queues the integrity-check command for the current partition entries as the
 * "04_CheckIntegrityStorage" stage and records the packet in cmdMap under that name.
 */
package app.command2;

import app.fota3.FotaManager;
import app.command.BaseCommand;
import packet.CommandPacket;

import java.io.ByteArrayOutputStream;

public final class IntegrityStorageTask extends BaseCommand
{
    public IntegrityStorageTask(FotaManager fotaManager)
    {
        super(fotaManager);
        stageName = "04_CheckIntegrityStorage";
        raceId = 7169;
        raceType = 93;
    }

    @Override
    public final void run() {
        // The payload is a count byte, then id and index for each entry, so three entries give 1 +
        // 3*2 = 7 bytes. Only the low 8 bits of each written value are kept.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(partitionEntries.length);
        for (int i = 0; i < partitionEntries.length; i++) {
            out.write(partitionEntries[i].id);
            out.write(partitionEntries[i].index);
        }
        byte[] data = out.toByteArray();
        CommandPacket rpkt =
            new CommandPacket((byte) 90, 7169, data);
        super.cmdQueue.offer(rpkt);
        super.cmdMap.put(stageName, rpkt);
    }
}
