/*
 * Reads the image stream in 4096-byte reads into pages keyed by address, then queues erase-status
 * requests over the read range in 64 KB blocks. Answers are matched by address and role, and their
 * bitmaps are appended to one buffer. isCompleted pairs bit i of that buffer with the i-th page of
 * pages.values(), sets each page's erased flag and chooses skipType. A read failure sets EXCEPTION
 * and queues nothing.
 */
package command;

import app.command.BaseCommand;
import app.fota3.FotaManager;
import app.fota6.FotaStatus2;

import packet.CommandPacket;
import packet.PacketStatus;
import protocol.message.ControlPacket;
import stage.Fota1562SkipType;
import stage.PartitionEntry;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the AB1562 image of one role (0 agent, 1 partner through the relay) into 4 KB pages from
 * the partition's address (BaseCommand.pages), then asks which of them the device already has
 * erased: one 0x0433 per 64 KB (storage type, role, address, length), answered as 0x5D with [7]
 * storage type, [8] role, [9..12] address, [13..16] length, [17..18] the bitmap's length and the
 * bitmap from [19] (a bit per page, most significant first, 1: erased). All erased drops the
 * compare and the erase (CompareErase_stages); a first page not erased drops the compare
 * (Compare_stages).
 */
public final class StreamReadStage extends BaseCommand {
    /**
     * 65536 bytes, 16 pages of 4096, so one answer's bitmap covers up to 16 pages.
     */
    public static final int BLOCK_SIZE = 0x10000;

    public final InputStream stream;
    public final byte role;
    public final ByteArrayOutputStream bitmap = new ByteArrayOutputStream();

    public StreamReadStage(FotaManager manager, InputStream stream, int role) {
        super(manager);
        this.stream = stream;
        this.role = (byte) role;
        this.raceType = 0x5D;
        if (role == 1) {
            this.stageName = "20_GetEraseStatusRelay";
            this.raceId = 0x0D01;
            this.relayRaceId = 0x0433;
            this.relayRaceType = 0x5D;
            this.isRelay = true;
        } else {
            this.stageName = "10_GetEraseStatus";
            this.raceId = 0x0433;
        }
    }

    @Override
    public void run() {
        // Clearing both lets a repeated run start without pages or bits left from an earlier run.
        pages.clear();
        bitmap.reset();
        byte storage = partitionEntries.length > 0 ? partitionEntries[0].index : 0;
        int address = partitionEntries.length > 0 ? ByteUtils.bytesToInt(partitionEntries[0].address) : 0;
        int start = address;
        try {
            byte[] page = new byte[4096];
            int read;
            // Each read, short or full, becomes one page with its own length, while the address
            // always moves on by 4096. A null stream, or a read of 0 or -1, ends the loop.
            while (stream != null && (read = stream.read(page)) > 0) {
                byte[] key = ByteUtils.intToBytes(address);
                pages.put(ByteUtils.bytesToHexString("", key), new PartitionEntry(key, page, read));
                Arrays.fill(page, (byte) -1);
                address += 4096;
            }
        } catch (Exception e) {
            logger.e(e);
            errorOccurred = true;
            failureReason = FotaStatus2.EXCEPTION;
            return;
        }
        // Example: from 0x100000, 37 full reads end the address at 0x125000. Blocks then go at
        // 0x100000 and 0x110000 with 65536 bytes each, and at 0x120000 with 20480.
        for (int block = start; block < address; block += BLOCK_SIZE) {
            byte[] blockAddress = ByteUtils.intToBytes(block);
            byte[] length = ByteUtils.intToBytes(Math.min(BLOCK_SIZE, address - block));
            CommandPacket packet = new ControlPacket(role, storage, blockAddress, length, 1);
            CommandPacket queued = isRelay ? toRelayPacket(packet) : packet;
            cmdQueue.offer(queued);
            // The key joins block address and role in hex, the same pair handleResponse builds
            // from [9..12] and [8].
            cmdMap.put(ByteUtils.bytesToHexString("", blockAddress) + ByteUtils.byteToHex(role), queued);
        }
    }

    @Override
    public packet.PacketStatus handleResponse(int raceId, byte[] packet, byte status, int raceType) {
        if (status != 0 || packet.length < 19) {
            return PacketStatus.Error;
        }
        String key = ByteUtils.bytesToHexString("", Arrays.copyOfRange(packet, 9, 13)) + ByteUtils.byteToHex(packet[8]);
        CommandPacket sent = cmdMap.get(key);
        // A second answer for a block already marked Success is ignored, so its bitmap is not
        // appended twice.
        if (sent == null || sent.status == PacketStatus.Success) {
            return PacketStatus.Sent;
        }
        int length = ByteUtils.bytesToInt(packet[18], packet[17]);
        // The declared bitmap length is capped to the bytes the answer holds.
        bitmap.write(packet, 19, Math.min(length, packet.length - 19));
        sent.status = PacketStatus.Success;
        return sent.status;
    }

    @Override
    public boolean isCompleted() {
        if (!super.isCompleted()) {
            return false;
        }
        byte[] bits = bitmap.toByteArray();
        List<PartitionEntry> entries = new ArrayList<>(pages.values());
        int erased = 0;
        // Only as many pages as there are bits get a flag. Example: a first bitmap byte 0xC0 marks
        // pages 0 and 1 erased and pages 2 to 7 not.
        for (int i = 0; i < Math.min(entries.size(), bits.length * 8); i++) {
            int mask = 0x80 >> (i % 8);
            entries.get(i).erased = (bits[i / 8] & mask) == mask;
            if (entries.get(i).erased) {
                erased++;
            }
        }
        // With no pages both counts are 0, so CompareErase_stages is chosen and entries.get(0) is
        // never reached. A first page not erased picks Compare_stages even if later pages are
        // erased; any other mix leaves skipType as it was.
        if (erased == entries.size()) {
            skipType = Fota1562SkipType.CompareErase_stages;
        } else if (!entries.get(0).erased) {
            skipType = Fota1562SkipType.Compare_stages;
        }
        return true;
    }
}
