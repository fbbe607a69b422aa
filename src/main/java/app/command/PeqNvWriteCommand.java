/*
 * Writes one NV key in full; the answer's status byte alone decides, through finish, whether the
 * stage ends ready or failed.
 */
package app.command;

import app.peq.PeqManager;
import packet.CommandPacket;
import relay.ChainedPacket;

/** Writes the whole value of one NV key (0x0A01: key LE, then the value). */
public class PeqNvWriteCommand extends PeqStage {
    public final int key;
    /**
     * Left open so a subclass can fill it just before buildRequest runs.
     */
    public byte[] value;

    public PeqNvWriteCommand(PeqManager manager, int key, byte[] value) {
        super(manager);
        this.key = key;
        this.value = value;
        this.commandId = ChainedPacket.NV_WRITE_FULL_KEY;
        this.name = "PeqNvWrite_" + Integer.toHexString(key);
    }

    @Override
    public CommandPacket buildRequest() {
        return new ChainedPacket(key, value, 2);
    }

    @Override
    public void onPacketReceived(int raceId, byte[] packet, byte status, int raceType) {
        finish(status);
    }
}
