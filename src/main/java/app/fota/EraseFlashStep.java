/*
 * Sends one erase command for each partition in the shared partitionMap that is marked diff and
 * not skipErase, and counts the acknowledgements. enqueueRequest keys each command by the hex
 * string of the partition's address bytes. handleResponse rebuilds that key from bytes 12 to 15 of
 * the reply, marks the matching command received and raises completedCount. isCompleted turns true
 * once every entry in pendingCommands has been answered. The number of queued commands is
 * published through the static totalEraseCount for overall progress.
 */
package app.fota;

import com.lorvevel.liblogger.LorvevelLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import stage.BaseFotaStage;
import stage.PartitionEntry;
import app.fota6.FotaConnection;
import race.RaceCommand;
import util.ByteUtils;

public class EraseFlashStep extends BaseFotaStage {

    public EraseFlashStep(FotaConnection connection) {
        super(connection);
        this.raceType = 93;
        this.stageName = "11_Erase";
        this.multipleCommands = true;
        this.raceId = 1028;
        // Resets the shared totalEraseCount, so a new instance reports zero until enqueueRequest
        // has counted its commands.
        BaseFotaStage.totalEraseCount = 0;
    }

    @Override
    public void enqueueRequest() {
        LorvevelLogger logger = this.logger;
        logger.d("", "fota_step = Erase Flash");
        ConcurrentLinkedQueue<RaceCommand> commandQueue = this.sendQueue;
        Map<String, RaceCommand> responseCollector = this.pendingCommands;
        for (PartitionEntry partitionEntry : BaseFotaStage.partitionMap.values()) {
            // Unchanged partitions and those flagged skipErase get no command, so a map with no
            // qualifying partition queues nothing.
            if (partitionEntry.diff && !partitionEntry.skipErase) {
                byte[] partitionAddressWord = partitionEntry.address;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Payload: connection.getStorageType(), the 4-byte form of 4096, then the
                // partition's address bytes.
                baos.write(this.connection.getStorageType());
                try {
                    baos.write(ByteUtils.intToBytes(4096));
                    baos.write(partitionAddressWord);
                } catch (IOException e) {
                    logger.e(e);
                }
                byte[] data = baos.toByteArray();
                RaceCommand cmd = new RaceCommand((byte) 90, 1028, null);
                cmd.flashAddress = partitionAddressWord;
                cmd.setPayload(data);
                commandQueue.offer(cmd);
                // The key is the hex of the address bytes. Two partitions with equal address bytes
                // share one key: the later command replaces the earlier in pendingCommands, while
                // both stay in the send queue.
                responseCollector.put(ByteUtils.bytesToHexString("", partitionAddressWord), cmd);
            }
        }
        // totalCount, totalEraseCount and the zeroed completedCount give handleResponse the count
        // it climbs toward.
        int totalCount = commandQueue.size();
        this.totalCount = totalCount;
        this.completedCount = 0;
        BaseFotaStage.totalEraseCount = totalCount;
    }

    @Override
    public String formatResponse(int raceId, int raceType, byte[] packet) {
        String rsp = "";
        try {
            byte status = packet[6];
            byte flashHandlerId = packet[7];
            byte[] flashAddress = Arrays.copyOfRange(packet, 8, 12);
            flashAddress = Arrays.copyOfRange(packet, 12, 16);
            // The logged flash_address is bytes 12 to 15, the same bytes handleResponse uses as
            // the lookup key.
            rsp = "rsp = " + this.stageName + ", race_id = 0x" + ByteUtils.shortToHexString((short) raceId)
                            + ", flash_address = " + ByteUtils.bytesToHexString("", flashAddress)
                            + ", status = 0x" + ByteUtils.byteToHexString(status);
        } catch (Exception e) {
            // Any exception while reading the reply, such as one too short to index, is logged and
            // an empty string is returned.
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
        // A non-zero status is matched to no command and returns false, so that partition stays
        // unanswered for isCompleted.
        if (status != 0) {
            return false;
        }
        byte flashHandlerId = packet[7];
        byte[] flashAddress = Arrays.copyOfRange(packet, 8, 12);
        byte[] partitionAddress = Arrays.copyOfRange(packet, 12, 16);
        // Bytes 12 to 15 must equal the address bytes used as the key in enqueueRequest. A reply
        // naming an unknown address still returns true but counts nothing.
        RaceCommand cmd = this.pendingCommands.get(ByteUtils.bytesToHexString("", partitionAddress));
        if (cmd != null) {
            // A repeated acknowledgement for the same address returns false and does not raise
            // completedCount twice.
            if (cmd.isRespReceived()) {
                return false;
            }
            cmd.setRespReceived();
            this.completedCount++;
            this.logger.d(this.stageName, "state = " + String.format(Locale.US, "EraseFlash: %d/%d", this.completedCount, this.totalCount));
        }
        return true;
    }
}
