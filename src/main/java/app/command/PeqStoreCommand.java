/*
 * Writes a one-byte position to the manager's first key, which is the key kind 4 reads, and
 * mirrors it into dataManager.status on success.
 */
package app.command;

import app.peq.PeqManager;

/** Makes the EQ at this 1-based list position the running one (0 is the built-in default). */
public class PeqStoreCommand extends PeqNvWriteCommand {
    public final byte position;

    public PeqStoreCommand(PeqManager manager, byte position) {
        super(manager, PeqManager.firstCommandId, new byte[]{position});
        this.position = position;
        this.name = "PeqStoreCommand";
    }

    @Override
    public void onPacketReceived(int raceId, byte[] packet, byte status, int raceType) {
        super.onPacketReceived(raceId, packet, status, raceType);
        // Only a zero status copies the position, so a failed write keeps the old value.
        if (ready) {
            manager.dataManager.status = position;
        }
    }
}
