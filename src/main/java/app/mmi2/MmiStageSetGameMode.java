/*
 * Turns game mode on or off on the device and tells listeners the resulting state. queue encodes
 * the gameMode flag as a two-byte payload. onResponse reads byte 6 of the reply: zero confirms the
 * requested state, and any other value reports the opposite state.
 */
package app.mmi2;

import app.mmi.MmiManager;
import packet.CommandPacket;
import packet.PacketStatus;

import java.io.ByteArrayOutputStream;

public final class MmiStageSetGameMode extends MmiStage {
    /**
     * Requested state; set it before queue, since onResponse reads it again to decide what to
     * report.
     */
    public boolean gameMode;

    public MmiStageSetGameMode(MmiManager manager) {
        super(manager);
    }

    @Override
    public final void queue() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(gameMode ? (byte) 0xA4 : (byte) 0xA5);
        os.write(0x0);
        byte[] packet = os.toByteArray();
        CommandPacket pkt = new CommandPacket((byte) 90, raceId, packet);
        commandQueue.offer(pkt);
        commandMap.put(tag, pkt);
    }

    @Override
    public final void onResponse(int packetId, byte[] packet, byte status, int session) {
        byte operation = packet[6];
        logger.d(tag, "MmiStageSetGameMode resp status: " + status);
        CommandPacket pkt = commandMap.get(tag);
        if(operation == (byte)0x0)
        {
            listenerMgr.notifyGameModeStateChanged(gameMode);
            pkt.status = PacketStatus.Success;
        }
        else
        {
            // On failure the stored packet's status is left unchanged.
            listenerMgr.notifyGameModeStateChanged(!gameMode);
        }
    }
}
