package transfer;

import app.timer.RaceFotaManager;

import e2.Ab155xFotaStage;
import flash.FotaCommandErase;
import role.DeviceRole2;
import stage.PartitionEntry;
import stage.PingStage;

import java.util.Map;

/**
 * The write step of a pair's AB155x update for one earbud: the agent's blocks go to the agent, the
 * partner's inside a relay (0x0D01) through the agent. Part of the second part of the progress bar.
 */
public final class FotaStageVerify extends FotaCommandErase {
    public final DeviceRole2 role;

    public FotaStageVerify(RaceFotaManager manager, DeviceRole2 role) {
        super(manager);
        this.role = role;
        this.relay = role == DeviceRole2.PARTNER;
        this.tag = "25_TwsWriteFlash_" + role.getId();
        this.stage = Ab155xFotaStage.TwsWriteFlash;
    }

    @Override
    public Map<String, PartitionEntry> pages() {
        return (role == DeviceRole2.AGENT) == manager.firstIsAgent ? PingStage.firstPartitionMap : PingStage.secondPartitionMap;
    }
}
