/*
 * Writes the stored list back under the same key that kind 2 of PeqRequestCommand reads. The value
 * is rebuilt from the data manager each time buildRequest runs.
 */
package app.command;

import app.peq.PeqManager;
import packet.CommandPacket;

import java.util.LinkedList;

/**
 * Writes the sub content the data manager holds (the stored EQ list) to the device, first adding
 * the coefficient key addKey when it is set and not listed yet.
 */
public final class PeqStageSavePath extends PeqNvWriteCommand {
    public final PeqPathType pathType;
    public int addKey = -1;

    public PeqStageSavePath(PeqManager manager, PeqPathType pathType) {
        // value stays null until buildRequest fills it.
        super(manager, PeqManager.thirdCommandId, null);
        this.pathType = pathType;
        this.name = "PeqStageSavePath";
    }

    @Override
    public CommandPacket buildRequest() {
        if (addKey >= 0) {
            LinkedList<Integer> keys = PeqManager.subContentKeys(manager.dataManager.writeBack);
            // The contains check keeps a repeated build from listing the key twice; the default of
            // -1 skips the merge.
            if (!keys.contains(addKey)) {
                keys.add(addKey);
            }
            manager.dataManager.setWriteBack(PeqManager.buildSubContent(keys));
        }
        value = manager.dataManager.getWriteBack();
        return super.buildRequest();
    }
}
