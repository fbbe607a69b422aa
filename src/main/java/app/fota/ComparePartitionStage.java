/*
 * Checks which flash pages already hold the new image by asking the device for digests of address
 * ranges and comparing them with digests known locally. enqueueRequest handles role 0 only. It
 * queues one command for the last page of the leading run of non-erased pages, checked against
 * that page's stored sha2, and one command per group of earlier pages, checked against a digest
 * built from their data. handleResponse files each returned 32-byte digest under a PartitionKey of
 * hex address and role. Once every pending command is marked responded, isCompleted compares the
 * maps, sets or clears each entry's diff flag and chooses skipType.
 */
package app.fota;

import com.lorvevel.liblogger.LorvevelLogger;

import helper.FotaHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.fota6.FotaConnection;
import protocol.message.ControlPacket;
import race.RaceCommand;
import stage.BaseFotaStage;
import stage.FotaStage;
import stage.PartitionEntry;
import stage.PartitionKey;
import util.ByteUtils;

public class ComparePartitionStage extends BaseFotaStage {
    /**
     * totalCmdNum is the queue size after enqueueRequest and doneCmdNum counts accepted rType 93
     * responses; both only feed the progress log.
     */
    public int totalCmdNum;
    public int doneCmdNum;
    /**
     * groupPartitions maps each group's key to its pages, so a matching group digest can clear
     * diff on every page in it; partitionByKey does the same for the single SHA2-checked page.
     */
    public HashMap<PartitionKey, List<PartitionEntry>> groupPartitions;
    public HashMap<PartitionKey, PartitionEntry> partitionByKey;
    /**
     * Holds, per role string, the last entry of the list passed to queueCompareCommands, which
     * isCompleted compares by address with the SHA2-checked page.
     */
    public HashMap<String, PartitionEntry> firstPartitionByRole;
    /**
     * sha1Digests holds group digests computed with FotaHelper.sha256 and sha2Digests the stored
     * sha2 of the last non-erased page; their key sets decide which received map a response is
     * filed into.
     */
    public HashMap<PartitionKey, byte[]> sha1Digests;       // local digests
    public HashMap<PartitionKey, byte[]> sha2Digests;
    public HashMap<PartitionKey, byte[]> receivedSha1;      // digests reported from device
    public HashMap<PartitionKey, byte[]> receivedSha2;      // digests reported from device

    public ComparePartitionStage(FotaConnection fotaConnection) {
        super(fotaConnection);
        totalCmdNum = 0;
        doneCmdNum = 0;
        this.raceId = 1073;
        this.raceType = 93;
        this.stageName = "14_CompareExt";
    }

    @Override
    public final void enqueueRequest() {
        String mLogTag = "";

        LorvevelLogger logger = this.logger;

        logger.d(mLogTag, "fota_step = Compare Partition");

        // All maps are rebuilt on each call, so results from an earlier run of this stage are
        // dropped before new commands are queued.
        groupPartitions = new HashMap<>();
        partitionByKey = new HashMap<>();
        firstPartitionByRole = new HashMap<>();
        sha1Digests = new HashMap<>();
        sha2Digests = new HashMap<>();
        receivedSha1 = new HashMap<>();
        receivedSha2 = new HashMap<>();
        byte[] pageData = new byte[4096];
        java.util.Arrays.fill(pageData, (byte) 0xFF);

        try {
            // Only role 0 is compared, and if the first page is already erased no commands are
            // queued. An empty partitionMap makes get(0) throw; like an ArithmeticException from
            // queueCompareCommands, it is logged and the method returns without setting the
            // counters.
            List<PartitionEntry> partitionEntries = new ArrayList<>(partitionMap.values());
            if (!partitionEntries.get(0).erased) {
                queueCompareCommands((byte) 0, (ArrayList<PartitionEntry>) partitionEntries);
            }
        }
        catch (Exception exception) {
            logger.e(exception);
            return;
        }
        totalCmdNum = sendQueue.size();
        doneCmdNum = 0;
    }

