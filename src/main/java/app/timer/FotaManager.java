/*
 * Drives a firmware-over-the-air update for one device, or for a dual agent/partner pair, on top
 * of RaceFotaManager. start records the settings; if the link is already connected it queries at
 * once, and otherwise it opens an SPP or GATT LE host. queryAfterConnected queues the info
 * queries, startCommitProcess queues battery checks and a commit command, and cancel tears the
 * flow down. dualAction and singleAction decide whether onProgressUpdated forwards progress to
 * fotaController, which also receives reboot notices. start, notifyDualAction and
 * startCommitProcess set those two fields. Each stage that reports progress gets a fixed slice of
 * the 0–100 scale.
 */
package app.timer;

import android.content.Context;
import android.os.Handler;

import androidx.activity.h_2;

import command.FotaCommandBattery;
import command.FotaCommandFinish;
import command.FotaCommandMsg;
import command.FotaCommandQuery;

import link.BleDeviceInfo;
import link.ClassicLink;
import link.ConnectParams;

import app.lorvevel.control.FotaControl;
import app.lorvevel.control.FotaFailureHandler;

import app.lorvevel.anc.ListenerManager;

import app.fota2.FotaCommand;
import flash.FotaCommandErase;
import flash.FotaCommandWrite;

import lorvevel.host.GeneralHost;

import app.runner.TaskDispatcher;

import packet.CommandPacket;

import progress.ProgressRange;

import role.DeviceRole2;

import stage.PingStage;
import stage.RaceFotaStageBase;


import state.FotaStage;
import state.FotaUpdateType;

import transfer.FotaStageTransfer;
import transfer.FotaStageVerify;

import java.util.Collection;
import java.util.HashMap;

public final class FotaManager extends RaceFotaManager {
    /**
     * Receives progress, reboot, error and agent-side notices from this class and from
     * FotaEventListener, so it must be set before a flow starts.
     */
    public ListenerManager fotaController;
    public String firmwarePath;
    public String firmwareName;
    /**
     * Written by FotaEventListener when the agent channel arrives.
     */
    public boolean agentRightSide;
    /**
     * Last dual-flow action. It is UNKNOWN after start and after the post-commit reboot, and
     * together with singleAction it gates progress reports.
     */
    public FotaStage dualAction;
    public FotaUpdateType singleAction;

    @Override  // fota.FlowListenerAdapter
    public void onRaceResponse(int event, int varCode, byte[] parameters) {
        // Only this event and code pair is handled; every other response is ignored. The parameter
        // bytes are logged in full, and each non-null registered handler logs the notification.
        if (event == 93 && varCode == 3287) {
            String message = h_2.j("", parameters, new StringBuilder("RHO resp: "));
            logger.d("LorvevelFotaMgrEx", message);
            byte tmpData = parameters[6];
            for (FotaFailureHandler handler : (Collection<FotaFailureHandler>) fotaController.listeners.values()) {
                if (handler == null) {
                    continue;
                }
                FotaControl mgr = handler.controller;
                mgr.logger.d("AB155xFotaControl", "function = onRhoNotification");
                mgr.fotaMgr.getClass();
            }
        }
    }

