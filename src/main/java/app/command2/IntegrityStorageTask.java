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
        taskName = "04_CheckIntegrityStorage";
        outerCode = 7169;
        outerTag = 93;
    }

    /**
     * Payload: a count byte, then the id and index of each entry. Two entries give 5 bytes. The
     * packet is always queued direct, never chained.
     */
    @Override
    public final void run() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(partitionEntries.length);
        for (int i = 0; i < partitionEntries.length; i++) {
            out.write(partitionEntries[i].id);
            out.write(partitionEntries[i].index);
        }
        byte[] data = out.toByteArray();
        CommandPacket rpkt =
            new CommandPacket((byte) 90, 7169, data);
        super.commandQueue.offer(rpkt);
        super.responseMap.put(taskName, rpkt);
    }
}
