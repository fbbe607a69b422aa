/*
 * Routes each packet received from the host during a firmware-update session into one of three
 * near-identical handlers, chosen by the fixed mode, and restarts the manager's timers when a
 * scheduled host transmission times out. Each handler takes the manager's pingLock, turns packets
 * away while long-packet mode is on, reads the stage and command codes from the header, and hands
 * the packet to the current stage to parse. After parsing, the handler ends the session when the
 * stage stopped or failed; otherwise it reports progress and, once the stage completes, may
 * rebuild the stage queue and starts the next stage polled from it. All session state lives on the
 * shared LeaFotaManager, and holding pingLock keeps packets handled here from changing it at the
 * same time. The variants differ in how they treat an RHO packet, a long packet and a stopped
 * stage, and in whether checkResponse runs.
 */
package app.fota6;

import lorvevel.host.HostDataListener;
import lorvevel.host.TxData;
import java.util.LinkedList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import race.RaceCommand;
import stage.BaseFotaStage;
import stage.FotaStage2;
import stage.FotaStage;
import util.ByteUtils;

/**
 * Host data listener of {@link LeaFotaManager}. {@code mode} selects the packet handling variant:
 * mode 0 also checks for an unexpected RHO, mode 1 schedules a cancel command when the current
 * stage is stopped, any other mode does neither.
 */
public final class FotaPacketHandler implements HostDataListener {
    /**
     * Log tag passed with every debug and error message from the three handlers.
     */
    private static final String TAG = "LorvevelLeaFotaMgr";

    /**
     * Set once at construction and read on every packet. Values 0 and 1 pick the two dedicated
     * handlers, and every other value falls to handlePacketNoCancel.
     */
    public final int mode;
    /**
     * Shared state holder: every handler reads and writes the session's stage, queue, timers and
     * flags on this object, since this class keeps none of its own besides mode.
     */
    public final LeaFotaManager manager;

    public FotaPacketHandler(LeaFotaManager fotaManager, int handlerMode) {
        mode = handlerMode;
        manager = fotaManager;
    }

    /**
     * Whatever the selected handler returns is passed straight back to the host layer. A packet
     * shorter than six bytes makes the header reads throw, and the handler's catch logs that
     * before returning true.
     */
    @Override
    public final boolean onHostPacketReceived(byte[] packet) {
        switch (mode) {
            case 0:
                return handlePacket(packet);
            case 1:
                return handlePacketNoRho(packet);
            default:
                return handlePacketNoCancel(packet);
        }
    }

    @Override
    public final void onHostScheduleTimeout(TxData txData) {
        // Timeouts only matter while a stage is active. In long-packet mode the long-packet timer
        // restarts, otherwise the response timer.
        if (manager.currentStage != null) {
            if (manager.longPacketMode) {
                manager.startLongPacketTimer();
            } else {
                manager.startRespTimer();
            }
        }
    }

