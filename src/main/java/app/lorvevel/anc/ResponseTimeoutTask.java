/*
 * Handles an overdue device response on the Timer thread for one of several command managers,
 * which kind selects. Kinds 0, 1, 3 and 4 follow one pattern. They reset the manager's timeout to
 * 2000 ms, take its lock (at once or within 5000 ms), clear its timer reference and give the
 * current stage a retry. When the retry returns false, they clear the queue under the manager's
 * monitor, drop the stage, cancel pending transmissions under the manager's tag and tell listeners
 * of a timeout or a stop. Kind 2 holds the command queue's monitor instead of a lock, and the PEQ
 * branch has no reset and no retry.
 */
package app.lorvevel.anc;

import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import anc.command.AncCommand;
import app.mmi.MmiManager;
import mmi.Mmi158xManager;
import app.command3.BaseCommand;
import app.peq.PeqManager;
import audiosettings.AudioSettingsController;

/**
 * Runs on the Timer thread when a device response is overdue. kind picks the type target must
 * have: 0 AncManager, 1 MmiManager, 2 mmi.MmiManager, 3 AudioSettingsController, 4
 * Mmi158xManager, anything else PeqManager. A mismatched pair throws ClassCastException before any
 * try block is entered.
 */
public final class ResponseTimeoutTask extends TimerTask {
    public final int kind;
    public final Object target;

    public ResponseTimeoutTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Shares stageLock and currentStage with AncManager.pollStageQueue, so both places change the
     * current stage only while holding that lock.
     */
    private final void handleAncTimeout() {
        AncManager mgr = (AncManager) this.target;
        mgr.logger.d("LorvevelAncMgr", "RspTimeoutTask()");
        // The reset happens before locking, so the timeout is back to 2000 even when the lock
        // cannot be taken.
        mgr.responseTimeoutMs = 2000;
        try {
            // If the lock stays taken for 5000 ms, nothing more happens and the stage stays
            // current.
            if (mgr.stageLock.tryLock() || mgr.stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                mgr.responseTimer = null;
                if (mgr.currentStage != null) {
                    // The name is read before the stage is cleared so that it can be passed to
                    // notifyStopped.
                    String name = ((AncCommand) mgr.currentStage).name;
                    mgr.logger.d("LorvevelAncMgr", name + ": RspTimeoutTask");
                    // When retry returns true, the stage stays current and the queue stays intact;
                    // the finally block still releases the lock.
                    if (((AncCommand) mgr.currentStage).retry()) return;
                    // The queue is cleared under the manager's monitor, which is the one
                    // pollStageQueue is synchronized on.
                    synchronized (mgr) {
                        ConcurrentLinkedQueue queue = mgr.stageQueue;
                        if (queue != null) queue.clear();
                    }
                    mgr.currentStage.getClass();
                    mgr.currentStage = null;
                    // Uses the same transmit tag that AncManager.destroy cancels.
                    mgr.bus.cancelTx("LorvevelANC");
                    if (!mgr.stopRetry) {
                        mgr.logger.d("LorvevelAncMgr", "gLorvevelAncListenerMgr.onResponseTimeout()");
                        mgr.listenerMgr.notifyResponseTimeout();
                    } else {
                        mgr.logger.d("LorvevelAncMgr", "doRetry() return false, stop");
                        mgr.logger.d("LorvevelAncMgr", "gLorvevelAncListenerMgr.onStopped()");
                        mgr.listenerMgr.notifyStopped(name);
                    }
                } else {
                    // With no current stage there is nothing to retry or report, so only pending
                    // transmissions are cancelled.
                    mgr.currentStage = null;
                    mgr.bus.cancelTx("LorvevelANC");
                }
            }
        } catch (Exception e) {
            mgr.logger.e(e);
        } finally {
            if (mgr.stageLock.isHeldByCurrentThread()) {
                mgr.stageLock.unlock();
            }
        }
    }

