/*
 * Reads the image from the agent stream into 4096-byte page entries, asks the device for the erase
 * status of every partitionSize block, and turns the returned bitmaps into each page's erased
 * flag. enqueueRequest fills partitionMap and queues one status command per full block plus one
 * for any remainder. handleResponse appends each role-0 bitmap to eraseStatusBuffer and adds to
 * totalBlockNum. isCompleted waits for all commands, maps bits to pages in partitionMap order and
 * sets skipType from how many pages are erased.
 */
package app.fota;

import com.lorvevel.liblogger.LorvevelLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.fota6.FotaConnection;
import app.fota6.FotaStatus2;
import protocol.message.ControlPacket;
import race.RaceCommand;
import stage.BaseFotaStage;
import stage.FotaStage;
import stage.PartitionEntry;
import util.ByteUtils;

public class GetEraseStatusStage extends BaseFotaStage {
    /**
     * erasedCount is the number of pages isCompleted found erased; totalBlockNum sums the page
     * counts reported by role-0 responses and caps how many bitmap bits are read.
     */
    public int erasedCount;
    public int totalBlockNum;
    public int totalCmdNum;
    public int doneCmdNum;
    /**
     * Holds the role-0 bitmaps concatenated in arrival order. isCompleted reads it as one bitmap
     * indexed by page, so bit i lines up with page i only when responses come in address order.
     */
    public final ByteArrayOutputStream eraseStatusBuffer;
    /**
     * Set when reading the image fails, so isCompleted keeps returning false instead of deciding
     * from a partial map.
     */
    private boolean imageReadFailed;

    public GetEraseStatusStage(FotaConnection fotaConnection) {
        super(fotaConnection);
        totalCmdNum = 0;
        doneCmdNum = 0;
        eraseStatusBuffer = new ByteArrayOutputStream();
        new ByteArrayOutputStream();

        this.raceId = 1075;
        this.raceType = 93;
        this.stageName = "13_GetEraseStatusExt";
    }