    /**
     * Mode-0 handler. It alone checks for an RHO packet and calls checkResponse on the stage
     * before judging it, and on a stopped stage it cancels the session directly through
     * cancelFota.
     */
    private boolean handlePacket(byte[] e) {
        try {
            // An untimed tryLock comes first, then a wait of up to 5000 ms. If both fail, the
            // packet is dropped and true is returned. The finally block unlocks only when this
            // thread holds the lock, which covers this early return and an interrupted wait.
            if (!manager.pingLock.tryLock() && !manager.pingLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                return true;
            }

            // Once a long packet has switched the manager into long-packet mode, every later
            // packet stops here with false and committing cleared, and timeouts restart the
            // long-packet timer instead of the response timer.
            if (manager.longPacketMode) {
                manager.committing = false;
                return false;
            }

            // The stage code is built from header bytes 5 and 4 and the command code is byte 1, so
            // these reads need a packet of at least six bytes.
            int l_StageCode = ByteUtils.bytesToInt(e[5], e[4]);

            byte CommandCode = e[1];

            // The RHO test runs before the response-bit filter, so such a packet ends the session
            // even when its response bit is clear. Teardown goes in this order: retry timers,
            // reset, committing flag, error reports, any pending cancel timer, finishing the host
            // task, then cancelFota with the manager's twsMode. False is returned.
            if (LeaFotaManager.handleRhoDone(manager, l_StageCode, e, CommandCode)) {
                manager.logger.d(TAG, "state = RHO Done");
                manager.cancelRetryTimers();
                manager.reset();
                manager.logger.e(TAG, "error = unexpected RHO; stop FOTA!");
                manager.committing = false;
                manager.reportError("unexpected RHO");
                manager.notifyErrorCode(FotaStatus2.UNEXPECTED_RHO);
                if (manager.cancelTimer != null) {
                    manager.cancelTimer.cancel();
                    manager.cancelTimer = null;
                    manager.logger.d(TAG, "state = cancel mTimerSendCancelCmd");
                }
                manager.reportError("Stopped unfinished FOTA stages");
                manager.currentHost.finishTask("LorvevelFOTA");
                manager.cancelFota(manager.twsMode);
                return false;
            }

            // only packets with the response bit are handled when the check is enabled
            if (RaceCommand.checkResponseBit && (e[0] & 0x10) != 0x10 ) {
                return false;
            }

            // Switching into long-packet mode stops retries and resets the manager but leaves
            // currentStage in place. Setting longPacketMode is what makes the check near the top
            // turn away the packets that follow.
            if (LeaFotaManager.isLongPacket(manager, l_StageCode, e, CommandCode)) {
                manager.longPacketMode = true;
                manager.committing = false;
                manager.cancelRetryTimers();
                manager.reset();

                manager.currentHost.finishTask("LorvevelFOTA");
                return true;
            }

            // No stage is active, for instance after the queue ran empty below. The packet is left
            // unhandled with false.
            if (manager.currentStage == null) {
                manager.logger.d(TAG, "state = mCurrentStage is null");
                return false;
            }
            // A response that does not match the stage code and command the current stage waits
            // for returns false without touching any timer.
            if (!((BaseFotaStage) manager.currentStage).isExpectedResponse(l_StageCode, CommandCode)) {
                return false;
            }

            // When parseResponse declines the packet, it is treated as a repeat and true is
            // returned. The retry timers keep running, because cancelRetryTimers is only reached
            // further down.
            if (!((BaseFotaStage) manager.currentStage).parseResponse(l_StageCode, CommandCode, e)) {
                manager.logger.d(TAG, "state = may receive duplicate response; just skip it");
                return true;
            }

            // A stopped stage ends the session. Timers are cleared, and any pending cancelTimer is
            // cancelled and dropped before cancelFota runs, so it cannot fire afterwards.
            if (((BaseFotaStage) manager.currentStage).stopped) {
                manager.logger.d(TAG, "state = " + manager.currentStage.getClass().getSimpleName() + " isStopped");
                manager.cancelRetryTimers();
                manager.reset();
                if (manager.cancelTimer != null) {
                    manager.cancelTimer.cancel();
                    manager.cancelTimer = null;
                    manager.logger.d(TAG, "state = cancel mTimerSendCancelCmd");
                }

                manager.reportError("Stopped unfinished FOTA stages");

                manager.currentHost.finishTask("LorvevelFOTA");
                manager.cancelFota(manager.twsMode);
                return true;
            }

            // Timers are cancelled only once the response has been parsed as new. checkResponse
            // runs before the error and completion tests below, and only this handler calls it.
            manager.cancelRetryTimers();
            ((BaseFotaStage) manager.currentStage).checkResponse();
            // On error the session halts without calling cancelFota. The stage is stopped, its
            // errorStatus is reported both as text and as an error code, the host task is
            // finished, state command 0x01 is sent, and the queue is cleared so no further stage
            // is polled. currentStage stays set and control falls through to the final return
            // true.
            if (manager.currentStage.isErrorOccurred()) {
                manager.logger.d(TAG, "state = mCurrentStage isErrorOccurred");
                manager.reset();
                ((BaseFotaStage) manager.currentStage).stop();
                manager.reportError(((BaseFotaStage) manager.currentStage).errorStatus.toString());
                manager.notifyErrorCode(((BaseFotaStage) manager.currentStage).errorStatus);
                manager.currentHost.finishTask("LorvevelFOTA");
                manager.sendFotaStateCmd((byte) 0x01);
                manager.stageQueue.clear();

            } else {

                // Progress is reported after each accepted response, passing the static role, the
                // stage and its counts as they stand, e.g. completedCount 3 with totalCount 10.
                manager.notifyOverallProgress(LeaFotaManager.role, manager.currentStage,
                        ((BaseFotaStage) manager.currentStage).completedCount,
                        ((BaseFotaStage) manager.currentStage).totalCount);

                if (manager.currentStage.isCompleted()) {
                    manager.logger.d(TAG, "state = Completed: " + manager.currentStage.getClass().getSimpleName());

                    manager.reset();

                    // The finished stage's class name is captured before currentStage is replaced,
                    // so the completion message can still name it if the queue turns out empty.
                    String completedStage = manager.currentStage.getClass().getSimpleName();
                    FotaStage skipType = ((BaseFotaStage) manager.currentStage).getSkipType();
                    manager.logger.d(TAG, "variable = skipType: " + skipType.toString());
                    LinkedList<?> fileTypeStageInfoList = null;
                    // The file-type list is fetched only for a skip type other than None.
                    // Otherwise it stays null, and its nullness decides two of the cases below.
                    if (skipType != FotaStage.None) {
                        fileTypeStageInfoList = ((BaseFotaStage) manager.currentStage).getFileTypeStageInfoList(skipType);
                        if (fileTypeStageInfoList != null) {
                            fileTypeStageInfoList.size();
                        }
                    }

                    // All_stages with no list notifies an interruption and keeps the old queue.
                    // With a list it falls through into the cases that always regenerate the queue
                    // from the skip type. Sinlge_StateUpdate_stages regenerates only when a list
                    // exists, and None or any other value keeps the existing queue.
                    switch (skipType) {
                        case All_stages:
                            if (fileTypeStageInfoList == null) {
                                manager.notifyAppListenerInterrupted();
                                break;
                            }
                        case Compare_stages:
                        case Erase_stages:
                        case Program_stages:
                        case CompareErase_stages:
                        case Client_Erase_stages:
                        case WritePartnerStateCheckIntegrity_stages:
                            manager.stageQueue = manager.regenStageQueue(skipType);
                            break;
                        case Sinlge_StateUpdate_stages:
                            if (fileTypeStageInfoList != null) {
                                manager.stageQueue = manager.regenStageQueue(skipType);
                            }
                        default:
                            break;
                    }
                    // The next stage comes from the head of the possibly rebuilt queue. If the
                    // queue is empty, completion is reported with the last stage's name and
                    // polling is turned off. currentStage then becomes null, so later packets stop
                    // at the null check above.
                    manager.currentStage = (FotaStage2) manager.stageQueue.poll();
                    if (manager.currentStage != null) {
                        manager.notifyAppListenerStatus("Started: " + manager.currentStage.getClass().getSimpleName());
                        ((BaseFotaStage) manager.currentStage).start();

                    } else {
                        LeaFotaManager.notifyCompleted(manager, "Completed:" + completedStage);
                        manager.polling = false;
                    }
                    // The host task is finished whether a new stage was started or the run
                    // completed.
                    manager.currentHost.finishTask("LorvevelFOTA");

                } else {
                    // The stage still expects more responses, so the follow-up is left to the
                    // manager, which is given the stage's cmdIndex.
                    LeaFotaManager.actionAfterStageNotCompleted(manager, ((BaseFotaStage) manager.currentStage).cmdIndex);
                }
                return true;
            }

        } catch (Exception ex) {
            // Any exception, including an index error from a short packet or an interrupted lock
            // wait, is only logged, and the method still returns true.
            manager.logger.e(ex);
        } finally {
            // The unlock is guarded because the failed-lock return and an interrupted wait also
            // pass through here without holding the lock.
            if (manager.pingLock.isHeldByCurrentThread()) {
                manager.pingLock.unlock();
            }
        }
        return true;
    }

