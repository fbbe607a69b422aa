/*
 * Reads the band list of one custom EQ from NV. The stage always ends ready and passes the parsed
 * list, or null, to notifyPeqUiData.
 */
package app.command;

import app.peq.PeqBandInfo;
import app.peq.PeqManager;
import packet.CommandPacket;

/** Reads the band list (UI data) stored for a custom EQ and hands it to the PEQ listeners. */
public final class PeqStageLoadUiData extends PeqStage {
    public final int key;

    public PeqStageLoadUiData(PeqManager manager, int key) {
        super(manager);
        this.key = key;
        this.commandId = 0x0A00;
    }

    @Override
    public CommandPacket buildRequest() {
        return nvReadPacket(key);
    }

    @Override
    public void onPacketReceived(int raceId, byte[] packet, byte status, int raceType) {
        byte[] value = nvValue(packet);
        // An empty or torn value yields no band list; the listeners then fail the flow.
        PeqBandInfo info = value.length >= 5 && (value.length - 5) % 18 == 0 ? new PeqBandInfo(value) : null;
        ready = true;
        manager.listenerManager.notifyPeqUiData(info);
    }
}
