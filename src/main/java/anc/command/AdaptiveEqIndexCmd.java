/*
 * Reads one adaptive EQ setting by module id and passes the reply's value to the listener manager.
 * The constructor turns the stage into a module id, name, expected event and owner. buildPacket
 * queues one request carrying that id, and onResp checks the reply and fires the matching
 * notification. Stage 1 reaches the partner through a packet wrapped by wrapCmd, while the other
 * stages address the agent directly. onResp is reached through the base onRxPacket, which then
 * derives respSuccess from the statusCode that onResp leaves behind.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import com.lorvevel.liblogger.LorvevelLogger;
import packet.CommandPacket;
import packet.PacketStatus;
import relay.ChainedPacket;
import role.DeviceRole2;
import util.ByteUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AdaptiveEqIndexCmd extends AncCommand {
    /**
     * Chooses the branch in the constructor, buildPacket and onResp. Stage 0 takes the
     * constructor's default (module 21, direct), while onResp handles it in its own case 0.
     */
    public final int stage;
    /**
     * Sent as the two request bytes and compared with the module id in reply bytes 6 and 7; a
     * reply for another module counts as a failure.
     */
    public final short moduleId;
    /**
     * Passed to the listener so the reported value is tied to the partner (relayed stage 1) or the
     * agent.
     */
    public final DeviceRole2 owner;

    public AdaptiveEqIndexCmd(final AncManager ancMgr, final int stage) {
        super(ancMgr);

        this.stage = stage;
        switch (stage) {
            case 1:
                this.moduleId = 21;
                this.name = "AdvancedStageGetAdaptiveEqIndexRelay";
                // Relayed replies come in as event 3329 with command type 93. onRxPacket strips
                // the outer 8 bytes and requires inner sub id 91 and inner id 2305 before calling
                // onResp.
                this.respEvent = 3329;
                this.commandType = 93;
                this.relayRespId = 2305;
                this.relaySubId = 91;
                this.isRelay = true;
                this.owner = DeviceRole2.PARTNER;
                break;
            case 2:
                this.moduleId = 25;
                this.name = "AdvancedStageGetAdaptiveEqOutOfEarDetectionStatus";
                this.respEvent = 2305;
                this.commandType = 91;
                this.owner = DeviceRole2.AGENT;
                break;
            case 3:
                this.moduleId = 26;
                this.name = "AdvancedStageGetAdaptiveEqSuspendUpdateStatus";
                this.respEvent = 2305;
                this.commandType = 91;
                this.owner = DeviceRole2.AGENT;
                break;
            // Stage 0 and any value outside 1 to 3 land here and read module 21 directly from the
            // agent.
            default:
                this.moduleId = 21;
                this.name = "AdvancedStageGetAdaptiveEqIndex";
                this.respEvent = 2305;
                this.commandType = 91;
                this.owner = DeviceRole2.AGENT;
                break;
        }
    }

    @Override
    public final void buildPacket() {
        final Map<String, CommandPacket> respMap = this.respMap;
        final ConcurrentLinkedQueue<CommandPacket> cmdQueue = this.cmdQueue;

        switch (stage) {
            case 1: {
                // The inner request uses relayRespId (2305) as its id, so the relayed reply has
                // the same form as a direct one; wrapCmd then adds the partner header.
                byte[] data = ByteUtils.shortToBytes(moduleId);
                CommandPacket cmd = new CommandPacket((byte) 90, relayRespId, data);
                ChainedPacket chainedPkt = wrapCmd(cmd);
                cmdQueue.offer(chainedPkt);
                // The packet is kept under this command's name so onResp can later set its status.
                respMap.put(name, chainedPkt);
            }
            break;
            case 2: {
                byte[] data = ByteUtils.shortToBytes(moduleId);
                CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
                cmdQueue.offer(cmd);
                respMap.put(name, cmd);
            }
            break;
            case 3: {
                byte[] data = ByteUtils.shortToBytes(moduleId);
                CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
                cmdQueue.offer(cmd);
                respMap.put(name, cmd);
            }
            break;
            default: {
                byte[] data = ByteUtils.shortToBytes(moduleId);
                CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
                cmdQueue.offer(cmd);
                respMap.put(name, cmd);
            }
            break;
        }
    }

    @Override
    public final void onResp(int eventId, byte[] payload, byte rspStatusCode, int type) {
        final LorvevelLogger logger = this.logger;
        final String name = this.name;
        // Every branch logs the reply, then requires event 2305, at least 10 bytes, status byte 8
        // equal to 0 and a matching module id before it reports byte 9. For relayed stage 1,
        // payload is the inner packet that starts after the outer 8 bytes.
        switch (stage) {
            case 1: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket respPkt = respMap.get(this.name);

                // Any failed check falls through to the lines below, which mark the packet NotSend
                // and set statusCode to -1, so onRxPacket then clears respSuccess. For example, a
                // 9-byte reply fails the length test before byte 9 is read.
                if(eventId == 2305 && payload.length >= 10 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if(moduleId == this.moduleId) {
                        byte index = payload[9];
                        respPkt.status = PacketStatus.Success;
                        respSuccess = true;
                        statusCode = 0;
                        listenerMgr.notifyAdaptiveEqIndex(owner, index);
                        // This break leaves the whole switch, which skips the failure assignments
                        // after the if.
                        break;
                    }
                }
                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }
            break;
            case 2: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);

                CommandPacket respPkt = respMap.get(this.name);
                if (eventId == 2305 && payload.length >= 10) {
                    if (payload[8] == 0) {
                        short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                        androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                        if (moduleId == this.moduleId) {
                            respPkt.status = PacketStatus.Success;
                            respSuccess = true;
                            statusCode = 0;
                            final byte outOfEarStatus = payload[9];
                            listenerMgr.notifyAdaptiveEqOutOfEar(owner, outOfEarStatus);
                            break;
                        }
                    }
                }

                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }
            break;
            // Serves stage 3 and any stage other than 0, 1 and 2. It reports byte 8, which the
            // check above has already fixed at 0, along with the status in byte 9.
            default: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);

                CommandPacket respPkt = respMap.get(this.name);
                if (eventId == 2305 && payload.length >= 10) {
                    if (payload[8] == 0) {
                        short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                        androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                        if (moduleId == this.moduleId) {
                            respPkt.status = PacketStatus.Success;
                            respSuccess = true;
                            statusCode = 0;
                            final byte status = payload[9];
                            listenerMgr.notifyAdaptiveEqSuspendUpdateStatus(payload[8], status);
                            break;
                        }
                    }
                }

                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }
            break;
            // Stage 0 is matched here even though it is listed after default. It reports byte 9 as
            // the index, with the agent as owner.
            case 0: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket respPkt = respMap.get(this.name);
                if(eventId == 2305 && payload.length >= 10 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if(moduleId == this.moduleId) {
                        respPkt.status = PacketStatus.Success;
                        respSuccess = true;
                        statusCode = 0;
                        listenerMgr.notifyAdaptiveEqIndex(owner, payload[9]);
                        break;
                    }
                }
                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }
            break;
        }
    }
}
