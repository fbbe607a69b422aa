/*
 * Cuts the data of every partition marked diff in partitionMap into 256-byte blocks and skips
 * blocks that are all 0xFF. Each kept block is tagged with a Crc8 value and its 4-byte flash
 * address, and the blocks are queued in MultiDataCommand batches of BaseFotaStage.batchSize. Each
 * batch is keyed in pendingCommands by the hex of its first block's address. handleResponse
 * rebuilds that key from the first address in a reply and marks the batch received, and
 * isCompleted is true once every batch has been answered.
 */
package app.fota;

import helper.FotaHelper;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import stage.BaseFotaStage;
import stage.PartitionEntry;
import app.fota6.FotaConnection;
import app.packet.DataEntry;
import app.packet.MultiDataCommand;
import race.RaceCommand;
import util.Crc8;
import util.ByteUtils;

public class WriteFlashStep extends BaseFotaStage {

    public WriteFlashStep(FotaConnection connection) {
        super(connection);
        this.raceId = 1026; // Command-Id: Write Flash: 0x0402
        this.multipleCommands = true;
        this.stageName = "12_Write";
    }

    @Override
    public void enqueueRequest() {
        this.logger.d("", "fota_step = Write Flash");
        LinkedList<DataEntry> dataEntries = new LinkedList<>();
        Collection<PartitionEntry> partitionEntries = BaseFotaStage.partitionMap.values();
        for (PartitionEntry partitionEntry : partitionEntries) {
            PartitionEntry partition = partitionEntry;
            if (partition.diff) {
                byte[] fileData = partition.data;
                int address = ByteUtils.bytesToInt(partition.address);
                // remain is the end address, start plus length, not a count. address and the data
                // offset i1 advance together in steps of 256.
                int remain = partition.length + address;
                int i1 = 0;
                byte[] check = null;
                while (address < remain) {
                    byte[] data = new byte[261];
                    Arrays.fill(data, (byte) 0);
                    // end becomes the byte count to copy: 256 for a full block, or the tail for
                    // the last one. Example: address 0x1000 with length 600 gives blocks of 256,
                    // 256 and 88 bytes.
                    int end = address + 256;
                    if (end > remain) {
                        end = remain - address;
                    } else {
                        end = 256;
                    }
                    byte[] tempArray = new byte[256];
                    // The block starts as all 0xFF, so a short tail is padded with 0xFF and the
                    // checksum always covers 256 bytes.
                    Arrays.fill(tempArray, (byte) -1);
                    System.arraycopy(fileData, i1, tempArray, 0, end);
                    // Blank (all 0xFF) blocks are never sent, so their addresses
                    // appear in no batch.
                    if (!FotaHelper.isBlank(tempArray)) {
                        Crc8 checksum = new Crc8();
                        checksum.update(tempArray, 0, tempArray.length);
                        int checksum2 = (int) checksum.getValue();
                        check = ByteUtils.intToBytes(address);
                        byte crc = (byte) checksum2;
                        data[0] = crc;
                        System.arraycopy(check, 0, data, 1, 4);
                        System.arraycopy(tempArray, 0, data, 5, 256);
                        // The DataEntry keeps the low byte of the Crc8 value, the 4-byte address
                        // from ByteUtils.intToBytes and the padded 256-byte block.
                        dataEntries.add(new DataEntry(crc, check, tempArray));
                    }
                    address += 256;
                    i1 += 256;
                }
            }
        }
        LinkedList<DataEntry> temp = new LinkedList<>();
        int i;
        // Only full batches are built in this loop. A batch is made only while i plus batchSize
        // still fits within the list.
        for (i = 0; i < dataEntries.size(); i += BaseFotaStage.batchSize) {
            if (i + BaseFotaStage.batchSize <= dataEntries.size()) {
                temp.clear();
                for (int k = 0; k < BaseFotaStage.batchSize; k++) {
                    temp.add(dataEntries.get((int) (i + k)));
                }
                sendBatch(temp);
            }
        }
        // The leftover entries, fewer than batchSize, go in one last batch. Example: 10 entries
        // with batchSize 4 give batches of 4, 4 and 2.
        i = dataEntries.size() % BaseFotaStage.batchSize;
        if (i > 0) {
            temp.clear();
            for (int k2 = dataEntries.size() - i; k2 < dataEntries.size(); k2++) {
                temp.add(dataEntries.get(k2));
            }
            sendBatch(temp);
        }

        // One queued command per batch, so progress counts batches, not 256-byte blocks.
        totalCount = this.sendQueue.size();
        this.completedCount = 0;
        // The write part of the overall progress, as EraseFlashStep hands on the erase part.
        BaseFotaStage.totalWriteCount = totalCount;
    }

