/*
 * Runs one of three timer callbacks for a FotaManager, chosen by mode: 0 cancels an update, 1
 * pings the device, any other value handles a retry timeout. Each branch reads and changes the
 * manager's fields directly, including its stage queue, current stage, timers and commit and
 * role-switch flags, as well as the static role and PingCommand's shared no-response counter. The
 * ping and retry branches hand control back by refilling or advancing the stage queue, or by
 * reporting a status code when a limit is passed.
 */
package app.fota6;

import role.DeviceRole2;

import commands.PingCommand;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.TimerTask;

import app.lorvevel.anc.MessageUtils;

import stage.BaseFotaStage;
import stage.FotaStage2;

public final class FotaMgrTimerTask extends TimerTask
{
    public final FotaManager fota;
    /**
     * run 0: CancelTask, 1: PingTask, 2: RetryTask
     */
    public final int mode;

    public FotaMgrTimerTask(FotaManager fotaManager, int mode)
    {
        super();
        this.mode = mode;
        this.fota = fotaManager;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
            {
                LorvevelLogger logger = this.fota.logger;
                DeviceRole2 currentIdentity = FotaManager.role;
                logger.d("AirohaFotaMgr1568", "function = CancelTask:run()");
                // The role becomes AGENT even when no cancel command is sent.
                FotaManager.role = DeviceRole2.AGENT;
                // A pending cancel suppresses a second cancel command; only the role and the timer
                // field change.
                if (!this.fota.cancelPending)
                {
                    this.fota.connection.cancelTx("LorvevelFOTA");
                    this.fota.startSendCancelCmd2();
                }
                this.fota.cancelTimer = null;
                return;
            }
            case 1:
            {
                LorvevelLogger logger = this.fota.logger;
                logger.d("AirohaFotaMgr1568","function = sendPingReq()");
                // A lost link stops the ping timer instead of counting a missed reply.
                if (!this.fota.connection.isConnected())
                {
                    logger.d("AirohaFotaMgr1568","error = Device is disconnected, so stop the ping task");
                    this.fota.stopPingTimerTask2();
                }
                else
                {
                    // The counter is static on PingCommand, so increments from every task share
                    // it, and addAndGet keeps them atomic across timer threads.
                    int noRespCnt = PingCommand.noResponseCount.addAndGet(1);
                    // Example: a value of 4 passes the limit, is logged as 3, stops pings and
                    // reports PING_FAIL; values 1 to 3 send another ping.
                    if (noRespCnt > 3L)
                    {
                        StringBuilder sb = new StringBuilder("error = the No Resp Count of Ping: ");
                        sb.append(noRespCnt - 1);
                        sb.append(" is out of limit");
                        logger.d("AirohaFotaMgr1568", sb.toString());
                        this.fota.stopPingTimerTask2();
                        this.fota.notifyErrorCode(FotaStatus2.PING_FAIL);
                    }
                    else
                    {
                        // The stage current when the tick fires is told it timed out before the
                        // queue is renewed and refilled with one ping, whose byte is 1 in dual
                        // mode and 0 otherwise.
                        FotaStage2 timedOutStage = this.fota.currentStage;
                        if (timedOutStage != null)
                        {
                            ((BaseFotaStage) timedOutStage).onTimeout();
                        }
                        this.fota.renewStageQueue2();
                        if (this.fota.dualMode)
                        {
                            this.fota.stageQueue.offer(new PingCommand(this.fota, (byte)
                                    1));
                        }
                        else
                        {
                            this.fota.stageQueue.offer(new PingCommand(this.fota, (byte)
                                    0));
                        }
                        this.fota.startPollStageQueue();
                    }
                }
                return;
            }
            default:
            {
                LorvevelLogger logger = this.fota.logger;
                DeviceRole2 temp = FotaManager.role;
                logger.d("AirohaFotaMgr1568", "function = RetryTask: run()");
                FotaStage2 currentStage = this.fota.currentStage;
                // A completed current stage ends the task with no action; a null stage still gets
                // retry handling.
                if (currentStage == null || !currentStage.isCompleted())
                {
                    FotaStage2 stage = this.fota.currentStage;
                    logger = this.fota.logger;
                    // Timeouts on this race ID are skipped rather than retried: timers stop, state
                    // resets and the next queued stage, if any, starts in its place.
                    if (stage != null && ((BaseFotaStage) stage).raceId == 7196) { //RACE_FOTA_Query_Transmit_Interval
                        logger.d("AirohaFotaMgr1568", "state = RACE_FOTA_QUERY_TRANSMIT_INTERVAL timeout; skip it!");
                        this.fota.cancelRetryAndRspTimers();
                        this.fota.reset();
                        FotaStage2 currentStage1 = (FotaStage2) this.fota.stageQueue.poll();
                        this.fota.currentStage = currentStage1;
                        if (currentStage1 != null) {
                            this.fota.notifyAppListenerStatus("Started: " + currentStage1
                                    .getClass().getSimpleName());
                            ((BaseFotaStage) this.fota.currentStage).start();
                        }
                    } else {
                        FotaStatus2 failureStatus;
                        // Each failing path sets failureStatus and leaves this block for the
                        // shared notifyErrorCode and result 2. All other paths return early.
                        failure: {
                            // While committing, commitCount is logged and allowed up to 3; at 4 or
                            // more the flag clears and COMMIT_FAIL is reported, otherwise control
                            // falls through to the role-switch checks.
                            if (this.fota.committing) {
                                MessageUtils.appendIntAndLog(
                                        MessageUtils.logAndNewBuilder(logger, "AirohaFotaMgr1568",
                                                "state = mIsDoingCommit is true",
                                                "variable = mCounterForRhoOrCommit: "), this.fota.commitCount,
                                        logger, "AirohaFotaMgr1568");
                                if (this.fota.commitCount > 3) {
                                    this.fota.committing = false;
                                    failureStatus = FotaStatus2.COMMIT_FAIL;
                                    this.fota.reportError(failureStatus.toString());
                                    break failure;
                                }
                            }
                            if (!this.fota.roleSwitching) {
                                FotaManager.retryAction(this.fota);
                                return;
                            }
                            logger.d("AirohaFotaMgr1568", "state = mIsDoingRoleSwitch is true");
                            // Role switching shares the same commitCount limit: 3 or fewer
                            // restarts asynchronously, more fails with RHO_FAIL.
                            if (this.fota.commitCount <= 3) {
                                FotaManager.startAsync(this.fota);
                                return;
                            }
                            this.fota.reportError("RHO more than 3 times");
                            failureStatus = FotaStatus2.RHO_FAIL;
                        }
                        // Both failures report the status, then send result byte 2.
                        this.fota.notifyErrorCode(failureStatus);
                        this.fota.sendFotaResult((byte) 2);
                    }
                }
                return;
            }
        }
    }
}
