package relay;

import app.fota3.FotaManager;

import command.CompareStage;

/** CompareStage for the partner's image, through the agent's relay (0x0D01). */
public final class CompareRelayStage extends CompareStage {
    public CompareRelayStage(FotaManager manager) {
        super(manager, 1);
        this.stageName = "21_ComparePartitionRelay";
        this.raceId = ChainedPacket.RELAY;
        this.relayRaceId = 0x0431;
        this.relayRaceType = 0x5D;
        this.isRelay = true;
    }
}
