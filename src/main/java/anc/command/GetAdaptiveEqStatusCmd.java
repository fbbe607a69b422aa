/*
 * Reads one of several adaptive EQ or ANC status values by module id and forwards it to listeners.
 * The constructor maps the stage to a module id and name, buildPacket queues one direct request
 * carrying that id, and onResp checks the 2305 reply and notifies. Stages 0 and 2 loop over the
 * listener map themselves, while stage 1 and the default branch go through ListenerManager
 * methods.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.ProtocolListener;
import com.lorvevel.liblogger.LorvevelLogger;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GetAdaptiveEqStatusCmd extends AncCommand {
    public final int stage;
    /**
     * Sent as the request body and compared with the module id in reply bytes 6 and 7.
     */
    public final short moduleId;

    public GetAdaptiveEqStatusCmd(final AncManager ancMgr, final int stage) {
        super(ancMgr);

        this.stage = stage;
        switch (stage) {
            case 1:
                this.moduleId = 23;
                this.name = "AdvancedStageGetAdaptiveEqDetectionStatus";
                this.respEvent = 2305;
                this.commandType = 91;
                break;
            case 2:
                this.moduleId = 22;
                this.name = "AdvancedStageGetAdaptiveEqStatus";
                this.respEvent = 2305;
                this.commandType = 91;
                break;
            // Stage 3 sets no name, so the command keeps its class's simple name as its respMap
            // key.
            case 3:
                this.moduleId = 5;
                this.respEvent = 2305;
                this.commandType = 91;
                break;
            // Stage 0 and any stage outside 1 to 3 get module 24.
            default:
                this.moduleId = 24;
                this.name = "AdvancedStageGetAdaptiveEqDetectionRuntimeStatus";
                this.respEvent = 2305;
                this.commandType = 91;
                break;
        }
    }

    @Override
    public final void buildPacket() {
        final Map<String, CommandPacket> respMap = this.respMap;
        final ConcurrentLinkedQueue<CommandPacket> cmdQueue = this.cmdQueue;

        switch (stage) {
            // Stage 0 sends the module 24 set by the constructor's default.
            case 0: {
                byte[] data = ByteUtils.shortToBytes(moduleId);
                CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
                cmdQueue.offer(cmd);
                respMap.put(name, cmd);
            }
            break;
            case 1: {
                byte[] data = ByteUtils.shortToBytes(moduleId);
                CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
                cmdQueue.offer(cmd);
                respMap.put(name, cmd);
            }
            break;
            case 2: {
                byte[] data = ByteUtils.shortToBytes(moduleId);
                CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
                cmdQueue.offer(cmd);
                respMap.put(name, cmd);
            }
            break;
            // Stage 3 and any stage not listed send module 5 regardless of moduleId, which matches
            // the literal 5 that onResp's default branch compares against.
            default: {
                byte[] data = ByteUtils.shortToBytes((short) 5);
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
        // Branches 0 to 2 need event respEvent, at least 10 bytes, byte 8 equal to 0 and a
        // matching module id; byte 9 is the reported value.
        switch (stage) {
            case 0: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket respPkt = respMap.get(this.name);

                if(eventId == respEvent && payload.length >= 10 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if(moduleId == this.moduleId) {
                        byte configValue = payload[9];
                        respPkt.status = PacketStatus.Success;
                        respSuccess = true;
                        statusCode = 0;
                        byte status = payload[8];
                        listenerMgr.logger.d("LorvevelAncListenerMgr", "notifyAdaptiveEqDetectionRuntimeStatus");
                        // Each non-null listener is called directly; status is byte 8, already
                        // known to be 0 at this point.
                        for (ProtocolListener listener : (Collection<ProtocolListener>) listenerMgr.listeners.values()) {
                            if (listener != null) {
                                listener.onAdaptiveEqDetectionRuntimeStatus(status, configValue);
                            }
                        }
                        // This break leaves the switch, which skips the failure marking that
                        // follows.
                        break;
                    }
                }
                // On any failed check, statusCode -1 makes onRxPacket clear respSuccess
                // afterwards.
                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }

            break;
            case 1: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket respPkt = respMap.get(this.name);

                if(eventId == respEvent && payload.length >= 10 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if(moduleId == this.moduleId) {
                        byte configValue = payload[9];
                        respPkt.status = PacketStatus.Success;
                        respSuccess = true;
                        statusCode = 0;
                        listenerMgr.notifyAdaptiveEqDetectionStatus(payload[8], configValue);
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

                if(eventId == respEvent && payload.length >= 10 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if(moduleId == this.moduleId) {
                        byte configValue = payload[9];
                        respPkt.status = PacketStatus.Success;
                        respSuccess = true;
                        statusCode = 0;
                        byte status = payload[8];
                        listenerMgr.logger.d("LorvevelAncListenerMgr", "notifyAdaptiveEqStatus");
                        for (ProtocolListener listener : (Collection<ProtocolListener>) listenerMgr.listeners.values()) {
                            if (listener != null) {
                                listener.notifyAdaptiveEqStatus(status, configValue);
                            }
                        }
                        break;
                    }
                }
                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }

            break;
            // Unlike the other branches, a reply that fails a check here leaves the packet status
            // and statusCode as onRxPacket set them.
            default: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);

                if (eventId == respEvent && payload.length >= 10 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if (moduleId == 5) {
                        CommandPacket respPkt = respMap.get(this.name);
                        // A nonzero rspStatusCode marks the packet NotSend but leaves respSuccess
                        // and statusCode to onRxPacket, and the ANC status is still reported
                        // below.
                        if (rspStatusCode == 0) {
                            respPkt.status = PacketStatus.Success;
                            respSuccess = true;
                            statusCode = 0;
                        } else {
                            respPkt.status = PacketStatus.NotSend;
                        }

                        final byte ancAction = payload[9];
                        // When bytes 10 and 11 are present, they form the parameter sent with the
                        // action in byte 9; a 10- or 11-byte reply reports 100 instead.
                        if (payload.length >= 12) {
                            short para = ByteUtils.bytesToShort(payload[11], payload[10]);
                            listenerMgr.notifyAncStatus(ancAction, para);
                        } else {
                            listenerMgr.notifyAncStatus(ancAction, (short) 100);
                        }
                    }
                }
            }
            break;
        }
    }
}
