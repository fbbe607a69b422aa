package tws;

import app.fota.GetEraseStatusStage;
import app.fota6.FotaConnection;

/** The erase-status step of a pair's update: the agent answers for both earbuds. */
public final class TwsGetEraseStatusStage extends GetEraseStatusStage {
    public TwsGetEraseStatusStage(FotaConnection connection) {
        super(connection);
        this.stageName = "13_TwsGetEraseStatusExt";
    }
}