    @Override  // fota.FlowListenerAdapter
    public void onProgressUpdated(DeviceRole2 r, RaceFotaStageBase s, int total, int partOfTotal) {
        int firstWeight = PingStage.firstPartWeight;
        int firstPercent;
        // The first part's share of 100 comes from the two weights. For example, firstPartWeight 3
        // and secondPartWeight 1 give (int)(3/4*100) = 75. A first weight of 0 or 1 leaves the
        // share at 0.
        if (firstWeight > 1) {
            float weight = firstWeight;
            firstPercent = (int) (weight / (PingStage.secondPartWeight + weight) * 100.0F);
        } else {
            firstPercent = 0;
        }

        // Each stage owns a slice (start, span) of the overall percentage.
        boolean isTransfer = s instanceof FotaStageTransfer;
        ProgressRange range;
        // Transfer and write stages take 0..firstPercent, verify and erase take firstPercent..99,
        // and finish takes 99..100. With firstPartWeight 1 or less, the transfer and write checks
        // fail and those stages fall to the later checks; a stage that matches none gets start -1.
        if (isTransfer && PingStage.firstPartWeight > 1) {
            range = new ProgressRange(0, firstPercent, this);
        } else if (s instanceof FotaStageVerify) {
            range = new ProgressRange(firstPercent, 99 - firstPercent, this);
        } else if (s instanceof FotaCommandFinish) {
            range = new ProgressRange(99, 1, this);
        } else if (s instanceof FotaCommandWrite && PingStage.firstPartWeight > 1) {
            range = new ProgressRange(0, firstPercent, this);
        } else if (s instanceof FotaCommandErase) {
            range = new ProgressRange(firstPercent, 99 - firstPercent, this);
        } else {
            range = new ProgressRange(-1, 0, this);
        }

        // Stages without a slice report nothing.
        if (range.start < 0) {
            return;
        }

        float done;
        float whole;
        if (isTransfer) {
            int weight = PingStage.firstPartWeight;
            // done is total plus weight minus partOfTotal, over a whole of weight. For example,
            // weight 3, total 1 and partOfTotal 2 give 2 of 3.
            done = total + (weight - partOfTotal);
            whole = weight;
        } else if (s instanceof FotaStageVerify) {
            int weight = PingStage.secondPartWeight;
            done = total + (weight - partOfTotal);
            whole = weight;
        } else if (s instanceof FotaCommandWrite) {
            int weight = PingStage.firstPartWeight;
            done = total + (weight - partOfTotal);
            whole = weight;
        } else if (s instanceof FotaCommandErase) {
            int weight = PingStage.secondPartWeight;
            done = total + (weight - partOfTotal);
            whole = weight;
        } else {
            // Any other stage with a slice, such as finish, uses total over partOfTotal directly.
            done = total;
            whole = partOfTotal;
        }

        // Scales the ratio into the stage's slice. For example, 2/3 of the (0, 75) slice gives 50,
        // and 1/2 of the (75, 24) slice gives 87.
        int progress = (int) (done / whole * range.length + (float) range.start);

        String message = h_2.q("over-all progress: ", progress, ", ").append(s.getClass().getSimpleName())
                .toString();
        logger.d("LorvevelFotaMgrEx", message);
        FotaStage action = this.dualAction;
        // Progress reaches the controller only during a dual StartFota or TwsCommit or a
        // single-flow StartFota; otherwise it is only logged.
        if (action == FotaStage.StartFota || action == FotaStage.TwsCommit || this.singleAction == FotaUpdateType.StartFota) {
            this.fotaController.notifyProgress(progress, r);
        }
    }

    @Override  // fota.FlowListenerAdapter
    public void queryAfterConnected() {
        logger.d("LorvevelFotaMgrEx", "queryAfterConnected()");
        // Each branch first clears the info flag, stops running tasks, resets progress and clears
        // the pending-packet flag, so the queue holds only what is offered here. The dual branch
        // asks both agent and partner; the single branch asks only the agent.
        if (this.dual) {
            //Query Dual FOTA info.
            this.infoQueried = false;
            logger.d("LorvevelRaceFotaMgr", "queryDualFotaInfo");
            this.stopTasks();
            this.resetProgress();
            CommandPacket.pending = false;

            this.taskQueue.offer(new FotaCommand(this, 4));
            this.taskQueue.offer(new FotaCommand(this, 5));
            this.taskQueue.offer(new FotaCommandMsg(this, DeviceRole2.AGENT.getId()));
            this.taskQueue.offer(new FotaCommandMsg(this, DeviceRole2.PARTNER.getId()));
            // skipBattery drops both battery queries; start resets it to false.
            if (this.skipBattery) {
                logger.d("LorvevelRaceFotaMgr", "skip TwsGetBatery!");
            }
            else {
                this.taskQueue.offer(new FotaCommandBattery(this, DeviceRole2.AGENT.getId()));
                this.taskQueue.offer(new FotaCommandBattery(this, DeviceRole2.PARTNER.getId()));
            }

            this.taskQueue.offer(new FotaCommandQuery(this));
            this.taskQueue.offer(new FotaCommand(this, 6));
            this.runQueue();
        }
        else {
            //Query Single FOTA info.
            this.infoQueried = false;
            logger.d("LorvevelRaceFotaMgr", "querySingleFotaInfo");
            this.stopTasks();
            this.resetProgress();
            CommandPacket.pending = false;

            this.taskQueue.offer(new FotaCommand(this, 0));
            this.taskQueue.offer(new FotaCommandBattery(this, DeviceRole2.AGENT.getId()));
            this.taskQueue.offer(new FotaCommandMsg(this, DeviceRole2.AGENT.getId()));
            this.taskQueue.offer(new FotaCommandQuery(this));
            this.taskQueue.offer(new FotaCommand(this, 1));
            this.runQueue();

        }
    }

