/*
 * Builds one erase request per pending page from the map shared through PingStage, queues it and
 * records it by address. It then matches each device reply to its request by the address the reply
 * echoes. enqueueCommand must run before replies arrive, because onResponse finds requests only in
 * sentPackets. The queue size becomes the progress weight.
 */
package flash;

import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PartitionEntry;
import stage.PingStage;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * The erase step of an AB155x update, which fills the first part of the progress bar
 * (FotaManager.onProgressUpdated): one 0x0404 per 4 KB page that differs from the device and is not
 * erased yet, with the storage type, the length 4096 and the page's address; the device answers
 * each as 0x5D with the address at [12..15]. Its command count is PingStage.firstPartWeight (the
 * write that follows sets the second part's).
 */
public class FotaCommandWrite extends PingStage {
    public FotaCommandWrite(RaceFotaManager manager) {
        super(manager);
        this.tag = "14_ErasePartition";
        this.commandId = 0x0404;
        this.raceType = 0x5D;
        this.timeoutMs = manager.longTimeoutMs;
        this.stage = Ab155xFotaStage.ErasePartition;
    }

    /** The pages this step erases. */
    public Map<String, PartitionEntry> pages() {
        return PingStage.partitionMap;
    }

    @Override
    public void enqueueCommand() {
        for (PartitionEntry entry : pages().values()) {
            // Only pages marked as differing and not yet erased are sent. For example, with five
            // entries of which three differ and one of those is erased, two requests are queued.
            if (!entry.diff || entry.erased) {
                continue;
            }
            // The payload is 9 bytes: the low byte of storageType
            // (ByteArrayOutputStream.write(int) keeps only that), the 4-byte length, then the
            // first 4 bytes of the address.
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(manager.storageType);
            payload.write(ByteUtils.intToBytes(4096), 0, 4);
            payload.write(entry.address, 0, 4);
            CommandPacket packet = new CommandPacket((byte) 0x5A, commandId, payload.toByteArray());
            packet.address = entry.address;
            commandQueue.offer(packet);
            // Keyed by the address's hex, so onResponse can find it from reply bytes 12..15. Two
            // entries with the same address would keep only the later packet.
            sentPackets.put(ByteUtils.bytesToHexString("", entry.address), packet);
        }
        // Set after the loop, so the weight counts every queued request, and the second part is
        // reset to 0.
        PingStage.firstPartWeight = commandQueue.size();
        PingStage.secondPartWeight = 0;
    }

    @Override
    public void onResponse(int commandId, byte[] packet, byte status, int raceType) {
        // A reply with fewer than 12 bytes throws here. One shorter than 16 bytes reads its
        // missing bytes as zero.
        CommandPacket sent = sentPackets.get(ByteUtils.bytesToHexString("", Arrays.copyOfRange(packet, 12, 16)));
        // A reply whose address has no recorded request is ignored.
        if (sent == null) {
            return;
        }
        // Any nonzero status marks the request NotSend rather than Success.
        sent.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
        if (status == 0) {
            logger.d(tag, "ErasePartition: " + doneCount + " / " + cmdTotal);
        }
    }
}
