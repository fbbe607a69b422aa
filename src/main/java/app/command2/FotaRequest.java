/*
 * Sends and answers FOTA commands whose kind is chosen by the integer variant set at construction.
 * Variants 0, 1, 2 and 3 send command ids 7176, 7177, 7175 and 7172, each with the payload
 * prefixed by its one-byte length. Variants 4 to 7 send the same inner packets, converted by
 * toRelayPacket under outer id 3329. On a reply, the version variants (1, 2, 5, 6) cut out a
 * length-prefixed value for parseVersionInfo. The query variants (3 and 7) parse ResponseItems for
 * handleQueriedStates, which records agent or partner state on the shared FotaManager and, in
 * agent mode, picks the next dual FOTA action.
 */
package app.command2;

import app.fota3.FotaListener;
import app.fota3.FotaManager;
import app.fota3.FotaManager2;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.relay.command.ResponseItem;
import app.command.BaseCommand;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import util.ByteUtils;
import app.fota3.model.DualFotaAction;
import role.DeviceRole2;
import androidx.activity.h_2;
import com.lorvevel.liblogger.LorvevelLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;

public final class FotaRequest extends BaseCommand {
    /**
     * Drives every switch in this class; values other than 1 to 7 behave like variant 0.
     */
    public final int variant;
    /**
     * Every constructor case assigns it, and run() reads its length in every variant, so it must
     * not be null.
     */
    public final byte[] payload;

