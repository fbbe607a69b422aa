package transfer;

import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import flash.FotaCommandWrite;
import role.DeviceRole2;
import stage.PartitionEntry;
import stage.PingStage;

import java.util.Map;

/**
 * The erase step of a pair's AB155x update for one earbud: the agent's pages go to the agent, the
 * partner's inside a relay (0x0D01) through the agent. Part of the first part of the progress bar.
 */
public final class FotaStageTransfer extends FotaCommandWrite {
    public final DeviceRole2 role;

    public FotaStageTransfer(RaceFotaManager manager, DeviceRole2 role) {
        super(manager);
        this.role = role;
        this.relay = role == DeviceRole2.PARTNER;
        this.tag = "24_TwsErasePartition_" + role.getId();
        this.stage = Ab155xFotaStage.TwsErasePartition;
    }

    @Override
    public Map<String, PartitionEntry> pages() {
        return (role == DeviceRole2.AGENT) == manager.firstIsAgent ? PingStage.firstPartitionMap : PingStage.secondPartitionMap;
    }
}
