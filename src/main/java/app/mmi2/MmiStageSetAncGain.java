/*
 * Writes a gain setting and reports the value the device sends back. queue sends 0, 15, the two
 * gain bytes and, unless optionalByte is -1, one extra byte. onResponse accepts only a reply that
 * repeats 0 and 15 at offsets 6–7, reads a short from offsets 8–9 and passes it to listeners,
 * using the per-listener notifyPassThruPureGain call when notifyListeners is set.
 */
package app.mmi2;

import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;
import app.lorvevel.anc.MessageUtils;
import app.mmi.MmiManager;
import app.mmi.MmiListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;

public final class MmiStageSetAncGain extends MmiStage {
    public short gain;
    public byte optionalByte;
    public boolean notifyListeners;

    @Override
    public final void queue() {
        var os = new ByteArrayOutputStream();

        os.write(0);

        os.write(15);
        // OutputStream.write(byte[]) declares IOException, so the call must sit in a try block
        // even on a ByteArrayOutputStream.
        try {
            os.write(ByteUtils.shortToBytes(this.gain));

            // -1 means the optional trailing byte is left out
            if (optionalByte != -1) {
                os.write(this.optionalByte);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        var packet = new CommandPacket(
                (byte) 90,
                this.raceId,
                os.toByteArray());
        this.commandQueue.offer(packet);
        this.commandMap.put(this.tag, packet);
    }

    @Override
    public final void onResponse(int raceId, byte[] raceArray, byte status, int raceType) {
        MessageUtils.logPacket("", raceArray, new StringBuilder("MmiStageSetAncPassThruGain resp packet: "), this.logger, this.tag);

        var packet = (CommandPacket) commandMap.get(this.tag);

        // A mismatched race id, a reply shorter than ten bytes or a different echoed header marks
        // the packet NotSend, clears completed and sets resultCode to -1.
        if (raceId != this.raceId || raceArray.length < 10 || raceArray[6] != 0 || raceArray[7] != 15) {
            this.completed = false;
            this.resultCode = -1;

            packet.status = PacketStatus.NotSend;
            return;
        }

        var noiseLevel = ByteUtils.bytesToShort(raceArray[9], raceArray[8]);

        if(this.notifyListeners) {
            for (var anc : (Collection<MmiListener>) listenerMgr.listeners.values()) {
                if (anc != null) {
                    anc.notifyPassThruPureGain(noiseLevel);
                }
            }
        } else {
            this.listenerMgr.notifySetAncPassThruGain(noiseLevel);
        }



        packet.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;
    }

    public MmiStageSetAncGain(MmiManager manager) {
        super(manager);
    }


}
