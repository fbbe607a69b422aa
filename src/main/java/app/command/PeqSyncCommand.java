/*
 * Builds its 0x0E03 payload from extras when getData runs, so extras must be set before then. Only
 * a zero status in the answer marks the stage ready.
 */
package app.command;

import app.peq.PeqManager;
import packet.CommandPacket;

import java.util.HashMap;

/** Sends the coefficients (extras) for the device to apply at once (0x0E03), without storing them. */
public final class PeqSyncCommand extends PeqStage {
    public HashMap extras;

    public PeqSyncCommand(PeqManager manager) {
        super(manager);
        this.commandId = 0x0E03;
    }

    @Override
    public CommandPacket buildRequest() {
        return new CommandPacket(CommandPacket.TYPE_CMD, commandId, PeqManager.coefficientPayload(extras));
    }

    @Override
    public void onPacketReceived(int raceId, byte[] packet, byte status, int raceType) {
        finish(status);
    }
}