    @Override
    public final boolean isCompleted() {
        LorvevelLogger logger = this.logger;

        FotaStage agentSkipType = FotaStage.None;
        FotaStage clientSkipType = FotaStage.All_stages;

        // Nothing is decided until every command in pendingCommands has been marked responded by
        // handleResponse; until then the stage reports not completed.
        for (RaceCommand command : pendingCommands.values()) {
            if (!command.isResponded()) return false;
        }

        logger.d(stageName, "state = all resp collected");
        boolean mIsDiff = false;
        String mRole;
        boolean isSha1Equal = true;
        boolean isSha2Equal = true;

        List<PartitionKey> sha2Contents = new ArrayList<>();
        List<PartitionKey> sha1Contents = new ArrayList<>();
        // SHA2 比較

        mRole = String.valueOf(0);
        PartitionKey partitionKey = new PartitionKey();
        // Collects the role-0 SHA2 keys; partitionKey ends as the last one seen, and each
        // enqueueRequest adds at most one such key.
        for (PartitionKey key : sha2Digests.keySet()) {
            if (key.role.equals(mRole)) {
                sha2Contents.add(key);
                partitionKey = key;
            }
        }

        // No SHA2 key means no commands were queued, and the else branch sets agentSkipType to
        // Erase_stages.
        if (sha2Contents.size() != 0) { // process of SHA2

            for (PartitionKey key : sha1Digests.keySet()) {
                if (key.role.equals(mRole)) sha1Contents.add(key);
            }

            for (PartitionKey key : sha2Contents) {
                // Arrays.equals is false when the device sent no digest for this key, unless the
                // local one is null too. A match clears diff on the one SHA2-checked page; a
                // mismatch leaves its diff as it was.
                if (Arrays.equals(sha2Digests.get(key), receivedSha2.get(key))) {
                    mIsDiff = false;
                    logger.d(stageName, "variable = SHA2 address: " + key.address + ", role: " + key.role + ", mIsDiff: " + mIsDiff);
                    partitionByKey.get(key).diff = false;
                } else {
                    mIsDiff = true;
                    logger.d(stageName, "variable = SHA2 address: " + key.address + ", role: " + key.role + ", isSha2Equal: " + false);
                    isSha2Equal = false;
                }
            }

            // With the SHA2 page matching and no earlier groups, that is a non-erased run of a
            // single page, the result is Erase_stages without further checks.
            if (isSha2Equal && sha1Contents.size() == 0) {
                agentSkipType = FotaStage.Erase_stages;
            } else {
                // Each matching group clears diff on all its pages; any single mismatching group
                // sets isSha1Equal false.
                for (PartitionKey key : sha1Contents) { // process of SHA1
                    if (Arrays.equals(sha1Digests.get(key), receivedSha1.get(key))) {
                        for (PartitionEntry each : groupPartitions.get(key)) {
                            mIsDiff = false;
                            logger.d(stageName, "variable = SHA1 address: " + key.address + ", role: " + key.role + ", mIsDiff: " + mIsDiff);
                            each.diff = false;
                        }
                    } else {
                        mIsDiff = true;
                        logger.d(stageName, "variable = SHA1 address: " + key.address + ", role: " + key.role + ", mIsDiff: " + mIsDiff + ", isAllShaOneEqual: " + false);
                        isSha1Equal = false;
                    }
                }
                // A group mismatch marks every page in partitionMap as diff and leaves
                // agentSkipType at None; all groups matching while the SHA2 page mismatches also
                // leaves None.
                if (!isSha1Equal) {
                    // if SHA1 unequal, reset all partitions.diff = true;
                    logger.d(stageName, "step = reset all partition mIsDiff = true");
                    for (PartitionEntry each2 : new ArrayList<>(partitionMap.values())) {
                        each2.diff = true;
                    }
                } else if (isSha2Equal) {
                    // everything matches only when the SHA2-checked partition is the last one
                    if (Arrays.equals(firstPartitionByRole.get(mRole).address, partitionByKey.get(partitionKey).address)) {
                        agentSkipType = FotaStage.All_stages;
                    } else {
                        agentSkipType = FotaStage.Erase_stages;
                    }
                }
            }
        } else {
            agentSkipType = FotaStage.Erase_stages;
        }

        logger.d(stageName, "state = agentSkipType: " + agentSkipType.toString());
        logger.d(stageName, "state = clientSkipType: " + clientSkipType.toString());

        // clientSkipType is fixed at All_stages, so skipType becomes All_stages or Erase_stages
        // when the agent result is one of those, and is left untouched for None. The method
        // returns true whatever the comparison found.
        if (agentSkipType == clientSkipType) {
            skipType = clientSkipType;
        } else if (agentSkipType == FotaStage.Erase_stages) {
            skipType = FotaStage.Erase_stages;
        }
        return true;
    }

