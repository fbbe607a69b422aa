/*
 * Joins the cached pages into one image and sends one digest request over the partition whose
 * entry has type 1. handleResponse computes a SHA-256 of the same image again and compares it with
 * the digest in the answer. run must come first, since handleResponse reads the packet run stored
 * under stageName. A missing type-1 entry or a digest mismatch sets errorOccurred and
 * failureReason, while a bad status or short answer only marks the packet Error.
 */
package command;

import app.command.BaseCommand;
import app.fota3.FotaManager;
import app.fota6.FotaStatus2;
import app.relay.command.PartitionEntry;

import helper.FotaHelper;
import packet.CommandPacket;
import packet.PacketStatus;
import protocol.message.ControlPacket;
import util.ByteUtils;

import java.util.Arrays;

/**
 * Checks a restored AB1562 file system: one 0x0431 over the file-system partition (storage type,
 * role, address, the image's length), whose SHA-256 ([17..48] of the 0x5D answer) must equal the
 * image's. The manager names the step and sets its ids.
 */
public class ComparePartitionFsStage extends BaseCommand {
    /**
     * Role byte placed first in the request; the one-argument constructor uses 0.
     */
    public final byte role;

    public ComparePartitionFsStage(FotaManager manager) {
        this(manager, 0);
    }

    public ComparePartitionFsStage(FotaManager manager, int role) {
        super(manager);
        this.role = (byte) role;
    }

    /** The image as read into the pages, cut to the file's length. */
    private byte[] image() {
        byte[] image = new byte[0];
        // Pages are joined in pages.values() order, each cut to its length. Pages of 4096, 4096
        // and 1000 bytes give a 9192-byte image, and 9192 is the length sent in run.
        for (stage.PartitionEntry page : pages.values()) {
            image = FotaHelper.concat(image, Arrays.copyOf(page.data, page.length));
        }
        return image;
    }

    @Override
    public void run() {
        PartitionEntry fs = null;
        // There is no break, so when several entries have type 1 the last one is used.
        for (PartitionEntry entry : partitionEntries) {
            if (entry.type == 1) {
                fs = entry;
            }
        }
        if (fs == null) {
            errorOccurred = true;
            failureReason = FotaStatus2.WRONG_PARTITION_ADDR;
            return;
        }
        CommandPacket packet = new ControlPacket(role, fs.index, fs.address, ByteUtils.intToBytes(image().length), 0);
        CommandPacket queued = isRelay ? toRelayPacket(packet) : packet;
        cmdQueue.offer(queued);
        cmdMap.put(stageName, queued);
    }

    @Override
    public PacketStatus handleResponse(int raceId, byte[] packet, byte status, int raceType) {
        CommandPacket sent = cmdMap.get(stageName);
        if (status != 0 || packet.length < 49) {
            sent.status = PacketStatus.Error;
            return sent.status;
        }
        // A mismatch still marks the packet Success, so the step ends and the error is carried by
        // errorOccurred instead.
        if (!Arrays.equals(FotaHelper.sha256(image()), Arrays.copyOfRange(packet, 17, 49))) {
            logger.d(stageName, "file system digest differs");
            errorOccurred = true;
            failureReason = FotaStatus2.ERROR_STATUS;
        }
        sent.status = PacketStatus.Success;
        return sent.status;
    }
}
