/*
 * Queues BaseCommand stages and starts them one at a time. Each request method offers its stages
 * and calls processQueue, which starts the head only when currentCommand is null. Starting,
 * stopping the timer and reset all synchronize on commandQueue, so they never overlap, while the
 * offers rely on the queue being concurrent. The fields are filled from outside and must be set
 * before the first call.
 */
package mmi;

import app.command3.AncOnStage;
import app.command3.BaseCommand;
import app.command3.FwInfoCommand;
import app.command3.MmiStageDevice;
import app.command3.MmiStageRequest;
import app.command3.StageSetKeyActionToRamCommand;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.mmi.api.LorvevelMmiMgrApi;
import app.settings.model.TwoByteHeader;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.AbstractHost;
import role.DeviceRole2;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * MMI manager of the AB1562 control ("LorvevelMmiMgr"): runs the app.command3 stages one at a
 * time from commandQueue, with a response timer per request. The control builds it field by field
 * and registers its host listeners. Work on the queue is serialized on commandQueue's monitor.
 */
public final class MmiManager implements LorvevelMmiMgrApi {
    public LorvevelLogger logger;
    public ConcurrentLinkedQueue commandQueue;
    public int rspTimeoutMs;
    public boolean stopRetry;
    public Object lock;
    public ListenerManager listenerManager;
    public AbstractHost host;
    public BaseCommand currentCommand;
    public Timer rspTimer;
    public ResponseTimeoutTask rspTimerTask;
    public TwoByteHeader partner;

    // Starts the next queued stage unless one is still running.
    public final void processQueue() {
        synchronized (commandQueue) {
            logger.d("LorvevelMmiMgr", "startPollStageQueue");
            try {
                // While a stage is running nothing new starts; a later call starts the next stage
                // once currentCommand is cleared.
                if (currentCommand == null) {
                    currentCommand = (BaseCommand) commandQueue.poll();
                    if (currentCommand != null) {
                        currentCommand.start();
                    }
                } else {
                    logger.d("LorvevelMmiMgr", "mCurrentStage is " + currentCommand.name);
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    public final void stopPolling() {
        logger.d("LorvevelMmiMgr", "stopRspTimer()");
        // Cancels and nulls both timer objects, so a second stop does nothing.
        synchronized (commandQueue) {
            if (rspTimer != null) {
                rspTimer.cancel();
                rspTimer = null;
            }
            if (rspTimerTask != null) {
                rspTimerTask.cancel();
                rspTimerTask = null;
            }
        }
    }

    // Drops the stage in flight and the queued ones, as when the link goes down.
    public final void reset() {
        // The timer is stopped first. Then the queue and current stage are cleared together under
        // the monitor, so processQueue sees either the old state or an empty one.
        stopPolling();
        synchronized (commandQueue) {
            commandQueue.clear();
            // With currentCommand null, the next processQueue starts whatever is queued after the
            // reset.
            currentCommand = null;
        }
    }

    // Reads the default and the user device name of one earbud.
    public final void selectRole(DeviceRole2 role) {
        // AGENT queues stages 1 and 3, PARTNER queues 2 and 4, and a role that is neither gets all
        // four.
        if (role != DeviceRole2.PARTNER) {
            commandQueue.offer(new MmiStageRequest(this, 1));
            commandQueue.offer(new MmiStageRequest(this, 3));
        }
        if (role != DeviceRole2.AGENT) {
            commandQueue.offer(new MmiStageRequest(this, 2));
            commandQueue.offer(new MmiStageRequest(this, 4));
        }
        processQueue();
    }

    // Reads the firmware information (MAC, version, VID, PID) of one earbud.
    public final void awaitRole(DeviceRole2 role) {
        // The role itself is passed along; PARTNER also maps to 1 and any other role to 0.
        commandQueue.offer(new FwInfoCommand(this, role, role == DeviceRole2.PARTNER ? 1 : 0));
        processQueue();
    }

    public final void requestBattery(byte role) {
        // The byte is compared with the partner's id: a match gives 1 and anything else gives 0.
        commandQueue.offer(new MmiStageDevice(this, role == DeviceRole2.PARTNER.getId() ? 1 : 0));
        processQueue();
    }

    public final void sendAncFilter(byte filter, byte level) {
        AncOnStage stage = new AncOnStage(this);
        // The id, mode and level are set on the stage before it is queued, with the filter as the
        // mode.
        stage.raceId = 3590;
        stage.mode = filter;
        stage.level = level;
        commandQueue.offer(stage);
        processQueue();
    }

    // Writes the pending key actions to the agent and, with a partner, relayed to the partner.
    public final void sendGestureList(boolean partnerExisting) {
        // The agent write is always queued first; the partner write follows only when a partner
        // exists.
        commandQueue.offer(new StageSetKeyActionToRamCommand(this, 0));
        if (partnerExisting) {
            commandQueue.offer(new StageSetKeyActionToRamCommand(this, 1));
        }
        processQueue();
    }

    public final void destroy() {
        logger.d("LorvevelMmiMgr", "destroy()");
        try {
            stopPolling();
            if (host != null) {
                host.cancelTx("LorvevelMMI");
                host.removeStateListener("LorvevelMmiMgr");
                host.removeDataListener("LorvevelMmiMgr");
            }
            // Runs even when host is null; an exception from any step is logged, not thrown.
            listenerManager.clearListener();
        } catch (Exception e) {
            logger.e(e);
        }
    }
}
