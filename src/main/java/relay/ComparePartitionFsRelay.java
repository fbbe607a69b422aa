package relay;

import app.fota3.FotaManager;

import command.ComparePartitionFsStage;

/** ComparePartitionFsStage for the partner's file system, through the agent's relay. */
public final class ComparePartitionFsRelay extends ComparePartitionFsStage {
    public ComparePartitionFsRelay(FotaManager manager) {
        super(manager, 1);
    }
}
