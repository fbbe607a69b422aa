/*
 * Sends a fixed three-byte request under event 3590 and marks its packet Success or NotSend from
 * the reply status. For this event onRxPacket takes the status from byte 6, and onResp does not
 * change statusCode, so respSuccess follows that byte.
 */
package anc.command;

import app.lorvevel.anc.AncManager;
import com.lorvevel.liblogger.LorvevelLogger;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;

public final class AncOffCmd extends AncCommand {
    public AncOffCmd(final AncManager mgr) {
        super(mgr);
        respEvent = 3590;
        commandType = 91;
    }

    @Override
    public final void buildPacket() {
        ByteArrayOutputStream fp = new ByteArrayOutputStream();
        // Byte 11 sent here is the value onResp expects back in reply byte 7.
        fp.write(0);
        fp.write(11);
        fp.write(1);
        byte[] data = fp.toByteArray();
        CommandPacket pkt = new CommandPacket(
                (byte) 90,
                respEvent,
                data);
        cmdQueue.offer(pkt);
        respMap.put(name, pkt);
    }

    @Override
    public final void onResp(int eventId, byte[] payload, byte rspStatusCode, int type) {
        final LorvevelLogger logger = this.logger;
        // A reply shorter than 8 bytes marks the packet NotSend before byte 7 is read.
        if (payload.length < 8) {
            respMap.get(name).status = PacketStatus.NotSend;
            return;
        }
        // A reply whose byte 7 is not 11 returns without changing the packet status.
        if (payload[7] != 11) {
            return;
        }

        final String msg = androidx.activity.h_2.d("AncStageAncOff resp status: ", rspStatusCode);
        logger.d(name, msg);
        final CommandPacket pkt = respMap.get(name);
        if(rspStatusCode == (byte)0) {
            pkt.status = PacketStatus.Success;
        } else {
            pkt.status = PacketStatus.NotSend;
        }
    }
}
