/*
 * Sends a two-byte id/value pair and, when the reply echoes the id, reports a detection status.
 * Callers set id, value and respEvent before buildPacket, since respEvent starts at 0 and
 * onRxPacket dispatches only on a matching event.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.MessageUtils;
import packet.CommandPacket;
import packet.PacketStatus;

public final class AdaptiveEqPairCmd extends AncCommand {
    public byte id;
    public byte value;
    public AdaptiveEqPairCmd(final AncManager ancMgr) {
        super(ancMgr);
    }

    @Override
    public final void buildPacket() {
        byte[] data = new byte[]{id, value};
        CommandPacket cmd = new CommandPacket((byte) 90, respEvent, data);
        cmdQueue.offer(cmd);
        respMap.put(name, cmd);
    }

    @Override
    public final void onResp(int eventId, byte[] payload, byte rspStatusCode, int type) {
        MessageUtils.appendHexAndLog("", payload, new StringBuilder("resp packet: "), logger, name);
        CommandPacket respPkt = respMap.get(this.name);

        // Success needs at least 8 bytes, with byte 7 equal to id. The listener gets reply byte 6
        // and the value that was sent, not a value read from the reply.
        if(eventId == respEvent && payload.length >= 8 && payload[7] == id) {
            respPkt.status = PacketStatus.Success;
            respSuccess = true;
            statusCode = 0;
            listenerMgr.notifyAdaptiveEqDetectionStatus(payload[6], value);
        } else {
            respSuccess = false;
            statusCode = -1;
            respPkt.status = PacketStatus.NotSend;
        }
    }
}