    @Override
    public final void run(){
        switch (variant){
            case 0:
            {
                // payload is sent with a one-byte length prefix
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // write(int) keeps only the low 8 bits, so the prefix is exact only for payloads
                // of up to 255 bytes. For example, a 3-byte payload {a, b, c} is sent as {3, a, b,
                // c}.
                buf.write(payload.length);
                // write(byte[]) is inherited from OutputStream, which declares IOException, so the
                // call needs this catch even though an in-memory stream does not fail here.
                try {
                    buf.write(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] content = buf.toByteArray();
                // The packet is created with null data and filled in through setData.
                CommandPacket packet = new CommandPacket((byte) 90, 7176, null);
                packet.setData(content);
                enqueueRequest(packet);
                return;
            }
            case 1:
            {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                try {
                    buf.write(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] content = buf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7177, null);
                packet.setData(content);
                enqueueRequest(packet);
                return;
            }
            case 2:
            {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                try {
                    buf.write(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] content = buf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7175, null);
                packet.setData(content);
                enqueueRequest(packet);
                return;
            }
            case 3:
            {
                try {
                    // If building the query fails, the exception is printed and nothing is queued
                    // for this stage.
                    CommandPacket packet = buildQueryPacket();
                    enqueueRequest(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                return;
            }
            case 4:
            {
                ByteArrayOutputStream innerBuf = new ByteArrayOutputStream();
                innerBuf.write(payload.length);
                try {
                    innerBuf.write(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] inner = innerBuf.toByteArray();
                // Variants 4 to 6 build the same inner packets as variants 0 to 2. enqueueRequest
                // performs the relay conversion.
                CommandPacket packet = new CommandPacket((byte) 90, 7176, null);
                packet.setData(inner);
                enqueueRequest(packet);
                return;
            }
            case 5:
            {
                ByteArrayOutputStream innerBuf = new ByteArrayOutputStream();
                innerBuf.write(payload.length);
                try {
                    innerBuf.write(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] inner = innerBuf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7177, null);
                packet.setData(inner);
                enqueueRequest(packet);
                return;
            }
            case 6:
            {
                ByteArrayOutputStream innerBuf = new ByteArrayOutputStream();
                innerBuf.write(payload.length);
                try {
                    innerBuf.write(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] inner = innerBuf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7175, null);
                packet.setData(inner);
                enqueueRequest(packet);
                return;
            }
            case 7:
            {
                try {
                    CommandPacket innerPacket = buildQueryPacket();
                    enqueueRequest(innerPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                return;
            }
            default:
            {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                try {
                    buf.write(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] content = buf.toByteArray();
                CommandPacket fotaStartPacket = new CommandPacket((byte) 90, 7176, null);
                fotaStartPacket.setData(content);
                enqueueRequest(fotaStartPacket);
                return;
            }
        }
    }

    /**
     * Each relay variant puts the matching direct variant's id in relayRaceId and uses 3329 as the
     * outer raceId. For example, variant 5 is outer 3329 carrying 7177.
     */
    public FotaRequest(int variant, FotaManager fotaMgr, byte[] payload) {
        super(fotaMgr);
        this.variant = variant;
        switch (variant) {
            case 1:
                this.payload = payload;
                raceId = 7177;
                raceType = 93;
                stageName = "00_GetFwInfo";
                break;
            case 2:
                this.payload = payload;
                raceId = 7175;
                raceType = 93;
                stageName = "00_GetVersion";
                break;
            case 3:
                raceId = 7172;
                raceType = 93;
                this.payload = payload;
                stageName = "00_QueryState";
                break;
            case 4:
                this.payload = payload;
                raceId = 3329;
                raceType = 93;
                stageName = "00_FotaStartRelay";
                relayRaceId = 7176;
                relayRaceType = 93;
                isRelay = true;
                break;
            case 5:
                this.payload = payload;
                raceId = 3329;
                raceType = 93;
                stageName = "00_GetFwInfoRelay";
                relayRaceId = 7177;
                relayRaceType = 93;
                isRelay = true;
                break;
            case 6:
                this.payload = payload;
                raceId = 3329;
                raceType = 93;
                stageName = "00_GetVersionRelay";
                relayRaceId = 7175;
                relayRaceType = 93;
                isRelay = true;
                break;
            case 7:
                raceId = 3329;
                raceType = 93; 
                this.payload = payload;
                stageName = "00_QueryStateRelay";
                relayRaceId = 7172;
                relayRaceType = 93;
                isRelay = true;
                break;
            default:
                raceId = 7176;
                raceType = 93;
                this.payload = payload;
                stageName = "00_FotaStart";
                break;
        }
    }

    /**
     * Variants 0, 4 and any unlisted value are answered by BaseCommand.handleResponse.
     */
    @Override
    public final PacketStatus handleResponse(int offType, byte[] packet, final byte status, int chksum) {
        switch (variant) {
            case 1:
            {
                h_2.y("resp status: ", status, logger, stageName);
                // The value's length sits at index 9 and its bytes start at index 10. For example,
                // a 15-byte reply with packet[9] = 5 passes the check (5 <= 5) and copies bytes 10
                // to 14, while packet[9] = 6 skips parsing. Either way, the status byte alone
                // decides the returned status.
                if (packet.length > 9) {
                    byte v = packet[7];
                    int len = packet[9] & 0xFF;
                    if (len <= packet.length - 10) {
                        byte[] value = new byte[len];
                        System.arraycopy(packet, 10, value, 0, len);
                        parseVersionInfo(value);
                    }
                }
                return toPacketStatus(status);
            }
            case 2:
                h_2.y("resp status: ", status, logger, stageName);
                if (packet.length > 9) {
                    byte v2 = packet[7];
                    // Variant 2 parses only when byte 7 equals 1.
                    if (v2 == 0x1){
                        byte v3 = packet[8];
                        int len = packet[9] & 0xFF;
                        if (len <= packet.length - 10) {
                            byte[] value = new byte[len];
                            System.arraycopy(packet, 10, value, 0, len);
                            parseVersionInfo(value);
                        }
                    }
                }
                return toPacketStatus(status);
            case 3: 
            {
                h_2.y("resp status: ", status, logger, stageName);
                // This is the packet enqueueRequest stored under the same stageName, so the status
                // set below is the one the queued packet carries.
                CommandPacket pc = (CommandPacket) cmdMap.get(stageName);
                PacketStatus pst;
                // Any of these three status values counts as success and the reply is parsed. Any
                // other value marks the stage as Error without parsing.
                if (status == 0 || status == -48 || status == -47){
                    ResponseItem[] resArray = ResponseItem.parse(packet);
                    handleQueriedStates(resArray);
                    logger.d(stageName, "setPacketStatusEnum Success");
                    pst = PacketStatus.Success;
                } else {
                    logger.d(stageName, "setPacketStatusEnum Error");
                    pst = PacketStatus.Error;
                }
                pc.status = pst;
                return pc.status;
            }
            case 5:
            {
                h_2.y("resp status: ", status, logger, stageName);
                if (packet.length > 9) {
                    byte v4 = packet[7];
                    int len2 = packet[9] & 0xFF;
                    if (len2 <= packet.length - 10) {
                        byte[] value2 = new byte[len2];
                        System.arraycopy(packet, 10, value2, 0, len2);
                        parseVersionInfo(value2);
                    }
                }
                return toPacketStatus(status);
            }
            case 6:
                h_2.y("resp status: ", status, logger, stageName);
                if (packet.length > 9) {
                    byte v5 = packet[7];
                    // Like variant 2, this requires byte 7 to equal 1 before parsing.
                    if (v5 == 0x1){
                        byte v6 = packet[8];
                        int len2 = packet[9] & 0xFF;
                        if (len2 <= packet.length - 10) {
                            byte[] value2 = new byte[len2];
                            System.arraycopy(packet, 10, value2, 0, len2);
                            parseVersionInfo(value2);
                        }
                    }
                }
                return toPacketStatus(status);
            case 7:
            {
                h_2.y("resp status: ", status, logger, stageName);
                CommandPacket pc = (CommandPacket) cmdMap.get(stageName);
                PacketStatus pst;
                if (status == 0 || status == -48 || status == -47){
                    // Variant 7 reaches the default branch of handleQueriedStates, so this reply
                    // is treated as the partner's state.
                    ResponseItem[] resArray = ResponseItem.parse(packet);
                    handleQueriedStates(resArray);
                    logger.d(stageName, "setPacketStatusEnum Success");
                    pst = PacketStatus.Success;
                } else {
                    logger.d(stageName, "setPacketStatusEnum Error");
                    pst = PacketStatus.Error;
                }
                pc.status = pst;
                return pc.status;
            }
            default:
                return super.handleResponse(offType, packet, status, chksum);
        }
    }

    /**
     * Both branches build the same packet: command 7172 carrying the length-prefixed payload. A
     * write failure propagates to run(), which then queues nothing.
     */
    public final CommandPacket buildQueryPacket() throws IOException {
        switch (variant) {
            case 3: {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                buf.write(payload);
                byte[] content = buf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7172, null);
                packet.setData(content);
                return packet;
            }
            default: {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(payload.length);
                buf.write(payload);
                byte[] content = buf.toByteArray();
                CommandPacket packet = new CommandPacket((byte) 90, 7172, null);
                packet.setData(content);
                return packet;
            }
        }
    }


    /**
     * Variant 3 records the agent's state and every other variant records the partner's. Only
     * items of type -1 are used, and each such item is handled in turn, so a later one overwrites
     * an earlier one.
     */
    public final void handleQueriedStates(ResponseItem[] itemArray) {
        switch (variant) {
            case 3: 
            {
                for (final ResponseItem item : itemArray) {
                    if (item.type == -1) {
                        final byte[] value = item.data;
                        // value must hold at least two bytes, because both the text and the
                        // numeric state read from its start.
                        manager.fotaBuildName = ByteUtils.stateToString(value);
                        String msg = "RACE_FOTA_QUERY_STATE Agent state: " + manager.fotaBuildName;
                        manager.logger.d("Airoha1562FotaMgr", msg);
                        // little endian agent state
                        int agentState = ((value[0] & 0xFF) | (value[1] & 0xFF) << 8);
                        manager.retryCount = (int) agentState;
                        // Outside agent mode the agent state is reported at once. In agent mode
                        // reporting waits until the partner state arrives in the default branch.
                        if (!(manager.isAgentMode)) {
                            manager.notifyFotaInfo(manager.fotaBuildName, manager.agentVersion);
                            manager.onProgress(manager.retryCount);
                        }
                    }
                }
                return;
            }
            default: 
            {
                for (final ResponseItem item : itemArray) {
                    if (item.type == -1) {
                        final byte[] value = item.data;
                        // The partner state goes into maxRetries and is compared against the same
                        // constants as agentState below.
                        manager.maxRetries = ByteUtils.toU16(value[1], value[0]);
                        manager.fotaProjectName = ByteUtils.stateToString(value); 
                        String msg = "RACE_FOTA_QUERY_STATE Partner state: " + manager.fotaProjectName;
                        manager.logger.d("Airoha1562FotaMgr", msg);
                        // In agent mode both states and both versions are copied into fotaResult
                        // and pushed to every non-null listener before the next dual action is
                        // chosen.
                        if (manager.isAgentMode) {
                            manager.logger.d("Airoha1562FotaMgr", "notifyDualFotaInfo");
                            manager.fotaResult.agentState = manager.fotaBuildName;
                            manager.fotaResult.partnerState = manager.fotaProjectName;
                            manager.fotaResult.agentVersion = manager.agentVersion;
                            manager.fotaResult.partnerVersion = manager.partnerVersion;
                            manager.fotaResult.audioChannel = manager.fotaInfoType;
                            String fwInfoText = manager.fotaInfo.fwInfoText;
                            for (FotaListener sb : (Collection<FotaListener>) manager.callbackRegistry.listeners.values()) {
                                if (sb != null) {
                                    sb.onCommand(manager.fotaResult);
                                }
                            }
                            // This cast requires the manager to be a FotaManager2 whenever agent
                            // mode is on.
                            FotaManager2 mgrEx = (FotaManager2) manager;
                            LorvevelLogger exLogger = mgrEx.logger;
                            exLogger.d("AirohaFotaMgrEx1562",
                                    MessageUtils.logAndNewBuilder(exLogger, "AirohaFotaMgrEx1562", "handleTwsQueriedStates()", "mAgentFotaState= ")
                                    .append(mgrEx.retryCount).toString());
                            exLogger.d("AirohaFotaMgrEx1562", "mPartnerFotaState= " + mgrEx.maxRetries);
                            exLogger.d("AirohaFotaMgrEx1562", "mActingDualAction= " + mgrEx.dualAction);
                            int agentState = mgrEx.retryCount;
                            DualFotaAction action;
                            // pick the next dual FOTA action from the agent and partner states
                            resolveAction: {
                                // A state pair of both 257 takes the file-system branch.
                                // Otherwise, both 65535 with no FOTA running and an UNKNOWN action
                                // skips this item, and both 65535 after Reset gives FotaComplete.
                                // Both 785 or both 802 act only when dualFotaFlag is set, and any
                                // other pair gives StartFota.
                                if (agentState != 257 || mgrEx.maxRetries != 257) {
                                    if (agentState == 65535 && mgrEx.maxRetries == 65535) {
                                        if (!FotaManager.fotaRunning && DualFotaAction.UNKNOWN == mgrEx.dualAction) {
                                            // Here, continue moves to the next item, so
                                            // notifyDualAction at the end is not called.
                                            continue;
                                        }
                                        if (DualFotaAction.Reset == mgrEx.dualAction) {
                                            action = DualFotaAction.FotaComplete;
                                            break resolveAction;
                                        }
                                    }
                                    ListenerManager progress = mgrEx.notifier;
                                    if (agentState == 785 && mgrEx.maxRetries == 785) {
                                        // With the flag clear, partner progress is reported
                                        // instead of choosing an action. It is 50 when the file
                                        // system still needs updating, otherwise 100.
                                        if (!FotaManager.dualFotaFlag) {
                                            if (mgrEx.isNeedToUpdateFileSystem) {
                                                progress.notifyProgress(50, DeviceRole2.PARTNER);
                                            } else {
                                                progress.notifyProgress(100, DeviceRole2.PARTNER);
                                            }
                                            progress.notifyTransferCompleted();
                                            continue;
                                        }
                                        // The flag is consumed so that a repeated 785/785 reply
                                        // reports progress instead of restarting.
                                        FotaManager.dualFotaFlag = false;
                                        action = DualFotaAction.StartFota;
                                    } else if (agentState != 802 || mgrEx.maxRetries != 802) {
                                        action = DualFotaAction.StartFota;
                                    } else {
                                        if (!FotaManager.dualFotaFlag) {
                                            progress.notifyProgress(100, DeviceRole2.PARTNER);
                                            progress.notifyTransferCompleted();
                                            continue;
                                        }
                                        FotaManager.dualFotaFlag = false;
                                        action = DualFotaAction.RestoreNewFileSystem;
                                    }
                                } else {
                                    // When no file-system update is needed, the next action is
                                    // announced directly and continue skips the final
                                    // notifyDualAction. If a file system is pending,
                                    // AudioChannelRequest variant 6 and then variant 1 are queued
                                    // first, in that order.
                                    if (!mgrEx.isNeedToUpdateFileSystem) {
                                        DualFotaAction nextAction;
                                        if (mgrEx.isFileSystemPending) {
                                            mgrEx.commandQueue.offer(new AudioChannelRequest(mgrEx, 6));
                                            mgrEx.commandQueue.offer(new AudioChannelRequest(mgrEx, 1));
                                            nextAction = DualFotaAction.FotaComplete;
                                        } else {
                                            nextAction = DualFotaAction.StartFota;
                                        }
                                        mgrEx.notifyDualAction(nextAction);
                                        continue;
                                    }
                                    // With no FOTA running and no action chosen yet, the action is
                                    // set to StartFota without notifying anyone.
                                    if (!FotaManager.fotaRunning && DualFotaAction.UNKNOWN == mgrEx.dualAction) {
                                        mgrEx.dualAction = DualFotaAction.StartFota;
                                        continue;
                                    }
                                    DualFotaAction restoreAction = DualFotaAction.RestoreNewFileSystem;
                                    // This clears the flag raised when AudioChannelRequest
                                    // variants 2 and 7 run.
                                    if (BaseCommand.resetPending) {
                                        BaseCommand.resetPending = false;
                                    }
                                    // Listeners receive RestoreNewFileSystem through onEvent here
                                    // and then again through notifyDualAction below.
                                    for (FotaListener listener : (Collection<FotaListener>) mgrEx.callbackRegistry.listeners.values()) {
                                        if (listener != null) {
                                            listener.onEvent(restoreAction);
                                        }
                                    }
                                    action = DualFotaAction.RestoreNewFileSystem;
                                }
                            }
                            mgrEx.notifyDualAction(action);
                        } else {
                            manager.notifyFotaInfo(manager.fotaProjectName, manager.partnerVersion);
                            manager.onProgress(manager.maxRetries);
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Each byte field becomes text by turning it into hex, removing the spaces and converting the
     * hex back to characters. Only variants 1, 2, 5 and 6 call this, and variant 6 reaches the
     * default branch.
     */
    public final void parseVersionInfo(final byte[] data) { 
        switch (variant) {
            case 1: 
            {
                // A record of at least 49 bytes is split at offsets 0, 6, 9 and 29 into fields of
                // 6, 3, 20 and 20 bytes. For example, bytes 9 to 28 form the first 20-byte text,
                // which is the only part stored, in fotaInfo.fwInfoText. Shorter data leaves the
                // manager unchanged.
                if (data.length >= 49) {
                    final byte[] newvalue = new byte[6];
                    final byte[] newvalue2 = new byte[3];
                    final byte[] newvalue3 = new byte[20];
                    final byte[] newvalue4 = new byte[20];
                    System.arraycopy(data, 0, newvalue, 0, 6);
                    System.arraycopy(data, 6, newvalue2, 0, 3);
                    System.arraycopy(data, 9, newvalue3, 0, 20);
                    System.arraycopy(data, 29, newvalue4, 0, 20);
                    final String mStr3 = ByteUtils.toHexString("", newvalue3);
                    String agentVersion = ByteUtils.hexToAscii(mStr3.replace(" ", ""));
                    manager.fotaInfo.fwInfoText = agentVersion;
                    final String mStr4 = ByteUtils.toHexString("", newvalue4);
                    String partnerVersion = ByteUtils.hexToAscii(mStr4.replace(" ", ""));
                } else {
                    final String mStr3 = ByteUtils.toHexString("", data);
                    String agentVersion = ByteUtils.hexToAscii(mStr3.replace(" ", ""));
                }
                return;
            }
            case 2: 
            {
                // Variant 2 stores the whole value as agentVersion.
                manager.agentVersion = ByteUtils.hexToAscii(ByteUtils.toHexString("", data).replace(" ", ""));
                return;
            }
            case 5: 
            {
                // Same split as variant 1, but variant 5 writes nothing to the manager for either
                // length.
                if (data.length >= 49) {
                    final byte[] newvalue = new byte[6];
                    final byte[] newvalue2 = new byte[3];
                    final byte[] newvalue3 = new byte[20];
                    final byte[] newvalue4 = new byte[20];
                    System.arraycopy(data, 0, newvalue, 0, 6);
                    System.arraycopy(data, 6, newvalue2, 0, 3);
                    System.arraycopy(data, 9, newvalue3, 0, 20);
                    System.arraycopy(data, 29, newvalue4, 0, 20);
                    final String mStr3 = ByteUtils.toHexString("", newvalue3);
                    String agentVersion = ByteUtils.hexToAscii(mStr3.replace(" ", ""));
                    final String mStr4 = ByteUtils.toHexString("", newvalue4);
                    String partnerVersion = ByteUtils.hexToAscii(mStr4.replace(" ", ""));
                } else {
                    final String mStr3 = ByteUtils.toHexString("", data);
                    String agentVersion = ByteUtils.hexToAscii(mStr3.replace(" ", ""));
                }
                return;
            }
            default:
            {
                // Variant 6 stores the whole value as partnerVersion.
                manager.partnerVersion = ByteUtils.hexToAscii(ByteUtils.toHexString("", data).replace(" ", ""));
                return;
            }
        }
    }

    /**
     * Variants 0 to 3 queue the packet as built. Every other variant queues the result of
     * toRelayPacket instead. Each variant stores the queued packet in cmdMap under stageName,
     * which the variant 3 and 7 response paths read back.
     */
    public final void enqueueRequest(final CommandPacket packet) {
        switch (variant) {
            case 0: 
            {
                cmdQueue.offer(packet);
                cmdMap.put(stageName, packet);
                return;
            }
            case 1: 
            {
                cmdQueue.offer(packet);
                cmdMap.put(stageName, packet);
                return;
            }
            case 2: 
            {
                cmdQueue.offer(packet);
                cmdMap.put(stageName, packet);
                return;
            }
            case 3: 
            {
                cmdQueue.offer(packet);
                cmdMap.put(stageName, packet);
                return;
            }
            case 4: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                cmdMap.put(stageName, pc);
                return;
            }
            case 5: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                cmdMap.put(stageName, pc);
                return;
            }
            case 6: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                cmdMap.put(stageName, pc);
                return;
            }
            default: 
            {
                ChainedPacket pc = toRelayPacket(packet);
                cmdQueue.offer(pc);
                cmdMap.put(stageName, pc);
                return;
            }
        }
    }

}