    @Override
    public final void enqueueRequest() {
        LorvevelLogger logger = this.logger;
        String mLogTag = "";

        int blockCount;
        byte[] remainingDataPage;
        int remainingByteNum;

        // Reset on each run so a failure from an earlier run does not block completion.
        imageReadFailed = false;
        try {
            logger.d(mLogTag, "fota_step = Get Partition Erase Status");

            // 建立所有 partition map
            int partitionByteOffset = connection.getPartitionAddress();
            InputStream responseStream = connection.getAgentInputStream();
            // isCompleted relies on this insertion order to match bitmap bit i to the i-th page.
            partitionMap = new LinkedHashMap<>();

            int fileLength = 0;
            byte[] dataPage = new byte[4096];
            Arrays.fill(dataPage, (byte) 0xFF);

            int bytesRead;

            // Every page is keyed by the hex of its address, counted up from
            // connection.getPartitionAddress() in 4096-byte steps, so page order in the
            // LinkedHashMap is address order.
            while ((bytesRead = responseStream.read(dataPage)) != -1) {
                // fileLength grows by a full 4096 per read call whatever bytesRead is, so a short
                // final read of 1000 bytes still counts as a whole page.
                fileLength += 4096;

                byte[] partitionByteOffsetArray = ByteUtils.intToBytes(partitionByteOffset);
                String key = ByteUtils.toHexString(mLogTag, partitionByteOffsetArray);

                // The same dataPage buffer is passed for every page, with bytesRead as the length.
                PartitionEntry partitionEntry = new PartitionEntry(partitionByteOffsetArray, dataPage, bytesRead);

                partitionMap.put(key, partitionEntry);
                partitionByteOffset += 4096;

            }
            // Example: 10 pages give fileLength 40960; with partitionSize 16384 that is 2 full
            // blocks and a remainder of 8192, so three commands are queued.
            blockCount = fileLength / partitionSize;
            remainingByteNum = fileLength % partitionSize;
            byte[] blockLengthArray = ByteUtils.intToBytes(partitionSize);
            remainingDataPage = ByteUtils.intToBytes(remainingByteNum);

            // Queue up all commands
            byte[] partitionOffset;
            partitionByteOffset = connection.getPartitionAddress();
            for (int i = 0; i < blockCount; i++) {
                partitionOffset = ByteUtils.intToBytes(partitionByteOffset);
                // Offset hex plus the hex of role byte 0, the same form handleResponse builds from
                // a response's offset and role.
                String key = ByteUtils.toHexString(mLogTag, partitionOffset) + ByteUtils.byteToHex((byte) 0x0);

                // generate ControlPacket

                byte role = 0;

                ControlPacket controlPacket = new ControlPacket(
                        role,
                        connection.getStorageType(),
                        partitionOffset,
                        blockLengthArray,
                        1);
                sendQueue.offer(controlPacket);
                pendingCommands.put(key, controlPacket);
                // Offsets advance by partitionSize, so after the loop partitionByteOffset already
                // points at the start of the remainder.
                partitionByteOffset += partitionSize;

            }

            // remaining data
            if (remainingByteNum > 0) {
                // The last command asks only for the leftover bytes, 8192 in the example above, at
                // the offset right after the last full block.
                partitionOffset = ByteUtils.intToBytes(partitionByteOffset);
                String key = ByteUtils.toHexString(mLogTag, partitionOffset) + ByteUtils.byteToHex((byte) 0x0);

                // generate ControlPacket

                byte role = 0;

                ControlPacket controlPacket = new ControlPacket(
                        role,
                        connection.getStorageType(),
                        partitionOffset,
                        remainingDataPage,
                        1);

                sendQueue.offer(controlPacket);
                pendingCommands.put(key, controlPacket);

            }

        } catch (IOException exception) {
            // On a read failure the error is reported through the connection, and the counters and
            // chunk count keep their earlier values.
            logger.e(exception);
            imageReadFailed = true;
            connection.reportError(exception.getMessage());
            connection.notifyErrorCode(FotaStatus2.EXCEPTION);
            return;
        }

        totalCmdNum = sendQueue.size();
        doneCmdNum = 0;
        // Allows 16 per page and rounds up to whole chunks: 10 pages with eraseStatusChunkSize 64
        // give 160/64 = 2, plus one for the leftover 32, so 3.
        eraseStatusChunkCount = partitionMap.values().size() * 16 /
                eraseStatusChunkSize;

        if (partitionMap.values().size() * 16 % eraseStatusChunkSize != 0) {
            eraseStatusChunkCount += 1;
        }
    }

    @Override
    public final boolean isCompleted() {

        LorvevelLogger logger = this.logger;

        if (imageReadFailed) return false;

        for (RaceCommand command : pendingCommands.values()) {
            if (!command.isResponded()) return false;
        }

        logger.d(stageName, "state = all resp collected");
        // get erased status
        byte[] flashStatus = eraseStatusBuffer.toByteArray();

        List<PartitionEntry> partitionEntries = new ArrayList<>(partitionMap.values());
        // Bits read are capped by the pages reported (totalBlockNum), the bits actually received
        // and the pages in the map; pages past that count keep whatever erased flag they had.
        int flashSize = Math.min(totalBlockNum,
                Math.min(flashStatus.length * Byte.SIZE, partitionEntries.size()));
        int eraseTotalCount = 0;    // 總共已經被清除過幾個 partition (block)
        for (int i = 0; i < flashSize; i++) {
            // Bits run most significant first: page 10 is byte 1 with mask 0x20, and a set bit
            // means erased.
            int index = i / Byte.SIZE;
            int mask = 0x80 >> (i % Byte.SIZE);
            boolean isErased = (flashStatus[index] & mask) == mask;
            partitionEntries.get(i).erased = isErased;
            if (isErased) eraseTotalCount++;
            logger.d(stageName, "state = partition " + i + " isErased: " + isErased);
        }

        partitionMap.size();

        erasedCount = eraseTotalCount;

        // All pages erased gives CompareErase_stages, which also covers an empty map (0 == 0)
        // before get(0) is reached. A non-erased first page gives Compare_stages. An erased first
        // page with later pages not erased leaves skipType unchanged.
        partitionEntries = new ArrayList<>(partitionMap.values());

        // all blocks erased, or the first block not erased, decides the next stages
        if(erasedCount == partitionMap.size()) {
            skipType = FotaStage.CompareErase_stages;
        }
        else if (!partitionEntries.get(0).erased){
            skipType = FotaStage.Compare_stages;
        }
        return true;
    }

