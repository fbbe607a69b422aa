/*
 * One class covers ten small stages, chosen by the kind given to the constructor. The constructor
 * sets raceId, raceType, stageName or respTimeout per kind, and enqueueRequest, isErrorOccurred
 * and handleResponse each switch on kind again. Every kind queues exactly one command, stored in
 * pendingCommands under stageName. Its reply handler looks it up by that key, ignores a repeat and
 * marks it received. The partition-query kinds copy the reply's storage type, addresses and
 * lengths into the FotaConnection and check the image stream sizes against them. The state-query
 * kinds hand reply bytes to the connection's handlers.
 */
package app.fota;

import com.lorvevel.liblogger.LorvevelLogger;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import androidx.activity.h_2;

import stage.BaseFotaStage;
import app.fota6.FotaConnection;
import app.fota6.FotaStatus2;
import race.RaceCommand;
import race.RaceCommandByType;
import util.ByteUtils;

public final class FotaStep extends BaseFotaStage {

    /**
     * Fixed at construction. It selects the branch in every method below, so one instance always
     * acts as a single stage.
     */
    public final int kind;

    public FotaStep(FotaConnection connection, int kind) {
        super(connection);
        this.kind = kind;
        // A field a case leaves unset keeps whatever BaseFotaStage gave it. For kinds 4 to 9,
        // enqueueRequest later overwrites raceId with the id of the command it builds, so kind 8's
        // 7186 does not survive.
        switch (kind) {
            // A kind outside 0 to 9 gets kind 0's id and name here, but enqueueRequest and
            // handleResponse route it elsewhere.
            case 0:
            default:
                this.raceId = 7168;
                this.stageName = "00_InquiryFota";
                break;
            case 1:
                this.raceId = 7172;
                this.stageName = "00_QueryState";
                break;
            case 2:
                this.raceId = 7178;
                this.stageName = "01_StartTranscation";
                break;
            case 3:
                this.raceType = 90;
                this.raceId = 7170;
                this.stageName = "05_Commit";
                break;
            case 4:
                this.raceType = 93;
                // Kinds 4 and 5 are the only ones given a longer response timeout here.
                this.respTimeout = 15000;
                this.stageName = "FotaStageRoleSwitch";
                break;
            case 5:
                this.raceType = 90;
                this.respTimeout = 15000;
                this.stageName = "TwsCommit";
                break;
            case 6:
                this.raceType = 93;
                this.stageName = "FotaStageTwsQueryPartition";
                break;
            case 7:
                this.stageName = "00_CheckAgentChannel";
                break;
            case 8:
                this.raceId = 7186;
                this.raceType = 93;
                this.stageName = "00_TwsQueryState";
                break;
            case 9:
                this.raceType = 93;
                this.stageName = "01_TwsStartTranscation";
                break;
        }
    }

