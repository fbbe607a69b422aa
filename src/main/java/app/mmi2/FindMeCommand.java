/*
 * Sends a three-byte command built from the three public payload fields in order, and puts the
 * packet both on the command queue and in the map under this stage's tag. onResponse looks the
 * packet up by that tag and marks it Success for status 0, NotSend otherwise.
 */
package app.mmi2;

import packet.CommandPacket;
import packet.PacketStatus;
import app.mmi.MmiManager;

import java.io.ByteArrayOutputStream;

public final class FindMeCommand extends MmiStage {
    public byte payloadFirst;
    public byte payloadSecond;
    public byte payloadThird;

    @Override
    public final void queue() {
        var os = new ByteArrayOutputStream();
        // write(int) keeps only the low eight bits, so a negative byte goes out unchanged.
        os.write(this.payloadFirst);
        os.write(this.payloadSecond);
        os.write(this.payloadThird);

        var finalPayload = os.toByteArray();
        var packet = new CommandPacket(
                (byte) 90,
                this.raceId,
                finalPayload);

        this.commandQueue.offer(packet);
        this.commandMap.put(tag, packet);
    }

    @Override
    public final void onResponse(int raceId, byte[] raceArray, byte status, int raceType) {
        logger.d(tag, "RACE_FIND_ME resp status: " + status);
        var packet = (CommandPacket) commandMap.get(this.tag);
        packet.status = status == 0 ? PacketStatus.Success : PacketStatus.NotSend;

    }

    public FindMeCommand(MmiManager manager) {
        super(manager);
    }


}