    @Override
    public String formatResponse(int raceId, int raceType, byte[] packet) {
        String rsp = "";
        try {
            byte status = packet[6];
            byte flashHandlerId = packet[7];
            byte datasetCount = packet[8];
            // Addresses follow from byte 9, four bytes each, datasetCount of them.
            byte[] addresses = new byte[(datasetCount * 4)];
            System.arraycopy(packet, 9, addresses, 0, addresses.length);
            rsp = "rsp = " + this.stageName + ", race_id = 0x" + ByteUtils.shortToHexString((short) raceId);
            for (int j2 = 0; j2 < datasetCount; j2++) {
                byte[] flashAddress = new byte[4];
                System.arraycopy(addresses, j2 * 4, flashAddress, 0, 4);
                rsp = rsp + ", flash_address = " + ByteUtils.bytesToHexString("", flashAddress);
            }
            rsp = rsp + ", race_type = 0x" + ByteUtils.byteToHexString((byte) raceType);
            rsp = rsp + ", status = 0x" + ByteUtils.byteToHexString(status);
        } catch (Exception e) {
            // A reply too short for the count it declares throws here. The exception is logged and
            // the empty string is returned.
            this.logger.e(e);
        }

        return rsp;
    }

    @Override
    public boolean isCompleted() {
        Collection<RaceCommand> commands = this.pendingCommands.values();
        for (RaceCommand cmd : commands) {
            if (!cmd.isRespReceived()) {
                return false;
            }
        }
        LorvevelLogger logger = this.logger;
        logger.d(this.stageName, "state = all resp collected");
        return true;
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        if (status != 0) {
            return false;
        }
        byte flashHandlerId = packet[7];
        byte requestedCount = packet[8];
        // A reply listing no addresses returns false and counts nothing.
        if (requestedCount == 0) {
            return false;
        }
        byte[] dsAddress = new byte[(requestedCount * 4)];
        System.arraycopy(packet, 9, dsAddress, 0, dsAddress.length);

        // collect the first one to check
        byte[] first = new byte[4];
        System.arraycopy(dsAddress, 0, first, 0, first.length);
        // Only the first address is used to find the batch, matching the key sendBatch stored. The
        // other addresses in the reply are not checked.
        RaceCommand cmd = this.pendingCommands.get(ByteUtils.bytesToHexString("", first));
        if (cmd != null) {
            // A repeated reply for an answered batch returns false, so completedCount is raised
            // once per batch.
            if (cmd.isRespReceived()) {
                return false;
            }
            cmd.setRespReceived();
            this.completedCount++;
            this.logger.d(this.stageName, "state = " + String.format(Locale.US, "WriteFlash: %d / %d", this.completedCount, this.totalCount));
        }
        return true;
    }

    public void sendBatch(LinkedList<DataEntry> dataEntries) {
        // The list is copied into an array because enqueueRequest clears and refills the same list
        // for the next batch.
        DataEntry[] batch = dataEntries.toArray(new DataEntry[dataEntries.size()]);
        if (batch.length == 0) {
            return;
        }

        // The batch length is passed as a byte, after the storage type from the connection.
        MultiDataCommand mdc = new MultiDataCommand(this.connection.getStorageType(), (byte) batch.length, batch);
        this.sendQueue.offer(mdc);
        this.pendingCommands.put(ByteUtils.bytesToHexString("", batch[0].address), mdc);
    }
}
