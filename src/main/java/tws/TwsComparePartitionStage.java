package tws;

import app.fota.ComparePartitionStage;
import app.fota6.FotaConnection;

/** The compare step of a pair's update: the agent answers the digests for both earbuds. */
public final class TwsComparePartitionStage extends ComparePartitionStage {
    public TwsComparePartitionStage(FotaConnection connection) {
        super(connection);
        this.stageName = "14_TwsCompareExt";
    }
}
