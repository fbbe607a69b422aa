/*
 * Rewrites the position dataManager.status held when the stage was built; a later change to it is
 * not picked up.
 */
package app.command;

import app.peq.PeqManager;

/** Writes the running EQ position the manager holds, so a partner follows the agent. */
public final class PeqStageUpdate extends PeqStoreCommand {
    public PeqStageUpdate(PeqManager manager) {
        super(manager, manager.dataManager.status);
        this.name = "PeqStageUpdate";
    }
}
