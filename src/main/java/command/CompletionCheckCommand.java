/*
 * Turns the pages marked diff into CRC-tagged 256-byte blocks and batches them four to a command.
 * Each command is keyed by its first block's address, which is also what the answer carries at
 * [9..12]. run records the command count in stageSizes[0] after queueing, and handleResponse marks
 * the matching command done.
 */
package command;

import app.command.BaseCommand;
import app.fota3.FotaManager;
import app.packet.DataEntry;
import app.packet.MultiDataCommand;

import helper.FotaHelper;
import type.CommandType;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PartitionEntry;
import util.ByteUtils;
import util.Crc8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the AB1562 image to the agent: every page that differs is cut into 256-byte blocks (the
 * last padded with 0xFF); blank blocks are left out, the others go four to a 0x0402 (storage type,
 * count, then per block its CRC-8, address and data). The device answers 0x5B with [8] the count
 * and the addresses from [9]; statuses 0, 0xD0 and 0xD1 are taken. Its command count is the
 * agent's write weight.
 */
public final class CompletionCheckCommand extends BaseCommand {
    public CompletionCheckCommand(FotaManager manager) {
        super(manager);
        this.stageName = "12_WriteFlash";
        this.raceId = 0x0402;
        this.commandType = CommandType.WriteFlash;
    }

    @Override
    public void run() {
        // Storage type from the first partition entry, else 0, as in the other stages.
        byte storage = partitionEntries.length > 0 ? partitionEntries[0].index : 0;
        List<DataEntry> blocks = new ArrayList<>();
        for (PartitionEntry page : pages.values()) {
            if (!page.diff) {
                continue;
            }
            int address = ByteUtils.bytesToInt(page.address);
            // Example: a page of length 1000 gives blocks at offsets 0, 256, 512 and 768; the last
            // copies 232 bytes and keeps 24 bytes of 0xFF.
            for (int offset = 0; offset < page.length; offset += 256) {
                byte[] block = new byte[256];
                Arrays.fill(block, (byte) -1);
                System.arraycopy(page.data, offset, block, 0, Math.min(256, page.length - offset));
                if (FotaHelper.isBlank(block)) {
                    continue;
                }
                Crc8 crc = new Crc8();
                // The CRC covers all 256 bytes, padding included.
                crc.update(block, 0, block.length);
                blocks.add(new DataEntry((byte) crc.getValue(), ByteUtils.intToBytes(address + offset), block));
            }
        }
        // Example: 10 kept blocks give batches of 4, 4 and 2, so three commands.
        for (int i = 0; i < blocks.size(); i += 4) {
            List<DataEntry> batch = blocks.subList(i, Math.min(i + 4, blocks.size()));
            MultiDataCommand packet = new MultiDataCommand(storage, (byte) batch.size(), batch.toArray(new DataEntry[0]));
            cmdQueue.offer(packet);
            cmdMap.put(ByteUtils.bytesToHexString("", batch.get(0).address), packet);
        }
        stageSizes[0] = cmdQueue.size();
    }

    @Override
    public PacketStatus handleResponse(int raceId, byte[] packet, byte status, int raceType) {
        // An answer with count 0 at [8], or under 13 bytes and so too short to hold the first
        // address, is an Error.
        if ((status != 0 && status != (byte) 0xD0 && status != (byte) 0xD1) || packet.length < 13 || packet[8] == 0) {
            return PacketStatus.Error;
        }
        CommandPacket sent = cmdMap.get(ByteUtils.bytesToHexString("", Arrays.copyOfRange(packet, 9, 13)));
        if (sent == null) {
            // An address that matches no command is reported Sent and changes nothing.
            return PacketStatus.Sent;
        }
        sent.status = PacketStatus.Success;
        return sent.status;
    }
}
