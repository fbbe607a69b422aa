package app.command;

import control.PeqManager;

public final class ModuleRequestAlt extends IndexedPeqStage {
    public ModuleRequestAlt(PeqManager manager) {
        super(manager, 8);

        enabled = true;
    }

    public ModuleRequestAlt(PeqManager manager, int index) {
        super(manager, index);
    }
}
