/*
 * Runs one of two jobs for a RelayFotaManager, chosen by mode. Mode 0 waits 100 ms, empties any
 * existing stage queue and current stage, then queries the device again. Any other mode starts a
 * relay update: it renews the queue, marks the dual action as StartFota and the static role as
 * PARTNER, fills the queue with a fixed sequence of stages and starts polling it, so the stages
 * run in the order they were offered, not the order they were built.
 */
package app.fota6;

import role.DeviceRole2;

import app.fota.CheckIntegrityStep;
import app.fota.FotaStep;
import app.fota.PartnerWriteStep;
import app.fota.WriteStateStage;

import commands.ResetStage;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Collection;

import app.lorvevel.anc.MessageUtils;

import dual.DualAction;

import stage.BaseFotaStage;
import stage.FotaStage;

public final class RelayFotaRunnable implements Runnable
{
    public final RelayFotaManager relayFota;
    public final int mode;

    public RelayFotaRunnable(RelayFotaManager relayFotaManager, int mode)
    {
        this.mode = mode;
        this.relayFota = relayFotaManager;
    }

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
            {
                try
                {
                    Thread.sleep(100L);
                }
                catch (Exception e)
                {
                    // An interrupted or failed sleep is only logged; the reset continues.
                    this.relayFota.logger.e(e);
                }
                Collection stageQueue = this.relayFota.stageQueue;
                // A null queue is left alone, and the current stage is then kept as is.
                if (stageQueue != null)
                {
                    stageQueue.clear();
                    this.relayFota.currentStage = null;
                }
                this.relayFota.queryAfterConnected3();
                return;
            }

            default:
            {
                LorvevelLogger logger = this.relayFota.logger;
                StringBuilder sb = MessageUtils.logAndNewBuilder(logger,
                        "AirohaFotaMgr1568Relay",
                        "function = doRelayFOTA Ver:3.10.0.5",
                        "state = relayFilePath:");
                sb.append(this.relayFota.relayFilePath);
                logger.d("AirohaFotaMgr1568Relay", sb.toString());
                this.relayFota.renewStageQueue3();
                this.relayFota.actingDualAction = DualAction.StartFota;
                RelayFotaManager.role = DeviceRole2.PARTNER;
                WriteStateStage writeRelayFotaVer = new WriteStateStage(this.relayFota, 784, 0);
                // Reset stage addressed to recipient 0 and marked as relayed, carrying both a
                // direct and a relay race ID and type.
                ResetStage singleReset = new ResetStage(this.relayFota);
                singleReset.recipient = 0;
                int defaultWait = BaseFotaStage.defaultWait;
                singleReset.raceId = 3329;
                singleReset.raceType = 93;
                singleReset.relayCommandId = 1026;
                singleReset.relayRaceType = 91;
                singleReset.relay = true;
                CheckIntegrityStep checkIntegrityAgent = new CheckIntegrityStep(this.relayFota,(byte) 0);
                WriteStateStage writeRelayFotaState0 = new WriteStateStage(this.relayFota, 785, 0);
                // Partner write step targets recipient 1 and starts as not completed.
                PartnerWriteStep writePartnerRfs = new PartnerWriteStep(this.relayFota);
                writePartnerRfs.recipient = 1;
                writePartnerRfs.completed = false;
                writePartnerRfs.raceId = 7169;
                writePartnerRfs.stageName = "FotaStage_04_CheckIntegrityRelay";
                writePartnerRfs.raceType = 93;
                WriteStateStage writeRelayFotaState1 = new WriteStateStage(this.relayFota, 785, 1);
                FotaStep runImageSizePartner = new FotaStep(this.relayFota, 8);
                // writeRelayFotaState1 is registered with the partner step as a skipped stage
                // under this key, and is also queued right after it below.
                writePartnerRfs.addSkippedStage(FotaStage.WritePartnerStateCheckIntegrity_stages, writeRelayFotaState1);
                // Queue order: version write, reset, partner write, state 1, agent integrity
                // check, state 0, partner image size.
                this.relayFota.stageQueue.offer(writeRelayFotaVer);
                this.relayFota.stageQueue.offer(singleReset);
                this.relayFota.stageQueue.offer(writePartnerRfs);
                this.relayFota.stageQueue.offer(writeRelayFotaState1);
                this.relayFota.stageQueue.offer(checkIntegrityAgent);
                this.relayFota.stageQueue.offer(writeRelayFotaState0);
                this.relayFota.stageQueue.offer(runImageSizePartner);
                this.relayFota.startPollStageQueue();
                return;
            }
        }
    }
}
