/*
 * Sends a parameter command whose first two payload bytes are overwritten with 0 and paramId, so
 * payload must hold at least two bytes before queue runs. queue also sets the manager's response
 * timeout to timeout. A matching reply (21 bytes, race id 3603, type 93, zero at offset 7) reports
 * bytes 19–20, completes the stage and puts the timeout back to 2000.
 */
package app.mmi2;

import packet.CommandPacket;
import packet.PacketStatus;
import app.mmi.MmiManager;

public final class MmiStageSetParam
extends MmiStage {
    public byte paramId;
    public int timeout;
    public byte[] payload;

    @Override
    public final void queue() {
        this.payload[0] = 0;
        this.payload[1] = this.paramId;
        CommandPacket commandPacket = new CommandPacket((byte)90, this.raceId, this.payload);
        this.manager.rspTimeoutMs = this.timeout;
        this.commandQueue.offer(commandPacket);
        this.commandMap.put(this.tag, commandPacket);
    }

    @Override
    public final void onResponse(int raceId, byte[] raceArray, byte status, int raceType) {
        this.logger.d(this.tag, "resp status: " + status);
        if (raceId != 3603) return;
        if (raceType != 93) return;
        if (raceArray.length != 21) return;
        if (raceArray[7] != 0) return;
        byte[] result = new byte[]{1, raceArray[19], raceArray[20]};
        this.listenerMgr.notifyLeakageDetectionStatus(raceArray[7], result);
        ((CommandPacket) this.commandMap.get(this.tag)).status = PacketStatus.Success;
        this.completed = true;
        this.resultCode = 0;
        this.manager.rspTimeoutMs = 2000;
    }

    public MmiStageSetParam(MmiManager manager) {
        super(manager);
    }
}