    @Override
    public final boolean handleResponse(byte[] data, byte responseType, int rType) {
        String mLogTag = stageName;
        LorvevelLogger logger = this.logger;

        // Only rType 93 with responseType 0 is accepted. The 49-byte minimum covers a 6-byte
        // prefix, race id at 6, result at 7, role at 8, a 4-byte offset at 9, a 4-byte length at
        // 13 and a 32-byte digest at 17.
        if (rType == 93) {
            if (responseType != 0) return false;
            if (data == null || data.length < 6 + 3 + Integer.BYTES * 2 + 32) return false;
            // Counted before the duplicate check, so every well-formed response advances the
            // progress log.
            doneCmdNum += 1;
            logger.d(mLogTag, "state = " + String.format(Locale.US,
                    "Comparing: %d / %d", doneCmdNum, totalCmdNum));
            int startIndex = 6;
            startIndex += 1; // race_id

            byte result = data[startIndex++];
            byte role = data[startIndex++];
            byte[] partitionOffset = new byte[Integer.BYTES];
            System.arraycopy(data, startIndex, partitionOffset, 0, partitionOffset.length);

            startIndex += partitionOffset.length;
            // Offset hex followed by the role byte's hex, the same form queueCompareCommands uses
            // for pendingCommands, so a response pairs with its command by address and role.
            String key = ByteUtils.toHexString("", partitionOffset) + ByteUtils.byteToHex(role);

            PartitionKey partitionKey = new PartitionKey();
            partitionKey.address = ByteUtils.toHexString("", partitionOffset);
            partitionKey.role = String.valueOf(role);


            // Check if the entry is paired with a command
            RaceCommand command = pendingCommands.get(key);
            // A second response for an already marked command returns false. A response with no
            // matching command is not rejected, and its digest is still stored.
            if (command != null) {
                if (!command.isResponded()) {
                    command.markResponded();
                } else {
                    return false;
                }
            }

            byte[] partitionLengthArray = new byte[Integer.BYTES];
            System.arraycopy(data, startIndex, partitionLengthArray, 0, partitionLengthArray.length);
            startIndex += partitionLengthArray.length;

            byte[] sha2 = new byte[32];
            System.arraycopy(data, startIndex, sha2, 0,
                    sha2.length);


            // The digest goes to receivedSha1 when the key is a group key and to receivedSha2 when
            // it is the SHA2 page key. A key in neither map is accepted but not stored. The length
            // field is skipped and not used.
            if (sha1Digests.containsKey(partitionKey)) {
                receivedSha1.put(partitionKey, sha2);
            }
            if (sha2Digests.containsKey(partitionKey)) {
                receivedSha2.put(partitionKey, sha2);
            }
            return true;

        } else {
            logger.d(mLogTag, "state = raceType: " + rType);
            return false;
        }
    }