    @Override
    public final boolean handleResponse(byte[] data, byte responseType, int rType) {
        String mLogTag = stageName;

        LorvevelLogger logger = this.logger;

        if (rType == 93) {
            // Only rType 93 with responseType 0 is accepted. The 19-byte minimum covers the header
            // before 7, result at 7, role at 8, offset at 9, length at 13 and a 2-byte status size
            // at 17.
            if (responseType != 0) return false;
            if (data == null || data.length < 7 + 2 + Integer.BYTES * 2 + Short.BYTES) return false;

                int startIndex = 7;
                byte result = data[startIndex++];

                byte role = data[startIndex++];
                logger.d(stageName, "state = role: " + role);
                byte[] partitionOffset = new byte[Integer.BYTES];
                System.arraycopy(data, startIndex, partitionOffset, 0, partitionOffset.length);

            logger.d(stageName, "state = partitionAddress: " + ByteUtils.toHexString("", partitionOffset));

                startIndex += partitionOffset.length;
                String key = ByteUtils.toHexString("", partitionOffset) + ByteUtils.byteToHex(role);

                // Check if the entry is paired with a command
                RaceCommand command = pendingCommands.get(key);
                // A repeated response for a marked command returns false before its bitmap is
                // appended, so duplicates do not shift the buffer; a response with no matching
                // command is still processed.
                if (command != null) {
                    if (!command.isResponded()) {
                        logger.d(mLogTag, "state = cmd success; key: " + key );
                        command.markResponded();

                    }else {                   // duplicate resp drop
                        return false;
                    }

                }

                byte[] partitionLengthArray = new byte[Integer.BYTES];
                System.arraycopy(data, startIndex, partitionLengthArray, 0, partitionLengthArray.length);
                logger.d(stageName, "state = partitionLength: " + ByteUtils.toHexString("", partitionLengthArray));

                startIndex += partitionLengthArray.length;
                int partitionLength = ByteUtils.bytesToInt(partitionLengthArray);
                // The reported length in 4096-byte pages, e.g. 16384 gives 4; this is what
                // totalBlockNum accumulates.
                int totalBitNum = partitionLength / 4096;
                logger.d(stageName, "state = totalBitNum: " + totalBitNum);
                byte[] eraseStatusSize = new byte[Short.BYTES];
                System.arraycopy(data, startIndex, eraseStatusSize, 0, eraseStatusSize.length);

                logger.d(stageName, "state = eraseStatusSize: " + ByteUtils.toHexString("", eraseStatusSize));

                startIndex += eraseStatusSize.length;
                // Built by passing byte 18 and then byte 17 to twoBytesToInt; the check below
                // keeps the copy within the received data.
                int eraseStatusByteLen = ByteUtils.twoBytesToInt(eraseStatusSize[1], eraseStatusSize[0]);
                logger.d(stageName, "state = eraseStatusByteLen: " + eraseStatusByteLen);
                if (eraseStatusByteLen < 0 || eraseStatusByteLen > data.length - startIndex) return false;
                byte[] eraseStatus = new byte[eraseStatusByteLen];

                System.arraycopy(data, startIndex, eraseStatus, 0, eraseStatus.length);
                logger.d(stageName, "state = eraseStatus: " + ByteUtils.toHexString("", eraseStatus));

                // Only role 0 bitmaps are stored and counted; responses for other roles are
                // accepted but dropped. doneCmdNum only feeds the progress log.
                if (role == 0x0) {
                    totalBlockNum += totalBitNum;
                    try {
                        eraseStatusBuffer.write(eraseStatus);
                        doneCmdNum++;
                        logger.d(mLogTag, "state = " + String.format(Locale.US,
                                "GetPartitionEraseStatus: %d / %d", doneCmdNum, totalCmdNum));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;

        } else {
            logger.d(mLogTag, "state = raceType: " + rType);
            return false;
        }

    }
}