    public void cancel() {
        //Cancel FOTA operation.
        logger.d("LorvevelFotaMgrEx", "Cancel()");

        logger.d("LorvevelRaceFotaMgr", "Cancel()");
        // Saved here and written back after the teardown calls below.
        boolean wasDual = this.dual;
        // During a commit the request is only logged: nothing is stopped and no cancel command is
        // sent.
        if (this.doingCommit) {
            h_2.A(new StringBuilder("cancelFota: mIsDoingCommit = "), this.doingCommit, logger, "LorvevelRaceFotaMgr");
        }
        else {
            // cancelled is raised only when a flow is running.
            if (this.running) {
                this.cancelled = true;
            }

            this.stopTasks();
            this.stopHost();
            this.releaseStage();
            if (this.currentStage != null) {
                logger.d("LorvevelRaceFotaMgr", "stopping: " + this.currentStage.getClass().getSimpleName());
                ((PingStage) this.currentStage).stop();
            }

            if (this.taskQueue != null) {
                this.taskQueue.clear();
            }

            this.dual = wasDual;
            logger.d("LorvevelRaceFotaMgr", "SendCancelCmd");
            Handler handler = new Handler(this.context.getMainLooper());
            // The cancel command is posted to the main looper, so it runs after this method has
            // finished the teardown and returned.
            handler.post(this::sendCancel);
        }
    }

    public void notifyDualAction(FotaStage actionEnum) {
        logger.d("LorvevelFotaMgrEx", "notifyDualAction");
        logger.d("LorvevelFotaMgrEx", "actionEnum= " + actionEnum);
        logger.d("LorvevelFotaMgrEx", "mActingDualAction= " + this.dualAction);
        h_2.A(new StringBuilder("mIsDoingCommit= "), this.doingCommit, logger, "LorvevelFotaMgrEx");
        // A repeated StartFota is ignored.
        if (FotaStage.StartFota == this.dualAction && FotaStage.StartFota == actionEnum) {
            return;
        }

        // StartFota arriving while a commit is in progress ends the commit. The flags and firmware
        // path and name are cleared, dualAction returns to UNKNOWN and the controller is told the
        // device rebooted.
        if (this.doingCommit && FotaStage.StartFota == actionEnum) {
            started = false;
            this.doingCommit = false;
            firmwarePath = null;
            firmwareName = null;
            this.dualAction = FotaStage.UNKNOWN;
            this.fotaController.notifyRebooted();

            logger.d("LorvevelFotaMgrEx", "mActingDualAction= " + this.dualAction);
            return;
        }

        // The action is recorded even when flash operations are not allowed, so progress gating
        // follows it either way.
        this.dualAction = actionEnum;
        h_2.A(new StringBuilder("mIsFlashOperationAllowed= "), this.flashAllowed, logger, "LorvevelFotaMgrEx");
        if (!this.flashAllowed) {
            return;
        }
        Handler handler = new Handler(this.linker.context.getMainLooper());
        // Posted on the linker context's main looper to run 1000 ms later, with code 5 and the
        // action.
        handler.postDelayed(new TaskDispatcher(this, 5, actionEnum), 1000L);
    }

