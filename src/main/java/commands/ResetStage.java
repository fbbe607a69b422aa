/*
 * Queues the inherited write-step requests under its own stage name. After queuing, it copies this
 * step's totalCount into the transfer total that BaseFotaStage holds for every stage.
 */
package commands;

import app.fota.WriteFlashStep;
import app.fota6.FotaConnection;

import stage.BaseFotaStage;

/**
 * The relayed write of an update to the partner: the write commands of WriteFlashStep, each sent
 * inside a 0x0D01 relay (the caller sets the relay ids) and answered through it. recipient is the
 * earbud the image is meant for.
 */
public final class ResetStage extends WriteFlashStep {
    public byte recipient;

    public ResetStage(FotaConnection connection) {
        super(connection);
        this.stageName = "12_RelayWrite";
    }

    @Override
    public void enqueueRequest() {
        super.enqueueRequest();
        BaseFotaStage.transferTotal = totalCount;
    }
}
