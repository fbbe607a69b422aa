/*
 * Sends a one-byte value for a module id and, on a matching reply, reports that value as the
 * suspend-update status. Callers fill moduleId and value first. onRxPacket calls onResp only when
 * the event equals respEvent, and onResp accepts only event 2304, so respEvent must be 2304 for
 * success to be reachable.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import com.lorvevel.liblogger.LorvevelLogger;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

public final class AdaptiveEqQueryCmd extends AncCommand {
    public int value;
    public short moduleId;
    public AdaptiveEqQueryCmd(final AncManager ancMgr) {
        super(ancMgr);
    }

    @Override
    public final void buildPacket() {
        byte[] header = ByteUtils.shortToBytes(moduleId);
        // The request body is the two module id bytes followed by the low 8 bits of value; for
        // example, value 257 is sent as 1.
        byte[] data = new byte[]{header[0], header[1], (byte)value};
        CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
        cmdQueue.offer(cmd);
        respMap.put(name, cmd);
    }

    @Override
    public final void onResp(int eventId, byte[] payload, byte rspStatusCode, int type) {
        final LorvevelLogger logger = this.logger;
        MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
        CommandPacket respPkt = respMap.get(this.name);

        if(eventId == 2304 && payload.length >= 9 && payload[8] == 0) {
            short moduleId = ByteUtils.bytesToShort(payload[7], payload[6]);
            androidx.activity.h_2.y("module id = ", moduleId, logger, name);
            if(moduleId != this.moduleId) {
                respSuccess = false;
                statusCode = -1;
                respPkt.status = PacketStatus.NotSend;
            } else {
                respPkt.status = PacketStatus.Success;
                respSuccess = true;
                statusCode = 0;
                // Reports byte 8, already known to be 0 here, together with the sent value rather
                // than one taken from the reply.
                listenerMgr.notifyAdaptiveEqSuspendUpdateStatus(payload[8], (byte) value);
            }
        } else {
            respSuccess = false;
            statusCode = -1;
            respPkt.status = PacketStatus.NotSend;
        }
    }
}
