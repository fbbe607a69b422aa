/*
 * The one-argument constructor fixes index 8 and sets enabled; the two-argument one passes its
 * index through.
 */
package app.command;

import app.peq.PeqManager;

public final class ModuleRequestAlt extends PeqRequestCommand {
    public ModuleRequestAlt(PeqManager manager) {
        super(manager, 8);

        enabled = true;
    }

    public ModuleRequestAlt(PeqManager manager, int index) {
        super(manager, index);
    }
}
