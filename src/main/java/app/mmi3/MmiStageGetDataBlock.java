/*
 * Requests a 12-byte data block from the device and hands it to listeners. buildCommand packs
 * argument and the fixed value 1000 as two 2-byte fields into a 4-byte payload, queues the packet
 * and files it under name. onResponse reads a length from resp[6..7]. Only a length of 12 copies
 * the block from offset 8 onward and marks the packet Success.
 */
package app.mmi3;

import androidx.activity.h_2;

import audiosettings.AudioSettingsController;
import packet.CommandPacket;
import packet.PacketStatus;
import util.ByteUtils;

public final class MmiStageGetDataBlock extends MmiStage {

    public int argument;

    public MmiStageGetDataBlock(AudioSettingsController ctrl) {
        super(ctrl);
    }

    @Override
    public final void buildCommand() {
        // The int is narrowed to short, so only its low 16 bits are sent; e.g. 70000 (0x11170)
        // goes out as 4464 (0x1170).
        byte[] arg = ByteUtils.shortToBytes((short) argument);
        expectedId = 2560;
        moduleId = 91;
        CommandPacket packet = new CommandPacket(expectedId);
        byte[] tout = ByteUtils.shortToBytes((short) 1000);
        byte[] payload = new byte[] {
                arg[0],
                arg[1],
                tout[0],
                tout[1]
        };
        packet.setPayload(payload);
        queue.offer(packet);
        packets.put(name, packet);
    }

    @Override
    public final void onResponse(int channelId, byte[] resp, byte length, int reqId) {
        short respLen = ByteUtils.bytesToShort(resp[7], resp[6]);
        h_2.y("resp length: ", respLen, logger, name);
        CommandPacket pkt = (CommandPacket) packets.get(name);
        // only a 12-byte data block is accepted
        if (respLen == 12) {
            // With respLen fixed at 12, this copies resp[8] through resp[19], so resp must hold at
            // least 20 bytes.
            byte[] data = new byte[respLen];
            System.arraycopy(resp, 8, data, 0, respLen);
            completed = true;
            state = 0;
            pkt.status = PacketStatus.Success;
            listenerManager.notifyAncData(data);
            return;
        }
        // Any other length only marks the packet NotSend; completed and state keep their previous
        // values.
        pkt.status = PacketStatus.NotSend;

    }

}
