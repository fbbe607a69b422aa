/*
 * Reads one custom EQ's ext data from NV and keeps a parsed PeqConfig on the data manager. The
 * stage always ends ready and notifies listeners with the config or null.
 */
package app.command;

import app.peq.PeqConfig;
import app.peq.PeqManager;
import packet.CommandPacket;

/** Reads the UI ext data (PeqConfig) stored for a custom EQ and hands it to the PEQ listeners. */
public class PeqStageLoadUiExtData extends PeqStage {
    public final int key;
    public final int offset;

    public PeqStageLoadUiExtData(PeqManager manager, int key, int offset) {
        super(manager);
        // The field holds the summed key: key 0x2000 with offset 3 reads NV key 0x2003.
        this.key = key + offset;
        this.offset = offset;
        this.commandId = 0x0A00;
    }

    @Override
    public CommandPacket buildRequest() {
        return nvReadPacket(key);
    }

    @Override
    public void onPacketReceived(int raceId, byte[] packet, byte status, int raceType) {
        byte[] value = nvValue(packet);
        PeqConfig config = value.length >= 12 ? new PeqConfig(value) : null;
        // A value under 12 bytes leaves the earlier uiExtData in place.
        if (config != null) {
            manager.dataManager.uiExtData = config;
        }
        ready = true;
        manager.listenerManager.notifyPeqInfo(config);
    }
}
