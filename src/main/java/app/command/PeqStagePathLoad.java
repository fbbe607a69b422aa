/*
 * Kind 8 sends 0x0A09 with the third key, and finish judges the answer; pathType is only stored.
 */
package app.command;

import app.peq.PeqManager;

/** Has the device reload its PEQ sub content from NV. */
public final class PeqStagePathLoad extends PeqRequestCommand {
    public final PeqPathType pathType;

    public PeqStagePathLoad(PeqManager manager, PeqPathType pathType) {
        super(manager, 8);
        this.pathType = pathType;
        this.name = "PeqStagePathLoad";
    }
}