    /**
     * Mode-1 handler: like handlePacket, but with no RHO check and no checkResponse call. A
     * stopped stage schedules a delayed cancel task instead of cancelling at once.
     */
    private boolean handlePacketNoRho(byte[] e) {
        try {
            // Uses the same two-step lock attempt and dropped-packet return as handlePacket.
            if (!manager.pingLock.tryLock() && !manager.pingLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                return true;
            }

            if (manager.longPacketMode) {
                manager.committing = false;
                return false;
            }

            int l_StageCode = ByteUtils.bytesToInt(e[5], e[4]);

            byte CommandCode = e[1];

            // only packets with the response bit are handled when the check is enabled
            if (RaceCommand.checkResponseBit && (e[0] & 0x10) != 0x10 ) {
                return false;
            }

            // Unlike the other two handlers, this long-packet branch does not call reset(). Only
            // retries are stopped and the host task finished before later packets are turned away.
            if (LeaFotaManager.isLongPacket(manager, l_StageCode, e, CommandCode)) {
                manager.longPacketMode = true;
                manager.committing = false;
                manager.cancelRetryTimers();

                manager.currentHost.finishTask("LorvevelFOTA");
                return true;
            }

            if (manager.currentStage == null) {
                manager.logger.d(TAG, "state = mCurrentStage is null");
                return false;
            }
            if (!((BaseFotaStage) manager.currentStage).isExpectedResponse(l_StageCode, CommandCode)) {
                return false;
            }

            // Repeats are skipped with true before any timer is touched, as in mode 0.
            if (!((BaseFotaStage) manager.currentStage).parseResponse(l_StageCode, CommandCode, e)) {
                manager.logger.d(TAG, "state = may receive duplicate response; just skip it");
                return true;
            }

            // Any earlier cancelTimer is cancelled before a new Timer is created, so this path
            // never leaves two delayed tasks pending. FotaTimerTask with argument 0 runs 2000 ms
            // later on that Timer's own thread.
            if (((BaseFotaStage) manager.currentStage).stopped) {
                manager.logger.d(TAG, "state = " + manager.currentStage.getClass().getSimpleName() + " isStopped");
                manager.cancelRetryTimers();
                manager.reset();
                if (manager.cancelTimer != null) {
                    manager.cancelTimer.cancel();
                    manager.cancelTimer = null;
                    manager.logger.d(TAG, "state = cancel mTimerSendCancelCmd");
                }

                manager.reportError("Stopped unfinished FOTA stages");
                manager.currentHost.finishTask("LorvevelFOTA");
                manager.logger.d(TAG, "state = mTimerSendCancelCmd delay 2000ms");
                manager.cancelTimer =  new Timer();
                manager.cancelTimer.schedule(new FotaTimerTask(manager, 0), 2000L);
                return true;
            }

            // No checkResponse is called here, so the error and completion tests read the stage
            // without that call in between.
            manager.cancelRetryTimers();
            // Error teardown matches mode 0: the stage stops, state command 0x01 goes out and the
            // queue is cleared.
            if (manager.currentStage.isErrorOccurred()) {
                manager.logger.d(TAG, "state = mCurrentStage isErrorOccurred");
                manager.reset();
                ((BaseFotaStage) manager.currentStage).stop();
                manager.reportError(((BaseFotaStage) manager.currentStage).errorStatus.toString());
                manager.notifyErrorCode(((BaseFotaStage) manager.currentStage).errorStatus);
                manager.currentHost.finishTask("LorvevelFOTA");
                manager.sendFotaStateCmd((byte) 0x01);
                manager.stageQueue.clear();

            } else {

                manager.notifyOverallProgress(LeaFotaManager.role, manager.currentStage,
                        ((BaseFotaStage) manager.currentStage).completedCount,
                        ((BaseFotaStage) manager.currentStage).totalCount);

                // Completion handling, queue regeneration by skip type and the start of the next
                // stage follow the same steps as in handlePacket.
                if (manager.currentStage.isCompleted()) {
                    manager.logger.d(TAG, "state = Completed: " + manager.currentStage.getClass().getSimpleName());

                    manager.reset();

                    String completedStage = manager.currentStage.getClass().getSimpleName();
                    FotaStage skipType = ((BaseFotaStage) manager.currentStage).getSkipType();
                    manager.logger.d(TAG, "variable = skipType: " + skipType.toString());
                    LinkedList<?> fileTypeStageInfoList = null;
                    if (skipType != FotaStage.None) {
                        fileTypeStageInfoList = ((BaseFotaStage) manager.currentStage).getFileTypeStageInfoList(skipType);
                        if (fileTypeStageInfoList != null) {
                            fileTypeStageInfoList.size();
                        }
                    }

                    switch (skipType) {
                        case All_stages:
                            if (fileTypeStageInfoList == null) {
                                manager.notifyAppListenerInterrupted();
                                break;
                            }
                        case Compare_stages:
                        case Erase_stages:
                        case Program_stages:
                        case CompareErase_stages:
                        case Client_Erase_stages:
                        case WritePartnerStateCheckIntegrity_stages:
                            manager.stageQueue = manager.regenStageQueue(skipType);
                            break;
                        case Sinlge_StateUpdate_stages:
                            if (fileTypeStageInfoList != null) {
                                manager.stageQueue = manager.regenStageQueue(skipType);
                            }
                        default:
                            break;
                    }
                    // An empty queue ends the run here: completion is reported and polling
                    // cleared.
                    manager.currentStage = (FotaStage2) manager.stageQueue.poll();
                    if (manager.currentStage != null) {
                        manager.notifyAppListenerStatus("Started: " + manager.currentStage.getClass().getSimpleName());
                        ((BaseFotaStage) manager.currentStage).start();

                    } else {
                        LeaFotaManager.notifyCompleted(manager, "Completed:" + completedStage);
                        manager.polling = false;
                    }
                    manager.currentHost.finishTask("LorvevelFOTA");

                } else {
                    LeaFotaManager.actionAfterStageNotCompleted(manager, ((BaseFotaStage) manager.currentStage).cmdIndex);
                }
                return true;
            }

        } catch (Exception ex) {
            // Exceptions are logged and swallowed, and the method returns true.
            manager.logger.e(ex);
        } finally {
            if (manager.pingLock.isHeldByCurrentThread()) {
                manager.pingLock.unlock();
            }
        }
        return true;
    }

