/*
 * Builds and matches the flash write commands of an AB155x update, using the queue and maps
 * inherited from PingStage. enqueueCommand must run first: it fills sentPackets, keyed by the hex
 * of each command's first block address. onResponse rebuilds that key from the reply to find the
 * command, or flags the step as failed.
 */
package flash;

import app.packet.DataEntry;
import app.packet.MultiDataCommand;
import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import helper.FotaHelper;
import packet.CommandPacket;
import packet.PacketStatus;
import stage.PartitionEntry;
import stage.PingStage;
import util.ByteUtils;
import util.Crc8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The write step of an AB155x update, which fills the second part of the progress bar
 * (FotaManager.onProgressUpdated): every page that differs is cut into 256-byte blocks (the last
 * padded with 0xFF); blank blocks are left out, the others go four to a 0x0402 (storage type,
 * count, then per block its CRC-8, address and data). The device answers 0x5B with [8] the count
 * and the addresses from [9]; a command is matched by its first address. Its command count is
 * PingStage.secondPartWeight.
 */
public class FotaCommandErase extends PingStage {
    /**
     * Upper bound per command; with 10 kept blocks the loop below queues commands of 4, 4 and 2,
     * so secondPartWeight becomes 3.
     */
    public static final int BLOCKS_PER_COMMAND = 4;

    public FotaCommandErase(RaceFotaManager manager) {
        super(manager);
        this.tag = "15_WriteFlash";
        this.commandId = 0x0402;
        this.stage = Ab155xFotaStage.WriteFlash;
    }

    /** The pages this step writes. */
    public Map<String, PartitionEntry> pages() {
        return PingStage.partitionMap;
    }

    @Override
    public void enqueueCommand() {
        List<DataEntry> blocks = new ArrayList<>();
        for (PartitionEntry entry : pages().values()) {
            if (!entry.diff) {
                continue;
            }
            int address = ByteUtils.bytesToInt(entry.address);
            // A 600-byte entry gives offsets 0, 256 and 512, and the last copy takes min(256, 600
            // - 512) = 88 bytes.
            for (int offset = 0; offset < entry.length; offset += 256) {
                byte[] block = new byte[256];
                // Pre-filling with 0xFF pads a short final block instead of leaving zeros after
                // the data.
                Arrays.fill(block, (byte) -1);
                System.arraycopy(entry.data, offset, block, 0, Math.min(256, entry.length - offset));
                if (FotaHelper.isBlank(block)) {
                    continue;
                }
                Crc8 crc = new Crc8();
                crc.update(block, 0, block.length);
                // The address is base plus offset, so a kept block keeps its flash position even
                // when skipped neighbours leave gaps.
                blocks.add(new DataEntry((byte) crc.getValue(), ByteUtils.intToBytes(address + offset), block));
            }
        }
        for (int i = 0; i < blocks.size(); i += BLOCKS_PER_COMMAND) {
            List<DataEntry> batch = blocks.subList(i, Math.min(i + BLOCKS_PER_COMMAND, blocks.size()));
            MultiDataCommand packet = new MultiDataCommand(manager.storageType, (byte) batch.size(), batch.toArray(new DataEntry[0]));
            commandQueue.offer(packet);
            sentPackets.put(ByteUtils.bytesToHexString("", batch.get(0).address), packet);
        }
        PingStage.secondPartWeight = commandQueue.size();
    }

    @Override
    public void onResponse(int commandId, byte[] packet, byte status, int raceType) {
        // A nonzero status or a zero count fails the whole step without looking up any command.
        if (status != 0 || packet[8] == 0) {
            respFailed = true;
            return;
        }
        // A reply whose address matches no sent command changes nothing.
        CommandPacket sent = sentPackets.get(ByteUtils.bytesToHexString("", Arrays.copyOfRange(packet, 9, 13)));
        if (sent != null) {
            sent.status = PacketStatus.Success;
            logger.d(tag, "WriteFlash: " + (doneCount + 1) + " / " + cmdTotal);
        }
    }
}