    /**
     * Must run after enqueueRequest has created the maps, since it writes into them.
     * String.valueOf on the boxed role gives the role strings used in PartitionKey, such as "0".
     */
    public final void queueCompareCommands(Byte role, ArrayList<PartitionEntry> partitionEntries) {
        int partitionCount = partitionEntries.size();

        // remember the last partition of this role
        firstPartitionByRole.put(String.valueOf(role), partitionEntries.get(partitionCount - 1)) ;

        // Example: erased flags F,F,F,T,F give index 2, since the scan stops at the first erased
        // page. An erased first page leaves -1, and nothing is queued.
        int latestNonErasedPartitionIndex = -1;

        // Get last index of partition whose blocks are not erased
        for (int i = 0; i < partitionCount; i++) {
            if (partitionEntries.get(i).erased) break;
            latestNonErasedPartitionIndex = i;
        }

        // issue SHA2 for comparison
        if (latestNonErasedPartitionIndex >= 0) {
            // The last page of the run is checked alone against its own stored sha2, using that
            // page's address and length.
            PartitionEntry lastNonErasedPartition = partitionEntries.get(latestNonErasedPartitionIndex);
            byte[] partitionOffset = lastNonErasedPartition.address;
            byte[] partitionLength = ByteUtils.intToBytes(lastNonErasedPartition.length);
            String key = ByteUtils.toHexString("", partitionOffset) + ByteUtils.byteToHex(role);

            PartitionKey partitionKey = new PartitionKey();

            partitionKey.role = String.valueOf(role);
            partitionKey.address = ByteUtils.toHexString("", partitionOffset);
            partitionByKey.put(partitionKey, lastNonErasedPartition);
            sha2Digests.put(partitionKey, lastNonErasedPartition.sha2); // for comparison with response

            ControlPacket controlPacket = new ControlPacket(
                    role,
                    connection.getStorageType(),
                    partitionOffset,
                    partitionLength,
                    0);

            sendQueue.offer(controlPacket);
            pendingCommands.put(key, controlPacket);
        }

        // issue SHA1 for comparison
        if (latestNonErasedPartitionIndex > 0) {
            // Groups exist only when the run has at least two pages. They cover pages 0 to
            // index-1, so the SHA2 page is never in a group and no pending key repeats.
            ArrayList<PartitionEntry> selectedPartitions = new ArrayList<>();
            byte[] digestContent = {};
            PartitionKey partitionKey = null;

            // size is the number of 4096-byte pages per partitionSize. A partitionSize below 4096
            // makes it zero, the modulo then throws ArithmeticException, and enqueueRequest logs
            // it.
            int size = partitionSize / 4096;

            // Group block entries by @size to different block entry lists
            for (int i = 0; i < latestNonErasedPartitionIndex; i++) {
                PartitionEntry entry = partitionEntries.get(i);

                if (i % size == 0) {
                    // New partition key
                    selectedPartitions = new ArrayList<>();
                    digestContent = new byte[0];
                    partitionKey = new PartitionKey();
                    partitionKey.address = ByteUtils.toHexString("", entry.address);
                    partitionKey.role = String.valueOf(role);
                }

                // Ignore partitions that are already erased
                if (!entry.erased) {
                    selectedPartitions.add(entry);
                    digestContent = FotaHelper.concat(digestContent, entry.data);
                }

                // A group closes at every size-th page or at the last page before the SHA2 page.
                // Example: size 4 and index 9 give groups starting at pages 0, 4 and 8, the last
                // holding only page 8.
                if (i % size == size - 1 || i == latestNonErasedPartitionIndex - 1) {
                    groupPartitions.put(partitionKey, selectedPartitions);
                    sha1Digests.put(partitionKey, FotaHelper.sha256(digestContent));
                }
            }

            // Commands are queued in HashMap iteration order, not necessarily by address. Each
            // asks for the digest from the group's first address over the summed lengths of its
            // pages.
            for (List<PartitionEntry> selectedBlocks : groupPartitions.values()) {
                if (selectedBlocks.size() > 0) {
                    byte[] partitionOffset = selectedBlocks.get(0).address;
                    int partitionLengthInt = 0;
                    for (PartitionEntry entry : selectedBlocks) partitionLengthInt += entry.length;
                    byte[] partitionLength = ByteUtils.intToBytes(partitionLengthInt);

                    String key = ByteUtils.toHexString("", partitionOffset) + ByteUtils.byteToHex(role);

                    ControlPacket controlPacket = new ControlPacket(
                            role,
                            connection.getStorageType(),
                            partitionOffset,
                            partitionLength,
                            0);

                    sendQueue.offer(controlPacket);
                    pendingCommands.put(key, controlPacket);
                }
            }
        }
    }
}
