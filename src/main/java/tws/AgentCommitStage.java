package tws;

import app.fota.WriteFlashStep;
import app.fota6.FotaConnection;

/**
 * The write step of a pair's update (the second part of its progress): the image is written to the
 * agent, which passes it on to its partner.
 */
public final class AgentCommitStage extends WriteFlashStep {
    public AgentCommitStage(FotaConnection connection) {
        super(connection);
        this.stageName = "12_TwsWrite";
    }
}
