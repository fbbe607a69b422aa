/*
 * Turns out-of-ear detection for module 25 on or off and, once the device confirms, tells
 * listeners the new setting together with the owning side. Stage 1 targets the partner: wrapCmd
 * wraps its packet, and the reply arrives as a relayed 3329 event whose inner id is 2304.
 * buildPacket and onResp branch only on stage 0 versus every other stage.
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

public final class SetOutOfEarDetectionCmd extends AncCommand {
    public final int stage;
    public final short moduleId;

    /**
     * Stored as 1 or 0 and sent as the third request byte. The notification reports this value,
     * not one read from the reply.
     */
    public final int enabled;
    public final DeviceRole2 owner;

    public SetOutOfEarDetectionCmd(final int stage, final AncManager ancMgr, final boolean enabled) {
        super(ancMgr);

        this.stage = stage;
        switch (stage) {
            case 1:
                this.moduleId = 25;
                this.name = "AdvancedStageSetAdaptiveEqOutOfEarDetectionStatusRelay";
                this.respEvent = 3329;
                this.commandType = 93;
                // onRxPacket accepts only inner replies with sub id 91 and id 2304, and it passes
                // 2304 on as eventId so onResp's check matches.
                this.relayRespId = 2304;
                this.relaySubId = 91;
                this.isRelay = true;
                this.owner = DeviceRole2.PARTNER;
                this.enabled = enabled ? 1 : 0;
                break;
            default:
                this.moduleId = 25;
                this.name = "AdvancedStageSetAdaptiveEqOutOfEarDetectionStatus";
                this.respEvent = 2304;
                this.commandType = 91;
                this.owner = DeviceRole2.AGENT;
                this.enabled = enabled ? 1 : 0;
                break;
        }
    }

    @Override
    public final void buildPacket() {
        final Map<String, CommandPacket> respMap = this.respMap;
        final ConcurrentLinkedQueue<CommandPacket> cmdQueue = this.cmdQueue;

        switch (stage) {
            // Stage 0 takes the constructor's default: a direct request under event 2304, with the
            // agent as owner.
            case 0: {
                byte[] payload = ByteUtils.shortToBytes(moduleId);
                byte[] data = new byte[] {payload[0], payload[1], (byte)enabled};
                CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
                cmdQueue.offer(cmd);
                respMap.put(name, cmd);
            }
            break;
            // Every stage other than 0 wraps the request. The inner id is fixed at 2304 instead of
            // respEvent, which for stage 1 is 3329.
            default: {
                byte[] payload = ByteUtils.shortToBytes(moduleId);
                byte[] data = new byte[] {payload[0], payload[1], (byte)enabled};

                CommandPacket cmd = new CommandPacket((byte) 90, 2304, data);
                ChainedPacket chainedPkt = wrapCmd(cmd);
                cmdQueue.offer(chainedPkt);
                respMap.put(name, chainedPkt);
            }
        }
    }

    @Override
    public final void onResp(int eventId, byte[] payload, byte rspStatusCode, int type) {
        final LorvevelLogger logger = this.logger;
        final String name = this.name;
        // Both branches check the same things: event 2304, at least 9 bytes, status byte 8 equal
        // to 0, and module id 25 in bytes 6 and 7. No byte past 8 is read.
        switch (stage) {
            case 0: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket respPkt = respMap.get(this.name);

                if(eventId == 2304 && payload.length >= 9 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if(moduleId == this.moduleId) {
                        respPkt.status = PacketStatus.Success;
                        respSuccess = true;
                        statusCode = 0;
                        listenerMgr.notifyAdaptiveEqOutOfEar(owner, (byte)enabled);
                        // This break leaves the switch, which skips the failure marking below.
                        break;
                    }
                }
                // Setting statusCode to -1 makes onRxPacket set respSuccess false once onResp
                // returns.
                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }
            break;
            default: {
                MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
                CommandPacket respPkt = respMap.get(this.name);

                if(eventId == 2304 && payload.length >= 9 && payload[8] == 0) {
                    short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
                    androidx.activity.h_2.y("module id = ", moduleId, logger, name);
                    if(moduleId == this.moduleId) {
                        respPkt.status = PacketStatus.Success;
                        respSuccess = true;
                        statusCode = 0;
                        listenerMgr.notifyAdaptiveEqOutOfEar(owner, (byte)enabled);
                        break;
                    }
                }
                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            }
        }
    }
}