    /**
     * Used for every mode other than 0 and 1. It has no RHO check, and on a stopped stage it
     * neither touches cancelTimer nor cancels the session or schedules a cancel.
     */
    private boolean handlePacketNoCancel(byte[] e) {
        try {
            if (!manager.pingLock.tryLock() && !manager.pingLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                return true;
            }

            if (manager.longPacketMode) {
                manager.committing = false;
                return false;
            }

            // The header is read as in the other handlers: bytes 5 and 4 form the stage code, and
            // byte 1 is the command.
            int l_StageCode = ByteUtils.bytesToInt(e[5], e[4]);

            byte CommandCode = e[1];

            // only packets with the response bit are handled when the check is enabled
            if (RaceCommand.checkResponseBit && (e[0] & 0x10) != 0x10 ) {
                return false;
            }

            // As in mode 0, retries stop and the manager is reset before longPacketMode starts
            // turning later packets away.
            if (LeaFotaManager.isLongPacket(manager, l_StageCode, e, CommandCode)) {
                manager.longPacketMode = true;
                manager.committing = false;
                manager.cancelRetryTimers();
                manager.reset();

                manager.currentHost.finishTask("LorvevelFOTA");
                return true;
            }

            if (manager.currentStage == null) {
                manager.logger.d(TAG, "state = mCurrentStage is null");
                return false;
            }
            if (!((BaseFotaStage) manager.currentStage).isExpectedResponse(l_StageCode, CommandCode)) {
                return false;
            }

            if (!((BaseFotaStage) manager.currentStage).parseResponse(l_StageCode, CommandCode, e)) {
                manager.logger.d(TAG, "state = may receive duplicate response; just skip it");
                return true;
            }

            // A stopped stage only stops retries, resets the manager, reports the error and
            // finishes the host task. The session is not cancelled from here, and any existing
            // cancelTimer is left untouched.
            if (((BaseFotaStage) manager.currentStage).stopped) {
                manager.logger.d(TAG, "state = " + manager.currentStage.getClass().getSimpleName() + " isStopped");
                manager.cancelRetryTimers();
                manager.reset();
                manager.reportError("Stopped unfinished FOTA stages");
                manager.currentHost.finishTask("LorvevelFOTA");
                return true;
            }

            manager.cancelRetryTimers();
            // The error path is the same as in the other two modes.
            if (manager.currentStage.isErrorOccurred()) {
                manager.logger.d(TAG, "state = mCurrentStage isErrorOccurred");
                manager.reset();
                ((BaseFotaStage) manager.currentStage).stop();
                manager.reportError(((BaseFotaStage) manager.currentStage).errorStatus.toString());
                manager.notifyErrorCode(((BaseFotaStage) manager.currentStage).errorStatus);
                manager.currentHost.finishTask("LorvevelFOTA");
                manager.sendFotaStateCmd((byte) 0x01);
                manager.stageQueue.clear();

            } else {

                manager.notifyOverallProgress(LeaFotaManager.role, manager.currentStage,
                        ((BaseFotaStage) manager.currentStage).completedCount,
                        ((BaseFotaStage) manager.currentStage).totalCount);

                // On completion the next stage is chosen and started the same way as in the other
                // modes.
                if (manager.currentStage.isCompleted()) {
                    manager.logger.d(TAG, "state = Completed: " + manager.currentStage.getClass().getSimpleName());

                    manager.reset();

                    String completedStage = manager.currentStage.getClass().getSimpleName();
                    FotaStage skipType = ((BaseFotaStage) manager.currentStage).getSkipType();
                    manager.logger.d(TAG, "variable = skipType: " + skipType.toString());
                    LinkedList<?> fileTypeStageInfoList = null;
                    if (skipType != FotaStage.None) {
                        fileTypeStageInfoList = ((BaseFotaStage) manager.currentStage).getFileTypeStageInfoList(skipType);
                        if (fileTypeStageInfoList != null) {
                            fileTypeStageInfoList.size();
                        }
                    }

                    switch (skipType) {
                        case All_stages:
                            if (fileTypeStageInfoList == null) {
                                manager.notifyAppListenerInterrupted();
                                break;
                            }
                        case Compare_stages:
                        case Erase_stages:
                        case Program_stages:
                        case CompareErase_stages:
                        case Client_Erase_stages:
                        case WritePartnerStateCheckIntegrity_stages:
                            manager.stageQueue = manager.regenStageQueue(skipType);
                            break;
                        case Sinlge_StateUpdate_stages:
                            if (fileTypeStageInfoList != null) {
                                manager.stageQueue = manager.regenStageQueue(skipType);
                            }
                        default:
                            break;
                    }
                    // currentStage becomes null when the queue is empty, which makes later packets
                    // fail the null check.
                    manager.currentStage = (FotaStage2) manager.stageQueue.poll();
                    if (manager.currentStage != null) {
                        manager.notifyAppListenerStatus("Started: " + manager.currentStage.getClass().getSimpleName());
                        ((BaseFotaStage) manager.currentStage).start();

                    } else {
                        LeaFotaManager.notifyCompleted(manager, "Completed:" + completedStage);
                        manager.polling = false;
                    }
                    manager.currentHost.finishTask("LorvevelFOTA");

                } else {
                    // For an incomplete stage, control passes to the manager with the stage's
                    // cmdIndex.
                    LeaFotaManager.actionAfterStageNotCompleted(manager, ((BaseFotaStage) manager.currentStage).cmdIndex);
                }
                return true;
            }

        } catch (Exception ex) {
            manager.logger.e(ex);
        } finally {
            if (manager.pingLock.isHeldByCurrentThread()) {
                manager.pingLock.unlock();
            }
        }
        // Reached from the error branch and after a caught exception.
        return true;
    }

}