    @Override
    public void enqueueRequest() {
        LorvevelLogger logger = this.logger;
        ConcurrentLinkedQueue<RaceCommand> commandQueue = this.sendQueue;
        Map<String, RaceCommand> responseCollector = this.pendingCommands;
        // Every branch offers one command and stores it under stageName, the key handleResponse
        // uses. No branch changes totalCount or completedCount.
        switch (this.kind) {
            case 0: {
                logger.d("", "fota_step = Query Partition Info");
                // The one zero byte is passed as the payload with type 1. Kind 6 sends the same
                // payload with type 8.
                byte[] inquiryCmd = {0x00};
                RaceCommand cmd = new RaceCommandByType(1, inquiryCmd);
                commandQueue.offer(cmd);
                responseCollector.put(this.stageName, cmd);
                return;
            }
            case 1: {
                logger.d("", "fota_step = FOTA QueryState");
                RaceCommand cmd2 = new RaceCommandByType(2);
                commandQueue.offer(cmd2);
                responseCollector.put(this.stageName, cmd2);
                return;
            }
            case 2: {
                RaceCommand cmd3 = new RaceCommandByType(3);
                commandQueue.offer(cmd3);
                responseCollector.put(this.stageName, cmd3);
                return;
            }
            case 3: {
                logger.d("", "fota_step = Commit");
                // Commit is the one kind built straight from RaceCommand, with the raceId set in
                // the constructor and a one-byte zero payload, rather than through
                // RaceCommandByType.
                RaceCommand cmd4 = new RaceCommand((byte) 90, this.raceId, new byte[]{0x00});
                commandQueue.offer(cmd4);
                responseCollector.put(this.stageName, cmd4);
                return;
            }
            case 4: {
                logger.d("", "fota_step = RHO");
                RaceCommand cmd5 = new RaceCommandByType(12);
                // raceId is copied from the built command, so the stage reports the id
                // RaceCommandByType chose for type 12.
                this.raceId = cmd5.raceId;
                commandQueue.offer(cmd5);
                responseCollector.put(this.stageName, cmd5);
                return;
            }
            case 5: {
                logger.d("", "fota_step = TWS Commit");
                RaceCommand cmd6 = new RaceCommandByType(7);
                this.raceId = cmd6.raceId;
                commandQueue.offer(cmd6);
                responseCollector.put(this.stageName, cmd6);
                return;
            }
            case 6: {
                logger.d("", "fota_step = TWS Query Partition Info");
                byte[] inquiryCmd = {0x00};
                RaceCommand cmd7 = new RaceCommandByType(8, inquiryCmd);
                this.raceId = cmd7.raceId;
                commandQueue.offer(cmd7);
                responseCollector.put(this.stageName, cmd7);
                return;
            }
            case 7: {
                RaceCommand cmd8 = new RaceCommandByType(5);
                this.raceId = cmd8.raceId;
                commandQueue.offer(cmd8);
                responseCollector.put(this.stageName, cmd8);
                return;
            }
            case 8: {
                logger.d("", "fota_step = FOTA TwsQueryState");
                RaceCommand cmd9 = new RaceCommandByType(9);
                this.raceId = cmd9.raceId;
                commandQueue.offer(cmd9);
                responseCollector.put(this.stageName, cmd9);
                return;
            }
            // Kind 9, and any kind outside 0 to 8, lands here and sends type 10.
            default: {
                RaceCommand cmd10 = new RaceCommandByType(10);
                this.raceId = cmd10.raceId;
                commandQueue.offer(cmd10);
                responseCollector.put(this.stageName, cmd10);
                return;
            }
        }
    }

    @Override
    public boolean isErrorOccurred() {
        LorvevelLogger logger = this.logger;
        FotaConnection connection = this.connection;
        switch (this.kind) {
            case 3: {
                if (!this.errorOccurred) {
                    logger.d(this.stageName, "state = wait for Disconnected/RHO Done event with timeout 15 sec");
                    connection.waitForRhoDone();
                }
                return this.errorOccurred;
            }
            case 4: {
                if (!this.errorOccurred) {
                    logger.d(this.stageName, "state = wait for Disconnected/RHO Done event with timeout 15 sec");
                    connection.waitForRhoDone();
                }
                return this.errorOccurred;
            }
            case 5: {
                if (!this.errorOccurred) {
                    logger.d(this.stageName, "state = wait for Disconnected/RHO Done event with timeout 15 sec");
                    connection.waitForRhoDone();
                }
                return this.errorOccurred;
            }
        }
        return this.errorOccurred;
    }