    /**
     * Start pre-connection and Query FOTA info. from device.
     *
     * @param connectParams Connection parameters of the device.
     * @param batteryThreshold Battery threshold.
     * @param isReconnect Is reconnect?
     * @param withDual Using Dual FOTA flow or not.
     */
    public void start(ConnectParams connectParams, int batteryThreshold, boolean isReconnect, boolean withDual) {
        logger.d("LorvevelFotaMgrEx", "start()");
        this.dual = withDual;
        this.address = connectParams.targetAddress;
        // Both retry delays take the threshold here, but they are overwritten below with the
        // connect delay.
        this.retryStrategy.delay = batteryThreshold;
        this.primaryRetry.delay = batteryThreshold;
        this.batteryThreshold = batteryThreshold;
        this.dualAction = FotaStage.UNKNOWN;
        this.singleAction = FotaUpdateType.UNKNOWN;
        this.stageIndex = 0;
        this.running = false;
        this.skipBattery = false;
        this.doingCommit = false;
        this.cancelled = false;
        int delay = 0;
        // A reconnect sets delayed and waits 200 ms; a fresh start uses 0 ms. Both allow 3
        // retries.
        if (isReconnect) {
            this.delayed = true;
            this.retryLimit = 3;
            delay = 200;
        }
        else {
            this.delayed = false;
            this.retryLimit = 3;
        }

        PingStage.connectDelay = delay;
        this.primaryRetry.delay = delay;
        this.retryStrategy.delay = delay;
        this.resetProgress();
        this.started = true;

        // An existing link skips connecting and queries at once. Otherwise the host state listener
        // is registered under the manager's tag before connecting.
        if (this.linker.isConnected(this.address)) {
            this.queryAfterConnected();
        }
        else {
            HashMap hostLoggers = new HashMap();
            hostLoggers.put("LorvevelFotaMgrEx", this.hostStateListener);
            // connectParams is cast, so it must be a ClassicLink for SPP and a BleDeviceInfo for
            // GATT_LE. Any other link type returns with no host, while started stays true.
            switch (connectParams.linkType) {
                case SPP: {
                    GeneralHost sppHost = this.linker.connect2((ClassicLink) connectParams, hostLoggers);
                    this.host = sppHost;
                    break;
                }
                case GATT_LE: {
                    GeneralHost gattHost = this.linker.connect2((BleDeviceInfo) connectParams, hostLoggers);
                    this.host = gattHost;
                    break;
                }
                default: {
                    return;
                }
            }
        }
    }

    public void startCommitProcess(int batteryThreshold) {
        String message = h_2.d("startCommitProcess: batteryThrd= ", batteryThreshold);
        logger.d("LorvevelFotaMgrEx", message);
        // Both branches mark the commit and queue battery checks and a commit command: 9 for dual,
        // 3 for single. Each then takes the first queued stage and starts it directly instead of
        // running the queue; the rest stay queued.
        if (this.dual) {
            this.batteryThreshold = batteryThreshold;
            this.infoQueried = false;
            logger.d("LorvevelRaceFotaMgr", "startTwsCommit");
            this.stopTasks();
            this.doingCommit = true;
            this.resetProgress();
            this.taskQueue.offer(new FotaCommandBattery(this, DeviceRole2.AGENT.getId()));
            this.taskQueue.offer(new FotaCommandBattery(this, DeviceRole2.PARTNER.getId()));
            this.taskQueue.offer(new FotaCommand(this, 9));
            this.taskQueue.size();

            this.currentStage = (RaceFotaStageBase) this.taskQueue.poll();
            ((PingStage) this.currentStage).start();
        }
        else {
            // Only the single flow sets singleAction here; the dual flow's progress gating depends
            // on dualAction from notifyDualAction.
            this.singleAction = FotaUpdateType.Commit;
            this.batteryThreshold = batteryThreshold;
            this.infoQueried = false;
            logger.d("LorvevelRaceFotaMgr", "startSingleCommit");
            this.stopTasks();
            this.doingCommit = true;
            this.resetProgress();

            this.taskQueue.offer(new FotaCommandBattery(this, DeviceRole2.AGENT.getId()));

            this.taskQueue.offer(new FotaCommand(this, 3));

            this.taskQueue.size();

            this.currentStage = (RaceFotaStageBase) this.taskQueue.poll();
            ((PingStage) this.currentStage).start();
        }

        // agentRole is AGENT after either branch.
        this.agentRole = DeviceRole2.AGENT;
    }
}