    /**
     * Same flow as the ANC handler, on MmiManager's fields, except that the stage itself helps
     * decide between a timeout and a stop.
     */
    private final void handleMmiTimeout() {
        MmiManager mgr = (MmiManager) this.target;
        mgr.logger.d("LorvevelMmiMgr", "RspTimeoutTask()");
        mgr.rspTimeoutMs = 2000;
        try {
            if (mgr.stageLock.tryLock() || mgr.stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                mgr.rspTimer = null;
                if (mgr.currentStage != null) {
                    String name = mgr.currentStage.tag;
                    mgr.logger.d("LorvevelMmiMgr", name + ": RspTimeoutTask");
                    if (mgr.currentStage.retry()) return;
                    synchronized (mgr) {
                        ConcurrentLinkedQueue queue = mgr.commandQueue;
                        if (queue != null) queue.clear();
                    }
                    // Both flags are read before the stage is dropped. Listeners get a response
                    // timeout only when stopOnFail and stageStarted are both false; otherwise they
                    // get notifyStopped with the stage name.
                    boolean stopOnFail = mgr.currentStage.stopOnFail;
                    boolean needsReset = mgr.currentStage.needsReset;
                    mgr.currentStage = null;
                    // Cancels pending transmissions under the MMI tag on both reporting paths
                    // below.
                    mgr.transport.cancelTx("LorvevelMMI");
                    if (!stopOnFail && !mgr.stageStarted) {
                        if (needsReset) { ((MmiManager) this.target).getClass(); }
                        mgr.logger.d("LorvevelMmiMgr", "gLorvevelMmiListenerMgr.onResponseTimeout()");
                        mgr.listenerMgr.notifyResponseTimeout();
                    } else {
                        mgr.logger.d("LorvevelMmiMgr", "doRetry() return false, stop");
                        if (needsReset) { ((MmiManager) this.target).getClass(); }
                        mgr.logger.d("LorvevelMmiMgr", "gLorvevelMmiListenerMgr.onStopped()");
                        mgr.listenerMgr.notifyStopped(name);
                    }
                } else {
                    mgr.currentStage = null;
                    mgr.transport.cancelTx("LorvevelMMI");
                }
            }
        } catch (Exception e) {
            mgr.logger.e(e);
        } finally {
            if (mgr.stageLock.isHeldByCurrentThread()) {
                mgr.stageLock.unlock();
            }
        }
    }

