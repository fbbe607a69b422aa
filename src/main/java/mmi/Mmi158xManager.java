/*
 * Queues MmiStage objects and starts them one at a time. Each request method offers its stages and
 * calls processQueue, which starts the head only when currentStage is null. stageLock guards that
 * check and start, rspLock guards the response timer fields, and destroy stops the timer and
 * detaches from the transport. Every field is filled from outside, so all must be set before the
 * first call.
 */
package mmi;

import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.mmi.stage.MmiStage;
import app.mmi.stage.MmiStageQuery;
import app.mmi.stage.NvKeyStage;
import app.mmi.stage.SetKeyMapStage;
import app.settings.model.TwoByteHeader;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.AbstractHost;
import role.DeviceRole2;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MMI manager of the AB158x control ("AirohaMmiMgr158x"): runs the app.mmi.stage stages one at a
 * time from stageQueue, with a response timer per request. The control builds it field by field
 * and registers its host listeners.
 */
public final class Mmi158xManager {
    public LorvevelLogger logger;
    public ConcurrentLinkedQueue stageQueue;
    public int rspTimeoutMs;
    public boolean stopRetry;
    public ReentrantLock stageLock;
    public ReentrantLock rspLock;
    public Timer rspTimer;
    public ResponseTimeoutTask rspTimerTask;
    public ListenerManager listenerMgr;
    public AbstractHost transport;
    public MmiStage currentStage;
    // The partner's relay header, handed on by the control from its MMI manager's partner list.
    public TwoByteHeader partnerInfo;

    // Starts the next queued stage unless one is still running.
    public final synchronized void processQueue() {
        logger.d("AirohaMmiMgr158x", "startPollStageQueue");
        try {
            // Takes the lock at once if it is free, or else waits up to 5 s. If the lock is still
            // held after that, nothing starts on this call.
            if (stageLock.tryLock() || stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                // While a stage is running nothing new starts; a later call starts the next stage
                // only once currentStage is null again.
                if (currentStage == null) {
                    currentStage = (MmiStage) stageQueue.poll();
                    if (currentStage != null) {
                        currentStage.start();
                    }
                } else {
                    logger.d("AirohaMmiMgr158x", "mCurrentStage is " + currentStage.name);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            // A timed-out tryLock leaves the lock unheld, and unlocking it then would throw
            // IllegalMonitorStateException.
            if (stageLock.isHeldByCurrentThread()) {
                stageLock.unlock();
            }
        }
    }

    public final void stopPolling() {
        logger.d("AirohaMmiMgr158x", "stopRspTimer()");
        try {
            // Same pattern with a 3 s wait; if the lock stays busy, the timer is left running.
            if (rspLock.tryLock() || rspLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                if (rspTimer != null) {
                    rspTimer.cancel();
                    // Both are nulled, so a later stop finds nothing to cancel.
                    rspTimer = null;
                }
                if (rspTimerTask != null) {
                    rspTimerTask.cancel();
                    rspTimerTask = null;
                }
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (rspLock.isHeldByCurrentThread()) {
                rspLock.unlock();
            }
        }
    }

    // Reads the VID/PID strings of one earbud.
    public final void queryRole(DeviceRole2 role) {
        // PARTNER maps to 1; every other role maps to 0.
        stageQueue.offer(new MmiStageQuery(this, role == DeviceRole2.PARTNER ? 1 : 0));
        processQueue();
    }

    // Writes the pending key map to the agent (own and peer records) and reloads it; with a
    // partner, the relayed copies follow.
    public final void sendGestureSettings(boolean partnerExisting) {
        // Stages run in offer order: both agent writes, then the agent's NvKeyStage, then the same
        // three for the partner.
        stageQueue.offer(new SetKeyMapStage(this, 0));
        stageQueue.offer(new SetKeyMapStage(this, 2));
        stageQueue.offer(new NvKeyStage(this, (short) 0xF2D6, 2));
        if (partnerExisting) {
            stageQueue.offer(new SetKeyMapStage(this, 1));
            stageQueue.offer(new SetKeyMapStage(this, 3));
            stageQueue.offer(new NvKeyStage(this, (short) 0xF2D6, 3));
        }
        processQueue();
    }

    public final void destroy() {
        logger.d("AirohaMmiMgr158x", "destroy()");
        try {
            stopPolling();
            // A null transport skips detaching, but the listeners are still cleared.
            if (transport != null) {
                transport.cancelTx("AirohaMMI158x");
                transport.removeStateListener("AirohaMmiMgr158x");
                transport.removeDataListener("AirohaMmiMgr158x");
            }
            listenerMgr.clearListener();
        } catch (Exception e) {
            logger.e(e);
        }
    }
}
