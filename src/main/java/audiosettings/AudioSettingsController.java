/*
 * Queues settings requests for one transport and runs them one at a time. Each setter offers a
 * stage to commandQueue and calls processQueue, which starts the head only while currentStage is
 * null, so later requests wait until it is cleared. Incoming packets and link-state changes reach
 * the controller through the dispatcher and state handler registered in the constructor.
 */
package audiosettings;

import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.PacketDispatcher;
import app.lorvevel.anc.ResponseTimeoutTask;
import app.mmi3.MmiStage;
import app.mmi3.MmiStageSetAutoPowerOffDuration;
import app.mmi3.MmiStageSetAutoPowerOffEnable;
import app.mmi3.MmiStageSetSetting;
import com.lorvevel.liblogger.LorvevelLogger;
import lorvevel.host.AbstractHost;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MMI manager for the audio settings of the AB1568/AB158x controls ("AirohaMmiMgr1568"): runs the
 * app.mmi3 stages one at a time from commandQueue, with a response timer per request.
 */
public final class AudioSettingsController {
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    public final ConcurrentLinkedQueue commandQueue = new ConcurrentLinkedQueue();
    public int rspTimeoutMs = 2000;
    public boolean stopRetry = false;
    public MmiStage currentStage;
    /**
     * Taken by processQueue around reading and starting currentStage. rspLock separately guards
     * rspTimer and rspTimerTask, so stopping the timer never waits on a stage start.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final ReentrantLock rspLock = new ReentrantLock();
    public Timer rspTimer;
    public ResponseTimeoutTask rspTimerTask;
    public final ListenerManager listenerMgr;
    public final AbstractHost transport;

    public AudioSettingsController(AbstractHost transport) {
        // Both handlers get a reference back to this controller, and both are registered under the
        // tag string that destroy later removes.
        PacketDispatcher packetDispatcher = new PacketDispatcher(7, this);
        HostStateHandler hostStateHandler = new HostStateHandler(7, this);
        this.listenerMgr = new ListenerManager(9);
        this.transport = transport;
        transport.addStateListener("AirohaMmiMgr1568", hostStateHandler);
        transport.addDataListener("AirohaMmiMgr1568", packetDispatcher);
    }

    public final void addListener(String tag, AudioSettingsListener listener) {
        synchronized (listenerMgr) {
            // Null listeners are ignored and the first listener for a tag wins; a later add with
            // the same tag is dropped rather than replacing it.
            if (listener != null && !listenerMgr.listeners.containsKey(tag)) {
                listenerMgr.logger.d("LorvevelMmiListenerMgr", "addListener: tag = ".concat(tag));
                listenerMgr.listeners.put(tag, listener);
            }
        }
    }

    // Starts the next queued stage unless one is still running.
    public final synchronized void processQueue() {
        logger.d("AirohaMmiMgr1568", "startPollStageQueue");
        try {
            // Tries at once, then waits up to 5 seconds. If both attempts fail nothing starts, and
            // the queued stage waits for the next call.
            if (lock.tryLock() || lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                if (currentStage == null) {
                    currentStage = (MmiStage) commandQueue.poll();
                    if (currentStage != null) {
                        currentStage.start();
                    }
                } else {
                    logger.d("AirohaMmiMgr1568", "mCurrentStage is " + currentStage.name);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            // Unlocks only when the lock is held, since both attempts may have failed or the timed
            // wait may have thrown.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    public final void stopRspTimer() {
        logger.d("AirohaMmiMgr1568", "stopRspTimer()");
        try {
            // Waits at most 3 seconds; without the lock, the timer and task are left as they are.
            if (rspLock.tryLock() || rspLock.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                if (rspTimer != null) {
                    rspTimer.cancel();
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

    // Drops the stage in flight and the queued ones, as when the link goes down.
    public final void reset() {
        // The timer is stopped first. The clearing then runs on the same monitor as processQueue,
        // so no stage can be started partway through it.
        stopRspTimer();
        synchronized (this) {
            commandQueue.clear();
            currentStage = null;
        }
    }

    public final void destroy() {
        logger.d("AirohaMmiMgr1568", "destroy()");
        // Any exception is logged and ends teardown at the step that threw.
        try {
            stopRspTimer();
            transport.cancelTx("AirohaMMI1568");
            transport.removeStateListener("AirohaMmiMgr1568");
            transport.removeDataListener("AirohaMmiMgr1568");
            listenerMgr.clearListener();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    // Sub-command 1: on/off and the power-off delay in seconds.
    public final void setAutoPowerOff(int seconds, boolean enable) {
        MmiStageSetAutoPowerOffEnable stage = new MmiStageSetAutoPowerOffEnable(this);
        // Uses the same expectedId as setSidetoneLevel; timeoutSeconds is set only here.
        stage.expectedId = 11394;
        stage.timeoutSeconds = 1;
        stage.enabled = enable;
        stage.interval = seconds;
        commandQueue.offer(stage);
        processQueue();
    }

    // Sub-command 6: the sidetone level.
    public final void setSidetoneLevel(int level) {
        MmiStageSetAutoPowerOffDuration stage = new MmiStageSetAutoPowerOffDuration(this);
        stage.expectedId = 11394;
        // Narrowing cast: levels outside the short range wrap, so 70000 becomes 4464.
        stage.seconds = (short) level;
        commandQueue.offer(stage);
        processQueue();
    }

    public final void setTouchStatus(boolean enable) {
        // Touch and advanced passthrough share one stage class, told apart by its last argument: 2
        // here and 0 for passthrough.
        commandQueue.offer(new MmiStageSetSetting(this, enable, 2));
        processQueue();
    }

    public final void setAdvancedPassthroughStatus(boolean enable) {
        commandQueue.offer(new MmiStageSetSetting(this, enable, 0));
        processQueue();
    }
}
