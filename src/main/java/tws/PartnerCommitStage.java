package tws;

import app.fota.EraseFlashStep;
import app.fota6.FotaConnection;

/**
 * The erase step of a pair's update (the first part of its progress): the pages that differ are
 * erased on the agent, which passes the erase on to its partner.
 */
public final class PartnerCommitStage extends EraseFlashStep {
    public PartnerCommitStage(FotaConnection connection) {
        super(connection);
        this.stageName = "11_TwsErase";
    }
}