    // kind selects which manager type target holds
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                handleAncTimeout();
                return;
            case 1:
                handleMmiTimeout();
                return;
            case 2:
                // Kind 2 takes no lock; it holds the command queue's monitor for the whole branch.
                mmi.MmiManager mgr = (mmi.MmiManager) this.target;
                mgr.logger.d("LorvevelMmiMgr", "RspTimeoutTask()");
                mgr.rspTimeoutMs = 2000;
                synchronized (mgr.commandQueue) {
                    // Listeners hear a response timeout and transmissions are cancelled before the
                    // retry, so the notice goes out even when retry returns true.
                    mgr.listenerManager.notifyResponseTimeout();
                    mgr.host.cancelTx("LorvevelMMI");
                    mgr.rspTimer = null;
                    if (mgr.currentCommand != null) {
                        String name = ((BaseCommand) mgr.currentCommand).name;
                        mgr.logger.d("LorvevelMmiMgr", name + ": RspTimeoutTask");
                        if (((BaseCommand) mgr.currentCommand).retry()) {
                            mgr.logger.d("LorvevelMmiMgr", "doRetry() return true");
                            return;
                        } else {
                            // After a failed retry, an aborted command or a set stopRetry clears
                            // the queue, drops the command and reports a stop. The clear takes the
                            // manager's monitor while the queue's monitor is still held. In the
                            // other case the command stays as currentCommand.
                            boolean aborted = ((BaseCommand) mgr.currentCommand).aborted;
                            if (aborted || mgr.stopRetry) {
                                mgr.logger.d("LorvevelMmiMgr", "doRetry() return false, stop");
                                synchronized (mgr) {
                                    ConcurrentLinkedQueue queue = mgr.commandQueue;
                                    if (queue != null) queue.clear();
                                }
                                mgr.currentCommand = null;
                                mgr.listenerManager.notifyStopped(name);
                                ((mmi.MmiManager) this.target).getClass();
                                return;
                            }
                            ((mmi.MmiManager) this.target).getClass();
                            return;
                        }
                    }
                    // With no current command, the branch ends after the timeout notice and the
                    // cancel above.
                    return;
                }
            case 3:
                // Same pattern as kind 0, using the controller's lock, its commandQueue and its
                // own transmit tag.
                AudioSettingsController mgr1 = (AudioSettingsController) this.target;
                mgr1.logger.d("AirohaMmiMgr1568", "RspTimeoutTask()");
                mgr1.rspTimeoutMs = 2000;
                try {
                    if (mgr1.lock.tryLock() || mgr1.lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                        mgr1.rspTimer = null;
                        if (mgr1.currentStage != null) {
                            String name = mgr1.currentStage.name;
                            mgr1.logger.d("AirohaMmiMgr1568", name + ": RspTimeoutTask");
                            if (mgr1.currentStage.retry()) return;
                            synchronized (mgr1) {
                                ConcurrentLinkedQueue queue = mgr1.commandQueue;
                                if (queue != null) queue.clear();
                            }
                            mgr1.currentStage.getClass();
                            mgr1.currentStage = null;
                            mgr1.transport.cancelTx("AirohaMMI1568");
                            if (!mgr1.stopRetry) {
                                mgr1.logger.d("AirohaMmiMgr1568", "gLorvevelMmiListenerMgr.onResponseTimeout()");
                                mgr1.listenerMgr.notifyResponseTimeout();
                            } else {
                                mgr1.logger.d("AirohaMmiMgr1568", "doRetry() return false, stop");
                                mgr1.logger.d("AirohaMmiMgr1568", "gLorvevelMmiListenerMgr.onStopped()");
                                mgr1.listenerMgr.notifyStopped(name);
                            }
                        } else {
                            mgr1.currentStage = null;
                            mgr1.transport.cancelTx("AirohaMMI1568");
                        }
                    }
                } catch (Exception e) {
                    mgr1.logger.e(e);
                } finally {
                    if (mgr1.lock.isHeldByCurrentThread()) {
                        mgr1.lock.unlock();
                    }
                }
                return;
            case 4:
                // Same pattern as kind 0, using Mmi158xManager's stageLock, its stageQueue and its
                // own transmit tag.
                Mmi158xManager mgr2 = (Mmi158xManager) this.target;
                mgr2.logger.d("AirohaMmiMgr158x", "RspTimeoutTask()");
                mgr2.rspTimeoutMs = 2000;
                try {
                    if (mgr2.stageLock.tryLock() || mgr2.stageLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                        mgr2.rspTimer = null;
                        if (mgr2.currentStage != null) {
                            String name = mgr2.currentStage.name;
                            mgr2.logger.d("AirohaMmiMgr158x", name + ": RspTimeoutTask");
                            if (mgr2.currentStage.retry()) return;
                            synchronized (mgr2) {
                                ConcurrentLinkedQueue queue = mgr2.stageQueue;
                                if (queue != null) queue.clear();
                            }
                            mgr2.currentStage.getClass();
                            mgr2.currentStage = null;
                            mgr2.transport.cancelTx("AirohaMMI158x");
                            if (!mgr2.stopRetry) {
                                mgr2.logger.d("AirohaMmiMgr158x", "gLorvevelMmiListenerMgr.onResponseTimeout()");
                                mgr2.listenerMgr.notifyResponseTimeout();
                            } else {
                                mgr2.logger.d("AirohaMmiMgr158x", "doRetry() return false, stop");
                                mgr2.logger.d("AirohaMmiMgr158x", "gLorvevelMmiListenerMgr.onStopped()");
                                mgr2.listenerMgr.notifyStopped(name);
                            }
                        } else {
                            mgr2.currentStage = null;
                            mgr2.transport.cancelTx("AirohaMMI158x");
                        }
                    }
                } catch (Exception e) {
                    mgr2.logger.e(e);
                } finally {
                    if (mgr2.stageLock.isHeldByCurrentThread()) {
                        mgr2.stageLock.unlock();
                    }
                }
                return;
            default:
                // PEQ: the timeout is not reset and no retry is tried. A stage that is already
                // done is left in place. An unfinished one is dropped with the queued stages, and
                // listeners hear a response timeout.
                PeqManager mgr3 = (PeqManager) this.target;
                mgr3.logger.d("LorvevelPeqMgr", "RspTimeoutTask()");
                try {
                    // Waits up to 5000 ms for the PEQ lock. Once the lock is held, rspTimer is
                    // cleared whatever the state of the stage.
                    if (mgr3.lock.tryLock() || mgr3.lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                        mgr3.rspTimer = null;
                        if (mgr3.dataManager.currentStage != null) {
                            if (!mgr3.dataManager.currentStage.isDone()) {
                                String name = mgr3.dataManager.currentStage.name;
                                mgr3.logger.d("LorvevelPeqMgr", name + ": RspTimeoutTask");
                                // rspTimerTask is cleared only on this path. The stages are
                                // dropped through dataManager.clearStages, and the stage name goes
                                // to the PEQ timeout callback.
                                mgr3.rspTimerTask = null;
                                mgr3.dataManager.clearStages();
                                mgr3.transport.cancelTx("LorvevelPEQ");
                                mgr3.listenerManager.notifyPeqResponseTimeout(name);
                            }
                        } else {
                            // With no stage, only pending PEQ transmissions are cancelled.
                            mgr3.transport.cancelTx("LorvevelPEQ");
                        }
                    }
                } catch (Exception e) {
                    mgr3.logger.e(e);
                } finally {
                    // Released only if this thread holds it, so a failed or interrupted wait never
                    // reaches unlock.
                    if (mgr3.lock.isHeldByCurrentThread()) {
                        mgr3.lock.unlock();
                    }
                }
                return;
        }
    }
}
