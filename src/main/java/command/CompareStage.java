/*
 * Queues one digest request per page that was not found erased. Each request is keyed by the page
 * address in hex, the same key pages uses, so handleResponse finds both the sent packet and the
 * page from the answer's address bytes. Each answer sets that page's diff. Once the base class
 * reports every packet done, isCompleted folds the diff and erased flags into skipType for the
 * stages that follow.
 */
package command;

import app.command.BaseCommand;
import app.fota3.FotaManager;

import type.CommandType;
import packet.CommandPacket;
import packet.PacketStatus;
import protocol.message.ControlPacket;
import stage.Fota1562SkipType;
import stage.PartitionEntry;
import util.ByteUtils;

import java.util.Arrays;

/**
 * Compares the AB1562 image's pages with what the device holds: one 0x0431 per page not erased
 * (storage type, role, address, 4096), answered as 0x5D with [7] storage type, [8] role, [9..12]
 * address, [13..16] length and [17..48] the SHA-256 of that flash. A page whose digest matches is
 * not written again (diff cleared). No page differs: the erase and write are dropped (All_stages);
 * every page that differs is erased already: the erase is dropped (Erase_stages).
 */
public class CompareStage extends BaseCommand {
    public final byte role;

    public CompareStage(FotaManager manager) {
        this(manager, 0);
    }

    public CompareStage(FotaManager manager, int role) {
        super(manager);
        this.role = (byte) role;
        this.raceType = 0x5D;
        this.commandType = CommandType.ComparePartition;
        this.stageName = "11_ComparePartition";
        this.raceId = 0x0431;
    }

    @Override
    public void run() {
        // The storage type comes from the first partition entry; with none it is 0.
        byte storage = partitionEntries.length > 0 ? partitionEntries[0].index : 0;
        for (PartitionEntry page : pages.values()) {
            // Erased pages are neither requested nor given a new diff here.
            if (page.erased) {
                continue;
            }
            // Always asks for 4096 bytes, the page size, even for a last page shorter than that.
            CommandPacket packet = new ControlPacket(role, storage, page.address, ByteUtils.intToBytes(4096), 0);
            CommandPacket queued = isRelay ? toRelayPacket(packet) : packet;
            cmdQueue.offer(queued);
            cmdMap.put(ByteUtils.bytesToHexString("", page.address), queued);
        }
    }

    @Override
    public PacketStatus handleResponse(int raceId, byte[] packet, byte status, int raceType) {
        if (status != 0 || packet.length < 49) {
            return PacketStatus.Error;
        }
        String key = ByteUtils.bytesToHexString("", Arrays.copyOfRange(packet, 9, 13));
        CommandPacket sent = cmdMap.get(key);
        PartitionEntry page = pages.get(key);
        // An answer for an address that was not asked about is reported Sent rather than Error and
        // leaves every page unchanged.
        if (sent == null || page == null) {
            return PacketStatus.Sent;
        }
        page.diff = !Arrays.equals(page.sha2, Arrays.copyOfRange(packet, 17, 49));
        sent.status = PacketStatus.Success;
        return sent.status;
    }

    @Override
    public boolean isCompleted() {
        if (!super.isCompleted()) {
            return false;
        }
        boolean anyDiff = false;
        boolean eraseNeeded = false;
        for (PartitionEntry page : pages.values()) {
            if (page.diff) {
                anyDiff = true;
                // Example: a differing page that is not erased sets eraseNeeded, while a differing
                // page that is erased leaves it false. With some diff and eraseNeeded true,
                // skipType keeps its earlier value.
                eraseNeeded |= !page.erased;
            }
        }
        if (!anyDiff) {
            skipType = Fota1562SkipType.All_stages;
        } else if (!eraseNeeded) {
            skipType = Fota1562SkipType.Erase_stages;
        }
        return true;
    }
}