    @Override
    public boolean handleResponse(byte[] packet, byte status, int raceType) {
        LorvevelLogger logger = this.logger;
        FotaConnection connection = this.connection;
        Map<String, RaceCommand> responseCollector = this.pendingCommands;
        String callerTag = this.stageName;
        switch (this.kind) {
            case 0: {
                // Kind 0 reads the reply as: byte 7 partition id, byte 8 storage type, bytes 9 to
                // 12 partition address and bytes 13 to 16 partition length. Each 4-byte field is
                // turned into an int by ByteUtils.bytesToInt.
                if (status != 0) {
                    return false;
                }
                RaceCommand cmd2 = responseCollector.get(this.stageName);
                // A second reply for the answered command returns false without reading the packet
                // again.
                if (cmd2.isRespReceived()) {
                    return false;
                }
                cmd2.setRespReceived();
                byte partitionId = packet[7];
                connection.flush();
                h_2.y("variable = partition ID: ", partitionId, logger, this.stageName);
                byte storageType = packet[8];
                // Later stages read getStorageType() when they build their payloads.
                connection.setStorageType(storageType);
                h_2.y("variable = storageType: ", storageType, logger, this.stageName);
                byte[] addressBytes = new byte[4];
                int offset = 9;
                System.arraycopy(packet, offset, addressBytes, 0, 4);
                int partitionAddress = ByteUtils.bytesToInt(addressBytes);
                connection.setPartitionAddress(partitionAddress);
                logger.d(this.stageName, "variable = partitionAddress: " + ByteUtils.bytesToHexString("", addressBytes) + " =  " + partitionAddress);
                offset += 4;
                byte[] lengthBytes = new byte[4];
                System.arraycopy(packet, offset, lengthBytes, 0, 4);
                int partitionLength = ByteUtils.bytesToInt(lengthBytes);
                connection.setPartitionLength(partitionLength);
                logger.d(this.stageName, "variable = partitionLength: " + ByteUtils.bytesToHexString("", lengthBytes) + "  = " + partitionLength);
                InputStream binStream = connection.getAgentInputStream();
                int byte_upper_bound;
                int word_lower_bound;
                if (connection.isAgentRight()) {
                    // The bound is 4096 below getPartitionLength(). If getPartitionLength() is 4096
                    // or less, the bound is zero or negative and the size checks below are skipped.
                    byte_upper_bound = connection.getPartitionLength() - 4096;
                    word_lower_bound = connection.getPartitionLength() - 4096;
                } else {
                    word_lower_bound = connection.getPartitionLength() - 4096;
                    byte_upper_bound = connection.getPartitionLength() - 4096;
                }
                try {
                    // Both sizes come from available() on the single agent stream, so the right
                    // and left checks here measure the same number against equal bounds.
                    int right_bin_file_size = binStream.available();
                    int left_bin_file_size = binStream.available();
                    // round the sizes up to whole 4 KB blocks
                    if (right_bin_file_size % 4096 != 0) {
                        right_bin_file_size = ((right_bin_file_size / 4096) + 1) * 4096;
                    }
                    if (left_bin_file_size % 4096 != 0) {
                        left_bin_file_size = ((left_bin_file_size / 4096) + 1) * 4096;
                    }
                    // Example: a partition length of 1,048,576 gives a bound of 1,044,480. A
                    // 1,044,481-byte stream rounds up to 1,048,576 and is flagged too large. A
                    // stream of exactly 1,044,480 bytes passes.
                    if (byte_upper_bound > 0 && right_bin_file_size > byte_upper_bound) {
                        logger.e(this.stageName, "error = Right Bin File Size is too large");
                        this.errorOccurred = true;
                        this.errorStatus = FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                    }
                    if (word_lower_bound > 0 && left_bin_file_size > word_lower_bound) {
                        logger.e(this.stageName, "error = Left Bin File Size is too large");
                        this.errorOccurred = true;
                        this.errorStatus = FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                    }
                    // The size checks only raise the flags. The reply still counts as handled and
                    // returns true, and the caller learns of the failure through errorOccurred and
                    // errorStatus.
                    return true;
                } catch (Exception e2) {
                    // Any exception while reading the stream sizes is logged and reported as
                    // FotaStatus2.EXCEPTION. The reply still counts as handled.
                    logger.e(e2);
                    this.errorOccurred = true;
                    this.errorStatus = FotaStatus2.EXCEPTION;
                    return true;
                }
            }
            case 1: {
                // Kinds 1 and 2 accept only status 0. Any other status returns false and leaves
                // the command unanswered, without setting an error.
                if (status == 0) {
                    RaceCommand cmd = responseCollector.get(this.stageName);
                    if (cmd.isRespReceived()) {
                        return false;
                    }
                    cmd.setRespReceived();
                    byte[] info = {packet[7], packet[8]};
                    // Bytes 7 and 8 are handed on as a two-byte array. Their meaning is decided
                    // inside connection.handleQueriedStates.
                    connection.handleQueriedStates(info);
                    return true;
                }
                return false;
            }
            case 2: {
                if (status == 0) {
                    RaceCommand cmd3 = responseCollector.get(this.stageName);
                    if (cmd3.isRespReceived()) {
                        return false;
                    }
                    cmd3.setRespReceived();
                    return true;
                }
                return false;
            }
            case 3: {
                // For commit, role switch and TWS commit, a non-zero status is an error with its
                // own errorStatus: COMMIT_FAIL for kinds 3 and 5, RHO_FAIL for kind 4. Either way
                // the method returns false. Only a first status-0 reply returns true.
                if (status != 0) {
                    this.errorOccurred = true;
                    this.errorStatus = FotaStatus2.COMMIT_FAIL;
                } else {
                    RaceCommand cmd4 = responseCollector.get(this.stageName);
                    if (cmd4.isRespReceived()) {
                        return false;
                    }
                    cmd4.setRespReceived();
                    return true;
                }
                return false;
            }
            case 4: {
                if (status != 0) {
                    this.errorOccurred = true;
                    this.errorStatus = FotaStatus2.RHO_FAIL;
                } else {
                    RaceCommand cmd5 = responseCollector.get(this.stageName);
                    if (cmd5.isRespReceived()) {
                        return false;
                    }
                    cmd5.setRespReceived();
                    return true;
                }
                return false;
            }
            case 5: {
                if (status != 0) {
                    this.errorOccurred = true;
                    this.errorStatus = FotaStatus2.COMMIT_FAIL;
                } else {
                    RaceCommand cmd6 = responseCollector.get(this.stageName);
                    if (cmd6.isRespReceived()) {
                        return false;
                    }
                    cmd6.setRespReceived();
                    return true;
                }
                return false;
            }
            case 6: {
                // Replies whose raceType is not 93 are only logged and return false.
                if (raceType != 93) {
                    h_2.y("state = raceType: ", raceType, logger, this.stageName);
                } else {
                    if (status == 0) {
                        RaceCommand cmd7 = responseCollector.get(this.stageName);
                        if (cmd7.isRespReceived()) {
                            return false;
                        }
                        cmd7.setRespReceived();
                        // The TWS reply extends kind 0's layout: bytes 7 id, 8 storage type, 9 to
                        // 12 agent address, 13 to 16 agent length, 17 the byte read into
                        // agentIsRight, 18 to 21 partner address and 22 to 25 partner length.
                        byte partitionId2 = packet[7];
                        byte storageType2 = packet[8];
                        connection.setStorageType(storageType2);
                        h_2.y("state = agent storageType: ", storageType2, logger, this.stageName);
                        int offset2 = 9;
                        byte[] addressBytes2 = new byte[4];
                        System.arraycopy(packet, offset2, addressBytes2, 0, 4);
                        offset2 += 4;
                        byte[] lengthBytes2 = new byte[4];
                        System.arraycopy(packet, offset2, lengthBytes2, 0, 4);
                        offset2 += 4;
                        byte agentIsRight = packet[offset2];
                        offset2 += 1;
                        byte[] partnerAddressBytes = new byte[4];
                        System.arraycopy(packet, offset2, partnerAddressBytes, 0, 4);
                        offset2 += 4;
                        byte[] partnerLengthBytes = new byte[4];
                        System.arraycopy(packet, offset2, partnerLengthBytes, 0, 4);
                        int agentAddress = ByteUtils.bytesToInt(addressBytes2);
                        int agentLength = ByteUtils.bytesToInt(lengthBytes2);
                        // A zero agent address is accepted only when the storage type is 1.
                        // Otherwise errorOccurred is set without an errorStatus, nothing is stored
                        // on the connection, and control falls through to return false.
                        if (storageType2 != 1 && agentAddress == 0) {
                            this.errorOccurred = true;
                        } else {
                            connection.setPartitionAddress(agentAddress);
                            connection.setPartitionLength(agentLength);
                            int partnerAddress = ByteUtils.bytesToInt(partnerAddressBytes);
                            int partnerLength = ByteUtils.bytesToInt(partnerLengthBytes);
                            // The partner address and length are stored next to the agent's, so
                            // getPartnerPartitionLength() below sees this reply's value.
                            connection.setPartnerPartitionAddress(partnerAddress);
                            connection.setPartnerPartitionLength(partnerLength);
                            InputStream binStream2 = connection.getAgentInputStream();
                            InputStream left_bin = connection.getPartnerInputStream();
                            int word_lower_bound2;
                            int byte_upper_bound2;
                            try {
                                int rightSize;
                                int leftSize;
                                // isAgentRight() swaps which stream is labelled right and which left.
                                // Either way getPartitionLength() limits binStream2 and
                                // getPartnerPartitionLength() limits left_bin.
                                if (connection.isAgentRight()) {
                                    // Example: agent length 0x100000 and partner length 0x80000
                                    // with isAgentRight true give a right bound of 1,044,480 and a
                                    // left bound of 520,192.
                                    byte_upper_bound2 = connection.getPartitionLength() - 4096;
                                    word_lower_bound2 = connection.getPartnerPartitionLength() - 4096;
                                    rightSize = binStream2.available();
                                    leftSize = left_bin.available();
                                } else {
                                    word_lower_bound2 = connection.getPartitionLength() - 4096;
                                    byte_upper_bound2 = connection.getPartnerPartitionLength() - 4096;
                                    rightSize = left_bin.available();
                                    leftSize = binStream2.available();
                                }
                                // round the sizes up to whole 4 KB blocks
                                if (rightSize % 4096 != 0) {
                                    rightSize = ((rightSize / 4096) + 1) * 4096;
                                }
                                if (leftSize % 4096 != 0) {
                                    leftSize = ((leftSize / 4096) + 1) * 4096;
                                }
                                // A bound of zero or less, which comes from a length of 4096 or
                                // under, disables its check. Both checks can fire on one reply.
                                if (byte_upper_bound2 > 0 && rightSize > byte_upper_bound2) {
                                    logger.e(this.stageName, "error = Right Bin File Size is too large");
                                    this.errorOccurred = true;
                                    this.errorStatus = FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                                }
                                if (word_lower_bound2 > 0 && leftSize > word_lower_bound2) {
                                    logger.e(this.stageName, "error = Left Bin File Size is too large");
                                    this.errorOccurred = true;
                                    this.errorStatus = FotaStatus2.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                                }
                                return true;
                            } catch (Exception e3) {
                                logger.e(e3);
                                this.errorOccurred = true;
                                this.errorStatus = FotaStatus2.EXCEPTION;
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            case 7: {
                // Kind 7 accepts only raceType 91, not the 93 of kinds 6, 8 and 9. Other types are
                // logged and return false.
                if (raceType != 91) {
                    h_2.y("state = raceType: ", raceType, logger, callerTag);
                } else {
                    if (status == 0) {
                        RaceCommand cmd8 = responseCollector.get(callerTag);
                        if (cmd8.isRespReceived()) {
                            return false;
                        }
                        cmd8.setRespReceived();
                        // Byte 7 equal to 1 means true and any other value false. The flag
                        // decides, in kind 6, which stream is checked as right and which as left.
                        boolean agentIsRight2 = packet[7] == 1;
                        logger.d(callerTag, "state = agentIsRight: " + agentIsRight2);
                        connection.setAgentIsRight(agentIsRight2);
                        return true;
                    }
                }
                return false;
            }
            case 8: {
                if (raceType != 93) {
                    h_2.y("state = raceType: ", raceType, logger, callerTag);
                } else {
                    if (status == 0) {
                        RaceCommand cmd9 = responseCollector.get(callerTag);
                        if (cmd9.isRespReceived()) {
                            return false;
                        }
                        cmd9.setRespReceived();
                        // Bytes 7 to 8 and 9 to 10 go to handleTwsQueriedStates as two separate
                        // two-byte arrays.
                        byte[] info2 = {packet[7], packet[8]};
                        byte[] then = {packet[9], packet[10]};
                        connection.handleTwsQueriedStates(info2, then);
                        return true;
                    }
                }
                return false;
            }
            case 9: {
                if (raceType != 93) {
                    h_2.y("state = raceType: ", raceType, logger, callerTag);
                } else {
                    if (status == 0) {
                        RaceCommand cmd10 = responseCollector.get(callerTag);
                        if (cmd10.isRespReceived()) {
                            return false;
                        }
                        cmd10.setRespReceived();
                        return true;
                    }
                }
                return false;
            }
        }
        // Reached only for kinds outside 0 to 9. It handles the reply the same way as kind 9.
        if (raceType != 93) {
            h_2.y("state = raceType: ", raceType, logger, callerTag);
        } else {
            if (status == 0) {
                RaceCommand cmd11 = responseCollector.get(callerTag);
                if (cmd11.isRespReceived()) {
                    return false;
                }
                cmd11.setRespReceived();
                return true;
            }
        }
        return false;
    }
}
