/*
 * Handles several firmware-update commands in one PingStage subclass, chosen by the integer type
 * given to the constructor, which fixes the log tag, command id, stage and, for two types, a
 * longer timeout. enqueueCommand builds the request packet for that type, offers it to the shared
 * command queue and records it in sentPackets under the tag. onResponse later looks the packet up
 * by the same tag, reads reply fields from fixed byte offsets, writes the results into the
 * RaceFotaManager or FotaManager, notifies listeners, and marks the packet Success or NotSend.
 * isRespStatusSuccess replaces the base success check for role switch and tws commit; on timeout
 * those two wait for a disconnect.
 */
package app.fota2;

import android.os.Handler;

import app.fota6.FotaStatus2;
import state.FotaStage;
import state.FotaUpdateType;
import e2.Ab155xFotaStage;
import packet.CommandPacket;
import packet.PacketStatus;
import role.DeviceRole2;
import stage.PingStage;
import app.timer.FotaFlowCallback;
import app.timer.FotaManager;
import app.timer.RaceFotaManager;
import util.ByteUtils;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class FotaCommand extends PingStage {

    /**
     * Selects the command for every switch in this class; the constructor maps 1 to 9 to their own
     * stages and any other value to InquiryFota.
     */
    public final int type;

    public FotaCommand(RaceFotaManager fotaManager, int type) {
        super(fotaManager);
        this.type = type;
        // Each case returns at once, so nothing after the switch runs. Type 0 and any value
        // outside 1 to 9 fall to the default InquiryFota setup.
        switch (type) {
            case 1:
                this.tag = "10_QueryState";
                this.commandId = (short) 7172;
                this.raceType = 91;
                this.stage = Ab155xFotaStage.QueryState;
                return;
            case 2:
                this.tag = "11_StartTranscation";
                this.commandId = (short) 7178;
                this.raceType = 91;
                this.stage = Ab155xFotaStage.StartTranscation;
                return;
            case 3:
                this.tag = "19_Commit";
                this.commandId = (short) 7170;
                this.raceType = 91;
                this.stage = Ab155xFotaStage.Commit;
                return;
            case 4:
                this.tag = "20_CheckAgentChannel";
                // Unlike the other cases, this one leaves raceType at whatever the base class
                // holds.
                this.commandId = (short) 3284;
                this.stage = Ab155xFotaStage.CheckAgentChannel;
                return;
            case 5:
                this.tag = "20_TwsQueryPartition";
                this.commandId = (short) 7188;
                this.raceType = 93;
                this.stage = Ab155xFotaStage.TwsQueryPartition;
                return;
            case 6:
                this.tag = "20_TwsQueryState";
                this.commandId = (short) 7186;
                this.raceType = 93;
                this.stage = Ab155xFotaStage.TwsQueryState;
                return;
            case 7:
                this.tag = "20_TwsStartTranscation";
                this.commandId = (short) 7184;
                this.raceType = 93;
                this.stage = Ab155xFotaStage.TwsStartTranscation;
                return;
            case 8:
                this.tag = "29_RoleSwitch";
                this.commandId = (short) 3287;
                this.raceType = 93;
                this.stage = Ab155xFotaStage.RoleSwitch;
                // isRespStatusSuccess passes this 15000 ms to waitForDisconnect. Types other than
                // 8 and 9 keep the inherited timeoutMs.
                this.timeoutMs = 15000;
                return;
            case 9:
                this.tag = "29_TwsCommit";
                this.commandId = (short) 7185;
                this.raceType = 91;
                this.stage = Ab155xFotaStage.TwsCommit;
                this.timeoutMs = 15000;
                return;
            default:
                this.tag = "10_InquiryFota";
                this.commandId = (short) 7168;
                this.raceType = 91;
                this.stage = Ab155xFotaStage.InquiryFota;
                return;
        }
    }

    /**
     * Dispatches on type rather than on the command argument. Every branch that reads sentPackets
     * expects enqueueCommand to have stored a packet under this same tag; without one, the status
     * write throws NullPointerException.
     */
    @Override
    public final void onResponse(int command, byte[] params, byte status, int transactionId) {
        // Only the type 4 branch sets this; it stays false for every other type.
        boolean agentFlag = false;
        LorvevelLogger lorvevelLogger = this.logger;
        String str = this.tag;
        switch (this.type) {
            case 0:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                CommandPacket inquiryPacket = (CommandPacket) this.sentPackets.get(str);
                if (status == 0) {
                    inquiryPacket.status = PacketStatus.Success;
                    // Reply fields sit at fixed offsets: partition id at 7 (logged only), storage
                    // type at 8, address bytes 9 to 12 and length bytes 13 to 16. params must
                    // therefore hold at least 17 bytes, or arraycopy throws.
                    byte partitionId = params[7];
                    RaceFotaManager inquiryManager = this.manager;
                    lorvevelLogger.d(str, "partition ID: " + ((int) partitionId));
                    inquiryManager.storageType = params[8];
                    lorvevelLogger.d(str, "storageType: " + ((int) inquiryManager.storageType));
                    byte[] inquiryAddressBytes = new byte[4];
                    System.arraycopy(params, 9, inquiryAddressBytes, 0, 4);
                    int inquiryAddress = inquiryManager.partitionAddress = ByteUtils.bytesToInt(inquiryAddressBytes);
                    lorvevelLogger.d(str, "partitionAddress : " + ByteUtils.toHexString("", inquiryAddressBytes) + " =  " + inquiryAddress);
                    byte[] inquiryLengthBytes = new byte[4];
                    System.arraycopy(params, 13, inquiryLengthBytes, 0, 4);
                    int inquiryLength = inquiryManager.partitionLength = ByteUtils.bytesToInt(inquiryLengthBytes);
                    lorvevelLogger.d(str, "partitionLength: " + ByteUtils.toHexString("", inquiryLengthBytes) + "  = " + inquiryLength);
                    return;
                }
                // A non-zero status leaves the packet NotSend instead of Success, and the manager
                // fields are left untouched.
                inquiryPacket.status = PacketStatus.NotSend;
                return;
            case 1:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                CommandPacket commandPacket = (CommandPacket) this.sentPackets.get(str);
                PacketStatus packetStatus = PacketStatus.NotSend;
                if (status == 0) {
                    byte[] stateBytes = {params[7], params[8]};
                    RaceFotaManager raceFotaManager = this.manager;
                    raceFotaManager.logger.d("LorvevelRaceFotaMgr", "setHistoryState");
                    String state = ByteUtils.toHexString("", stateBytes);
                    raceFotaManager.logger.d("LorvevelRaceFotaMgr", "RACE_FOTA_QUERY_STATE resp state: " + state);
                    raceFotaManager.listenerManager.notifyStateChanged(state);
                    // Combines the bytes low byte first: params[7]=0x34 and params[8]=0x12 give
                    // 0x1234 (4660). The & 255 masks stop a negative byte from sign-extending into
                    // the upper bits.
                    raceFotaManager.historyState = ((stateBytes[1] & 255) << 8) | (stateBytes[0] & 255);
                    // The cast assumes the manager is a FotaManager; any other RaceFotaManager
                    // would throw ClassCastException here.
                    FotaManager fotaManager = (FotaManager) raceFotaManager;
                    fotaManager.logger.d("LorvevelFotaMgrEx", "handleQueriedStates()");
                    fotaManager.logger.d("LorvevelFotaMgrEx", "mHistoryState= " + fotaManager.historyState);
                    // History state 529 resets the manager and tells the controller the transfer
                    // completed. The single-action handling in the else branch is then skipped.
                    if (fotaManager.historyState == 529) {
                        fotaManager.reset();
                        fotaManager.fotaController.notifyTransferCompleted();
                    } else {
                        fotaManager.logger.d("LorvevelFotaMgrEx", "mActingSingleAciton= " + fotaManager.singleAction);
                        fotaManager.logger.d("LorvevelFotaMgrEx", "mIsDoingCommit= " + fotaManager.doingCommit);
                        FotaUpdateType startFota = FotaUpdateType.StartFota;
                        // Nothing further happens when singleAction is already StartFota, so a
                        // repeated query response cannot post a second delayed start.
                        if (startFota != fotaManager.singleAction) {
                            // While doingCommit is set, this response clears the role-switch and
                            // commit flags, the firmware path and name and the single action, and
                            // only then calls notifyRebooted.
                            if (fotaManager.doingCommit) {
                                fotaManager.roleSwitchPending = false;
                                fotaManager.doingCommit = false;
                                fotaManager.firmwarePath = null;
                                fotaManager.firmwareName = null;
                                fotaManager.singleAction = FotaUpdateType.UNKNOWN;
                                fotaManager.fotaController.notifyRebooted();
                                fotaManager.logger.d("LorvevelFotaMgrEx", "mActingSingleAciton= " + fotaManager.singleAction);
                            } else {
                                // singleAction is set before the post, which is what keeps later
                                // responses out of this branch until it is changed back.
                                fotaManager.singleAction = startFota;
                                fotaManager.logger.d("LorvevelFotaMgrEx", "mIsFlashOperationAllowed= " + fotaManager.flashAllowed);
                                if (fotaManager.flashAllowed) {
                                    // The lambda reads agentRightSide, firmwarePath, firmwareName
                                    // and delayed when it runs one second later on the main
                                    // looper, not when it is posted, so changes made within that
                                    // second are seen.
                                    new Handler(fotaManager.context.getMainLooper()).postDelayed(() -> fotaManager.startSingleFota(fotaManager.agentRightSide ? fotaManager.firmwarePath : fotaManager.firmwareName, fotaManager.delayed), 1000L);
                                }
                            }
                        }
                    }
                    // Reached for every zero status, including the 529 path, so the packet is
                    // marked Success whatever action was taken.
                    packetStatus = PacketStatus.Success;
                }
                commandPacket.status = packetStatus;
                return;
            case 2:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                // Types 2 and 7 hand the status to finishWithStatus and do not touch the stored
                // packet here.
                finishWithStatus(status);
                return;
            case 3:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                CommandPacket commandPacket2 = (CommandPacket) this.sentPackets.get(str);
                // On a successful commit, restart is called on each non-null listener after the
                // packet is marked Success.
                if (status == 0) {
                    commandPacket2.status = PacketStatus.Success;
                    FotaUpdateType fotaUpdateType = FotaUpdateType.RestartFota;
                    Iterator it = this.listenerManager.listeners.values().iterator();
                    while (it.hasNext()) {
                        FotaFlowCallback fotaFlowCallback = (FotaFlowCallback) it.next();
                        if (fotaFlowCallback != null) {
                            fotaFlowCallback.restart();
                        }
                    }
                    return;
                }
                commandPacket2.status = PacketStatus.NotSend;
                return;
            case 4:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                CommandPacket commandPacket3 = (CommandPacket) this.sentPackets.get(str);
                if (status == 0) {
                    // Only a byte of exactly 1 at params[7] sets the flag. Any other value,
                    // including 0, stores false and passes false to notifyAgentIsRight.
                    if (params[7] == 1) {
                        agentFlag = true;
                    }
                    RaceFotaManager channelManager = this.manager;
                    channelManager.agentChannelFlag = agentFlag;
                    channelManager.listenerManager.notifyAgentIsRight(agentFlag);
                    commandPacket3.status = PacketStatus.Success;
                    return;
                }
                commandPacket3.status = PacketStatus.NotSend;
                return;
            case 5:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                CommandPacket commandPacket4 = (CommandPacket) this.sentPackets.get(str);
                if (status == 0) {
                    // The packet is marked Success before the address check, so a
                    // WRONG_PARTITION_ADDR reply still ends as Success; the failure is carried by
                    // hasError and errorCode.
                    commandPacket4.status = PacketStatus.Success;
                    // Layout: partition id 7, storage type 8, address 9 to 12, length 13 to 16,
                    // extra id 17, extra value 18 to 21, offset 22 to 25. params therefore needs
                    // at least 26 bytes.
                    byte agentPartitionId = params[7];
                    byte agentStorageType = params[8];
                    RaceFotaManager partitionManager = this.manager;
                    // storageType is written before the address check, so it keeps the new value
                    // even when the address is rejected.
                    partitionManager.storageType = agentStorageType;
                    lorvevelLogger.d(str, "agent storageType: " + ((int) agentStorageType));
                    byte[] addressBytes = new byte[4];
                    System.arraycopy(params, 9, addressBytes, 0, 4);
                    byte[] lengthBytes = new byte[4];
                    System.arraycopy(params, 13, lengthBytes, 0, 4);
                    byte extraId = params[17];
                    byte[] extraBytes = new byte[4];
                    System.arraycopy(params, 18, extraBytes, 0, 4);
                    byte[] offsetBytes = new byte[4];
                    System.arraycopy(params, 22, offsetBytes, 0, 4);
                    int address = ByteUtils.bytesToInt(addressBytes);
                    int length = ByteUtils.bytesToInt(lengthBytes);
                    ByteUtils.bytesToInt(extraBytes);
                    int offset = ByteUtils.bytesToInt(offsetBytes);
                    // Address 0 is accepted only with storage type 1. Type 1 with address 0, or
                    // type 0 with address 0x1000, store address, length and offset. Type 0 with
                    // address 0 stores none of them and flags the error.
                    if (agentStorageType == 1 || address != 0) {
                        partitionManager.partitionAddress = address;
                        partitionManager.partitionLength = length;
                        partitionManager.partitionOffset = offset;
                        return;
                    }
                    lorvevelLogger.e(str, "WRONG_PARTITION_ADDR");
                    this.hasError = true;
                    this.errorCode = FotaStatus2.WRONG_PARTITION_ADDR;
                    return;
                }
                commandPacket4.status = PacketStatus.NotSend;
                return;
            case 6:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                CommandPacket commandPacket5 = (CommandPacket) this.sentPackets.get(str);
                PacketStatus packetStatus2 = PacketStatus.NotSend;
                if (status == 0) {
                    // Agent state comes from bytes 7 and 8 and partner state from bytes 9 and 10.
                    // Listeners get two state notifications, agent first.
                    byte[] agentBytes = {params[7], params[8]};
                    byte[] partnerBytes = {params[9], params[10]};
                    RaceFotaManager twsManager = this.manager;
                    String agentState = ByteUtils.toHexString("", agentBytes);
                    twsManager.logger.d("LorvevelRaceFotaMgr", "RACE_FOTA_DUAL_DEVICES_QUERY_STATE agent state: " + agentState);
                    twsManager.listenerManager.notifyStateChanged(agentState);
                    String partnerState = ByteUtils.toHexString("", partnerBytes);
                    twsManager.logger.d("LorvevelRaceFotaMgr", "RACE_FOTA_DUAL_DEVICES_QUERY_STATE partner state: " + partnerState);
                    twsManager.listenerManager.notifyStateChanged(partnerState);
                    // Both states are combined low byte first, as in type 1; the two lines write
                    // the same formula with the operands in opposite order.
                    twsManager.agentFotaState = ((agentBytes[1] & 255) << 8) | (agentBytes[0] & 255);
                    twsManager.partnerFotaState = (partnerBytes[0] & 255) | ((partnerBytes[1] & 255) << 8);
                    FotaManager fotaManager2 = (FotaManager) twsManager;
                    fotaManager2.logger.d("LorvevelFotaMgrEx", "handleTwsQueriedStates()");
                    fotaManager2.logger.d("LorvevelFotaMgrEx", "mAgentFotaState= " + fotaManager2.agentFotaState);
                    fotaManager2.logger.d("LorvevelFotaMgrEx", "mPartnerFotaState= " + fotaManager2.partnerFotaState);
                    // Requests StartFota for agent 65535 with partner 65535 or 785, and for agent
                    // 257 with partner 257 or 785.
                    if ((fotaManager2.agentFotaState == 65535 && (fotaManager2.partnerFotaState == 65535 || fotaManager2.partnerFotaState == 785)) || (fotaManager2.agentFotaState == 257 && (fotaManager2.partnerFotaState == 257 || fotaManager2.partnerFotaState == 785))) {
                        fotaManager2.notifyDualAction(FotaStage.StartFota);
                    } else if (fotaManager2.agentFotaState == 785) {
                        if (fotaManager2.partnerFotaState == 785) {
                            // When both states are 785, the outcome depends on dualAction: if it
                            // is already StartFota, the manager is reset and TwsCommit is
                            // requested; otherwise StartFota is requested.
                            if (fotaManager2.dualAction == FotaStage.StartFota) {
                                fotaManager2.reset();
                                fotaManager2.notifyDualAction(FotaStage.TwsCommit);
                            } else {
                                fotaManager2.notifyDualAction(FotaStage.StartFota);
                            }
                        } else {
                            // roleSwitchPending is set before listeners hear of RoleSwitch, so
                            // they see the flag already true.
                            fotaManager2.roleSwitchPending = true;
                            fotaManager2.notifyDualAction(FotaStage.RoleSwitch);
                        }
                    } else {
                        if ((fotaManager2.agentFotaState == 785 || fotaManager2.partnerFotaState != 785)
                                && (fotaManager2.agentFotaState != 513 || fotaManager2.partnerFotaState != 513 && fotaManager2.partnerFotaState != 785)
                                && fotaManager2.agentFotaState == 784) {
                            int currentPartnerState = fotaManager2.partnerFotaState;
                        }
                        // Any state pair not matched by the branches above ends by requesting
                        // StartFota.
                        fotaManager2.notifyDualAction(FotaStage.StartFota);
                    }
                    packetStatus2 = PacketStatus.Success;
                }
                // A non-zero status leaves the packet NotSend; the states and the dual action are
                // then left as they were.
                commandPacket5.status = packetStatus2;
                return;
            case 7:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                finishWithStatus(status);
                return;
            case 8:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                // A non-zero status records RHO_FAIL, but the packet is still marked Success below
                // whatever the status; the inner check only skips the write when it is already
                // Success.
                if (status != 0) {
                    this.hasError = true;
                    this.errorCode = FotaStatus2.RHO_FAIL;
                }
                CommandPacket commandPacket6 = (CommandPacket) this.sentPackets.get(str);
                PacketStatus packetStatus3 = commandPacket6.status;
                PacketStatus packetStatus4 = PacketStatus.Success;
                if (packetStatus3 != packetStatus4) {
                    commandPacket6.status = packetStatus4;
                    return;
                }
                return;
            // Handles type 9, the tws commit. On success, each non-null listener gets roleSwitch.
            // On failure, the packet stays NotSend and errorCode becomes COMMIT_FAIL without
            // hasError being set, unlike the type 5 and type 8 failures.
            default:
                lorvevelLogger.d(str, "resp status: " + ((int) status));
                CommandPacket commandPacket7 = (CommandPacket) this.sentPackets.get(str);
                if (status == 0) {
                    commandPacket7.status = PacketStatus.Success;
                    FotaStage fotaStage = FotaStage.RoleSwitch;
                    Iterator it2 = this.listenerManager.listeners.values().iterator();
                    while (it2.hasNext()) {
                        FotaFlowCallback fotaFlowCallback2 = (FotaFlowCallback) it2.next();
                        if (fotaFlowCallback2 != null) {
                            fotaFlowCallback2.roleSwitch();
                        }
                    }
                    return;
                }
                commandPacket7.status = PacketStatus.NotSend;
                this.errorCode = FotaStatus2.COMMIT_FAIL;
                return;
        }
    }

    /**
     * Each case builds one packet with the constructor's command id, offers it to the shared
     * queue, then stores it in sentPackets under the tag. Map.put replaces any earlier packet for
     * that tag, so onResponse always updates the latest one.
     */
    @Override
    public final void enqueueCommand() {
        Map map = this.sentPackets;
        ConcurrentLinkedQueue concurrentLinkedQueue = this.commandQueue;
        switch (this.type) {
            case 0:
                // Types 0 and 5 send a single zero byte as payload; the other types except commit
                // send a null payload.
                byte[] buf = {0};
                CommandPacket packet = new CommandPacket((byte) 90, this.commandId, buf);
                concurrentLinkedQueue.offer(packet);
                map.put(this.tag, packet);
                return;
            case 1:
                CommandPacket packet2 = new CommandPacket((byte) 90, this.commandId, (byte[]) null);
                concurrentLinkedQueue.offer(packet2);
                map.put(this.tag, packet2);
                return;
            case 2:
                CommandPacket packet3 = new CommandPacket((byte) 90, this.commandId, (byte[]) null);
                concurrentLinkedQueue.offer(packet3);
                map.put(this.tag, packet3);
                return;
            case 3:
                // Commit is the only type built with 92 as its first constructor argument instead
                // of 90, and it also carries a single zero byte.
                CommandPacket packet4 = new CommandPacket((byte) 92, this.commandId, new byte[]{0});
                concurrentLinkedQueue.offer(packet4);
                map.put(this.tag, packet4);
                return;
            case 4:
                CommandPacket packet5 = new CommandPacket((byte) 90, this.commandId, (byte[]) null);
                concurrentLinkedQueue.offer(packet5);
                map.put(this.tag, packet5);
                return;
            case 5:
                byte[] buf2 = {0};
                CommandPacket packet6 = new CommandPacket((byte) 90, this.commandId, buf2);
                concurrentLinkedQueue.offer(packet6);
                map.put(this.tag, packet6);
                return;
            case 6:
                CommandPacket packet7 = new CommandPacket((byte) 90, this.commandId, (byte[]) null);
                concurrentLinkedQueue.offer(packet7);
                map.put(this.tag, packet7);
                return;
            case 7:
                CommandPacket packet8 = new CommandPacket((byte) 90, this.commandId, (byte[]) null);
                concurrentLinkedQueue.offer(packet8);
                map.put(this.tag, packet8);
                return;
            case 8:
                CommandPacket packet9 = new CommandPacket((byte) 90, this.commandId, (byte[]) null);
                concurrentLinkedQueue.offer(packet9);
                map.put(this.tag, packet9);
                return;
            default:
                CommandPacket packet10 = new CommandPacket((byte) 90, this.commandId, (byte[]) null);
                concurrentLinkedQueue.offer(packet10);
                map.put(this.tag, packet10);
                return;
        }
    }

    /**
     * Role switch and tws commit never report success through this check: both return false. When
     * timedOut is set, they first block in waitForDisconnect for timeoutMs (15000, matching the
     * log text) and then set their error code. Every other type defers to the base check.
     */
    @Override
    public final boolean isRespStatusSuccess() {
        String str = this.tag;
        LorvevelLogger lorvevelLogger = this.logger;
        switch (this.type) {
            case 8:
                if (this.timedOut) {
                    lorvevelLogger.d(str, "wait for Disconnected event with timeout 15 sec");
                    this.manager.waitForDisconnect(this.timeoutMs);
                    this.errorCode = FotaStatus2.RHO_FAIL;
                }
                return false;
            case 9:
                if (this.timedOut) {
                    lorvevelLogger.d(str, "wait for Disconnected event with timeout 15 sec");
                    this.manager.waitForDisconnect(this.timeoutMs);
                    this.errorCode = FotaStatus2.COMMIT_FAIL;
                }
                return false;
            default:
                return super.isRespStatusSuccess();
        }
    }
}
