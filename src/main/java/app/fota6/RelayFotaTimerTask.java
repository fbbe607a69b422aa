/*
 * Relay counterpart of the FOTA timer callbacks, run against a RelayFotaManager with the same mode
 * values: 0 cancels, 1 pings, anything else handles a retry timeout. It shares PingCommand's
 * static no-response counter and the static role with the non-relay tasks, and drives the manager
 * by renewing or advancing its stage queue. Unlike the non-relay retry path it has no role-switch
 * branch; an incomplete stage is either skipped, failed on too many commits, or retried through
 * retryAction3.
 */
package app.fota6;

import role.DeviceRole2;

import commands.PingCommand;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.TimerTask;

import app.lorvevel.anc.MessageUtils;

import stage.BaseFotaStage;
import stage.FotaStage2;

public final class RelayFotaTimerTask extends TimerTask
{
    /**
     * Type of timer task (0=CancelTask, 1=PingTask, 2=RetryTask).
     */
    public final int mode;
    public final RelayFotaManager relayFota;

    public RelayFotaTimerTask(RelayFotaManager relayFotaManager, int mode)
    {
        super();
        this.mode = mode;
        this.relayFota = relayFotaManager;
    }

    @Override
    public final void run()
    {
        switch (this.mode) {
            case 0: {
                LorvevelLogger logger = this.relayFota.logger;
                DeviceRole2 currentIdentity0 = RelayFotaManager.role;
                logger.d("AirohaFotaMgr1568Relay", "function = CancelTask:run()");
                RelayFotaManager.role = DeviceRole2.AGENT;
                // The cancel command is sent only when the manager is not paused; the role and the
                // timer field change either way.
                if (!this.relayFota.paused) {
                    this.relayFota.deviceConnection.cancelTx("LorvevelFOTA");
                    this.relayFota.startSendCancelCmd3();
                }
                this.relayFota.cancelTimer = null;
                return;
            }
            case 1: {
                LorvevelLogger logger1 = this.relayFota.logger;
                logger1.d("AirohaFotaMgr1568Relay","function = sendPingReq()");
                // A lost link stops the ping timer without touching the counter.
                if (!this.relayFota.deviceConnection.isConnected()) {
                    logger1.d("AirohaFotaMgr1568Relay","error = Device is disconnected, so stop the ping task");
                    this.relayFota.stopPingTimerTask3();
                    return;
                }

                // Shared atomic counter: reaching 4 here (logged as 3) stops pings and reports
                // PING_FAIL, while 1 to 3 queue another ping.
                int noRespCnt = PingCommand.noResponseCount.addAndGet(1);
                if (noRespCnt > 3L) {
                    StringBuilder builder = new StringBuilder("error = the No Resp Count of Ping: ");
                    builder.append(noRespCnt - 1);
                    builder.append(" is out of limit");
                    logger1.d("AirohaFotaMgr1568Relay", builder.toString());
                    this.relayFota.stopPingTimerTask3();
                    this.relayFota.notifyErrorCode(FotaStatus2.PING_FAIL);
                    return;
                }

                // The timed-out current stage is notified before the queue is renewed and refilled
                // with a single ping, byte 1 for dual devices and 0 otherwise.
                FotaStage2 timedOutStage = this.relayFota.currentStage;
                if (timedOutStage != null) {
                    ((BaseFotaStage) timedOutStage).onTimeout();
                }
                this.relayFota.renewStageQueue3();
                if (this.relayFota.dualDevice) {
                    this.relayFota.stageQueue.offer(new PingCommand(this.relayFota, (byte) 1));
                } else {
                    this.relayFota.stageQueue.offer(new PingCommand(this.relayFota, (byte) 0));
                }
                this.relayFota.startPollStageQueue();
                return;
            }
            default: {
                LorvevelLogger logger = this.relayFota.logger;
                DeviceRole2 currentIdentity1 = RelayFotaManager.role;
                logger.d("AirohaFotaMgr1568Relay", "function = RetryTask: run()");
                FotaStage2 currentStage2 = this.relayFota.currentStage;
                // A completed current stage ends the task with no action; a missing one is treated
                // as incomplete.
                if (currentStage2 == null || !currentStage2.isCompleted()) {
                    FotaStage2 currentStage1 = this.relayFota.currentStage;
                    LorvevelLogger logger3 = this.relayFota.logger;
                    // This race ID is skipped rather than retried: both timers stop, state resets
                    // and the next queued stage, if any, is started with a status notification.
                    if (currentStage1 != null && ((BaseFotaStage) currentStage1).raceId == 7196) { //RACE_FOTA_Query_Transmit_Interval
                        logger3.d("AirohaFotaMgr1568Relay", "state = RACE_FOTA_QUERY_TRANSMIT_INTERVAL timeout; skip it!");
                        this.relayFota.stopRespAndRetryTimers();
                        this.relayFota.reset();
                        FotaStage2 currentStage = (FotaStage2) this.relayFota.stageQueue.poll();
                        this.relayFota.currentStage = currentStage;
                        if (currentStage != null) {
                            this.relayFota.notifyAppListenerStatus("Started: " + currentStage
                                    .getClass().getSimpleName());
                            ((BaseFotaStage) this.relayFota.currentStage).start();
                        }
                        return;
                    }
                    // During a commit the count is logged; above 3 the commit flag clears and
                    // COMMIT_FAIL plus result byte 2 are reported, otherwise the retry proceeds.
                    if (this.relayFota.doingCommit) {
                        MessageUtils.appendIntAndLog(
                                MessageUtils.logAndNewBuilder(logger3, "AirohaFotaMgr1568Relay",
                                        "state = mIsDoingCommit is true",
                                        "variable = mCounterForRhoOrCommit: "), this.relayFota.commitCount,
                                logger3, "AirohaFotaMgr1568Relay");
                        if (this.relayFota.commitCount > 3) {
                            this.relayFota.doingCommit = false;
                            FotaStatus2 commitFail = FotaStatus2.COMMIT_FAIL;
                            this.relayFota.reportError(commitFail.toString());
                            this.relayFota.notifyErrorCode(commitFail);
                            this.relayFota.sendFotaResult((byte) 2);
                            return;
                        }
                    }
                    // Reached for non-commit timeouts and for commits with a count of 3 or less.
                    RelayFotaManager.retryAction3(this.relayFota);
                }
            }
        }
    }
}
