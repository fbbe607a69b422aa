/*
 * Carries one deferred action for an update manager held in target: run() switches on type to
 * treat it as a FotaManager (1), a RelayFotaManager (2) or a LeaFotaManager (3), and argument
 * picks the action. For the first two, argument 529 starts a ping timer and reports transfer
 * completion. Any other argument either closes a pending commit, reported as a reboot for 257 and
 * as a commit failure otherwise, or starts an update: it opens the image file, fills the shared
 * BaseFotaStage settings, queues a fixed stage sequence and starts polling it. The third manager
 * settles commits and announces events or queries without building any queue, and any other type
 * does nothing.
 */
package app.pager;

import com.lorvevel.liblogger.LorvevelLogger;

import app.lorvevel.control.FotaListenerAdapter;
import role.DeviceRole2;
import app.fota.CheckIntegrityStep;
import app.fota.ComparePartitionStage;
import app.fota.EraseFlashStep;
import app.fota.FotaStep;
import app.fota.GetEraseStatusStage;
import app.fota.WriteFlashStep;
import app.fota.WriteStateStage;
import app.fota6.FotaCallbackHolder;
import app.fota6.FotaManager;
import app.fota6.FotaStatus2;
import app.fota6.LeaFotaManager;
import app.fota6.RelayFotaManager;
import stage.BaseFotaStage;
import stage.FotaStage;
import stage.OpenFotaStage;
import stage.ReadStatusStage;
import dual.DualActionInfo;
import event.FotaEvent;
import update.settings.FirmwareConfig;
import androidx.activity.h_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

/** Runs one of several posted actions, selected by {@link #type}, on {@link #target}. */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(): 1 expects target to be a FotaManager, 2 a RelayFotaManager and
     * 3 a LeaFotaManager. Any other value makes run() return with no effect, and a target of the
     * wrong class fails at the cast.
     */
    public final int type;
    public final Object target;
    /**
     * Selects the action within a branch: 529 takes the transfer-completed path, and 257 marks a
     * pending commit as successful. Any other value ends a pending commit as a failure or, with
     * none pending, goes on to the start or query logic.
     */
    public final int argument;

    /**
     * The first int becomes argument and the second becomes type, the reverse of the field order;
     * for example new TaskRunnable(529, 1, manager) reports a finished transfer on a FotaManager.
     */
    public TaskRunnable(int i, int i2, Object obj) {
        type = i2;
        target = obj;
        argument = i;
    }

    @Override
    public final void run() {
        // Each case touches only instance fields of its own target, apart from the static
        // BaseFotaStage settings that cases 1 and 2 both write.
        switch (type) {
            case 1:
                FotaManager fotaManager = (FotaManager) target;
                // 529 bypasses all commit and start logic and goes straight to the ping-timer
                // branch at the bottom of this case.
                if (argument != 529) {
                    DeviceRole2 role = FotaManager.role;
                    fotaManager.logger.d("AirohaFotaMgr1568", "state = mActingSingleAction: " + fotaManager.dualStage);
                    h_2.A(new StringBuilder("state = mIsDoingCommit: "), ((FotaManager) target).committing,
                            ((FotaManager) target).logger, "AirohaFotaMgr1568");
                    // While dualStage is StartFota, a start is already under way and a second
                    // non-529 post changes nothing. This test comes before the commit test, so a
                    // commit flag that is set during a start is not handled here.
                    if (DualActionInfo.StartFota != ((FotaManager) target).dualStage) {
                        // Closing a commit clears the ping flag, the commit flag and commitToken,
                        // and returns dualStage to UNKNOWN. A later post therefore takes the start
                        // branch, which can only proceed once commitToken is set again, because it
                        // is the path opened there.
                        if (((FotaManager) target).committing) {
                            ((FotaManager) target).pingActive = false;
                            ((FotaManager) target).committing = false;
                            ((FotaManager) target).commitToken = null;
                            ((FotaManager) target).dualStage = DualActionInfo.UNKNOWN;
                            ((FotaManager) target).logger.d("AirohaFotaMgr1568", "state = mActingSingleAction: " + ((FotaManager) target).dualStage);
                            // Only 257 counts as success and tells each non-null listener that the
                            // device rebooted; any other argument, for example 0, reports
                            // COMMIT_FAIL through notifyError.
                            if (argument == 257) {
                                Iterator iterator = ((FotaManager) target).listeners.iterator();
                                while (iterator.hasNext()) {
                                    // Each non-null listener is cast to FotaListenerAdapter, so
                                    // every registered listener must be of that type.
                                    app.fota6.FotaCallbackHolder callback = (app.fota6.FotaCallbackHolder) iterator.next();
                                    if (callback != null) {
                                        ((FotaListenerAdapter) callback).onDeviceRebooted();
                                    }
                                }
                            } else {
                                ((FotaManager) target).notifyError(FotaStatus2.COMMIT_FAIL);
                            }
                        } else {
                            ((FotaManager) target).dualStage = DualActionInfo.StartFota;
                            // dualStage was set to StartFota just above, before this check and the
                            // null-path check. If either of them stops the start, later non-529
                            // posts still see StartFota and are ignored until something resets it.
                            if (!((FotaManager) target).flashAllowed) {
                                h_2.A(new StringBuilder("state = mIsFlashOperationAllowed: "),
                                        ((FotaManager) target).flashAllowed, ((FotaManager) target).logger,
                                        "AirohaFotaMgr1568");
                            } else {
                                // commitToken serves as the path of the image file to open; the
                                // commit branch clears it to null, which ends up in the log-only
                                // branch below.
                                String path = ((FotaManager) target).commitToken;
                                if (path != null) {
                                    FirmwareConfig config = fotaManager.fotaInfo;
                                    int timeout = FotaManager.bufferSize;
                                    // Reset before the file is opened, so it is already false even
                                    // when opening fails and the method returns.
                                    fotaManager.stageDone = false;
                                    LorvevelLogger logger = fotaManager.logger;
                                    logger.d("AirohaFotaMgr1568", "state = startSingleFotaExt Ver: 3.10.0.5");
                                    fotaManager.fotaInfo = config;
                                    // These are static fields shared by every stage of every
                                    // manager, so starting any other update overwrites them.
                                    // The buffer size comes from the manager, not from the config.
                                    BaseFotaStage.limit = config.delay;
                                    BaseFotaStage.count = config.count;
                                    BaseFotaStage.bufferSize = timeout;
                                    BaseFotaStage.mode = config.mode;
                                    // The shared BaseFotaStage fields above are already set when
                                    // opening fails, so a missing file still leaves them holding
                                    // this config.
                                    try {
                                        // The stream is stored on the manager, which every stage
                                        // constructed below receives, and it is opened before any
                                        // stage is queued.
                                        fotaManager.inputStream = new FileInputStream(new File(path));
                                    } catch (FileNotFoundException e) {
                                        // On a missing file the error is logged, its message is
                                        // reported and EXCEPTION goes to notifyErrorCode. The
                                        // method then returns with dualStage left at StartFota and
                                        // no queue built.
                                        logger.e(e);
                                        fotaManager.reportError(e.getMessage());
                                        fotaManager.notifyErrorCode(FotaStatus2.EXCEPTION);
                                        return;
                                    }
                                    fotaManager.logger.d("AirohaFotaMgr1568",
                                            "function = startResumableEraseProgramFotaV2StorageExt()");
                                    // renewStageQueue2 runs before the first offer. The queue then
                                    // receives fourteen stages in this order: FotaStep 0, open,
                                    // read status, compare, erase status, FotaStep 2, the 512
                                    // state write, erase, the 513 and 528 state writes, flash
                                    // write, integrity check, the 529 state write and FotaStep 1.
                                    fotaManager.renewStageQueue2();
                                    fotaManager.stageQueue.offer(new FotaStep(fotaManager, 0));
                                    fotaManager.stageQueue.offer(new OpenFotaStage(fotaManager, false));
                                    fotaManager.stageQueue.offer(new ReadStatusStage(fotaManager, (byte) 0, 0));
                                    // Stages are built up front because several of them are both
                                    // queued and registered as sub-stages of compareStage or
                                    // eraseStatusStage, and the same object is passed to both. For
                                    // example, eraseStep is offered once and registered three
                                    // times.
                                    BaseFotaStage compareStage = new ComparePartitionStage(fotaManager);
                                    BaseFotaStage eraseStatusStage = new GetEraseStatusStage(fotaManager);
                                    WriteStateStage writeState512 = new WriteStateStage(fotaManager, 512, 0);
                                    EraseFlashStep eraseStep = new EraseFlashStep(fotaManager);
                                    WriteStateStage writeState513 = new WriteStateStage(fotaManager, 513, 0);
                                    WriteStateStage writeState528 = new WriteStateStage(fotaManager, 528, 0);
                                    WriteFlashStep writeStep = new WriteFlashStep(fotaManager);
                                    CheckIntegrityStep integrityStep = new CheckIntegrityStep(fotaManager, (byte) 0);
                                    WriteStateStage writeState529 = new WriteStateStage(fotaManager, 529, 0);
                                    FotaStep finalStep = new FotaStep(fotaManager, 1);
                                    // Sub-stages each stage adds depending on the selected stage set
                                    compareStage.addStage(FotaStage.Compare_stages, eraseStatusStage);
                                    // Under CompareErase_stages, compareStage registers the
                                    // erase-status stage, the 512 state write and the erase step;
                                    // under Compare_stages it registers only the erase-status
                                    // stage.
                                    FotaStage compareErase = FotaStage.CompareErase_stages;
                                    compareStage.addStage(compareErase, eraseStatusStage);
                                    compareStage.addStage(compareErase, writeState512);
                                    compareStage.addStage(compareErase, eraseStep);
                                    FotaStage erase = FotaStage.Erase_stages;
                                    // eraseStatusStage registers two stages for Erase_stages and
                                    // five for All_stages; the five are the same objects that are
                                    // queued from writeState512 through writeStep.
                                    eraseStatusStage.addStage(erase, writeState512);
                                    eraseStatusStage.addStage(erase, eraseStep);
                                    FotaStage all = FotaStage.All_stages;
                                    eraseStatusStage.addStage(all, writeState512);
                                    eraseStatusStage.addStage(all, eraseStep);
                                    eraseStatusStage.addStage(all, writeState513);
                                    eraseStatusStage.addStage(all, writeState528);
                                    eraseStatusStage.addStage(all, writeStep);
                                    fotaManager.stageQueue.offer(compareStage);
                                    fotaManager.stageQueue.offer(eraseStatusStage);
                                    fotaManager.stageQueue.offer(new FotaStep(fotaManager, 2));
                                    fotaManager.stageQueue.offer(writeState512);
                                    fotaManager.stageQueue.offer(eraseStep);
                                    fotaManager.stageQueue.offer(writeState513);
                                    fotaManager.stageQueue.offer(writeState528);
                                    fotaManager.stageQueue.offer(writeStep);
                                    fotaManager.stageQueue.offer(integrityStep);
                                    fotaManager.stageQueue.offer(writeState529);
                                    fotaManager.stageQueue.offer(finalStep);
                                    // Polling starts only after all fourteen stages are queued.
                                    fotaManager.startPollStageQueue();
                                } else {
                                    ((FotaManager) target).logger.d("AirohaFotaMgr1568", "state = Both mFilePath and mBinayFile are null");
                                }
                            }
                        }
                    }
                } else {
                    ((FotaManager) target).startPingTimerTask2();
                    // With argument 529, the ping timer starts first and then each non-null
                    // listener hears onTransferCompleted; no field is assigned in this branch.
                    for (app.fota6.FotaCallbackHolder callback : (List<FotaCallbackHolder>) ((FotaManager) target).listeners) {
                        if (callback != null) {
                            ((FotaListenerAdapter) callback).onTransferCompleted();
                        }
                    }
                }
                // Case 1 ends here, or at the earlier return after a failed file open.
                return;
            // Case 2 follows case 1 step for step on a RelayFotaManager. dualInfo takes the place
            // of dualStage, doingCommit and busy of committing and pingActive, and filePath of
            // commitToken. agentStatus supplies the config, maxPacketSize the buffer size,
            // queryPending the reset flag, and renewStageQueue3 and startPingTimerTask3 replace
            // their case-1 counterparts.
            case 2:
                RelayFotaManager relayFotaManager = (RelayFotaManager) target;
                if (argument != 529) {
                    DeviceRole2 role = RelayFotaManager.role;
                    ((RelayFotaManager) target).logger.d("AirohaFotaMgr1568Relay", "state = mActingSingleAction: " + ((RelayFotaManager) target).dualInfo);
                    h_2.A(new StringBuilder("state = mIsDoingCommit: "), ((RelayFotaManager) target).doingCommit,
                            ((RelayFotaManager) target).logger, "AirohaFotaMgr1568Relay");
                    // As in case 1, a dualInfo of StartFota turns every non-529 post into a no-op.
                    if (DualActionInfo.StartFota != ((RelayFotaManager) target).dualInfo) {
                        // Closing a commit clears filePath, so the next start needs a new path
                        // before it can open a file.
                        if (((RelayFotaManager) target).doingCommit) {
                            ((RelayFotaManager) target).busy = false;
                            ((RelayFotaManager) target).doingCommit = false;
                            ((RelayFotaManager) target).filePath = null;
                            ((RelayFotaManager) target).dualInfo = DualActionInfo.UNKNOWN;
                            relayFotaManager.logger.d("AirohaFotaMgr1568Relay", "state = mActingSingleAction: " + ((RelayFotaManager) target).dualInfo);
                            // 257 reports the reboot to each non-null listener; any other value
                            // reports COMMIT_FAIL.
                            if (argument == 257) {
                                Iterator iterator = ((RelayFotaManager) target).listeners.iterator();
                                while (iterator.hasNext()) {
                                    app.fota6.FotaCallbackHolder callback = (FotaCallbackHolder) iterator.next();
                                    if (callback != null) {
                                        ((FotaListenerAdapter) callback).onDeviceRebooted();
                                    }
                                }
                            } else {
                                ((RelayFotaManager) target).notifyError(FotaStatus2.COMMIT_FAIL);
                            }
                        } else {
                            ((RelayFotaManager) target).dualInfo = DualActionInfo.StartFota;
                            // dualInfo is already StartFota when this check or the null-path check
                            // stops the start.
                            if (!((RelayFotaManager) target).flashAllowed) {
                                h_2.A(new StringBuilder("state = mIsFlashOperationAllowed: "),
                                        ((RelayFotaManager) target).flashAllowed, relayFotaManager.logger,
                                        "AirohaFotaMgr1568Relay");
                            } else {
                                String path = ((RelayFotaManager) target).filePath;
                                if (path != null) {
                                    FirmwareConfig config = relayFotaManager.agentStatus;
                                    int timeout = RelayFotaManager.maxPacketSize;
                                    relayFotaManager.queryPending = false;
                                    LorvevelLogger logger = relayFotaManager.logger;
                                    logger.d("AirohaFotaMgr1568Relay", "state = startSingleFotaExt Ver: 3.10.0.5");
                                    relayFotaManager.agentStatus = config;
                                    // These write the same static BaseFotaStage fields as case 1,
                                    // so a relay start and a direct start share one set of stage
                                    // settings, whichever ran last.
                                    BaseFotaStage.limit = config.delay;
                                    BaseFotaStage.count = config.count;
                                    BaseFotaStage.bufferSize = timeout;
                                    BaseFotaStage.mode = config.mode;
                                    try {
                                        // A missing file is handled as in case 1: it is logged and
                                        // reported, EXCEPTION is notified, and no queue is built.
                                        relayFotaManager.inputStream = new FileInputStream(new File(path));
                                    } catch (FileNotFoundException e) {
                                        logger.e(e);
                                        relayFotaManager.reportError(e.getMessage());
                                        relayFotaManager.notifyErrorCode(FotaStatus2.EXCEPTION);
                                        return;
                                    }
                                    relayFotaManager.logger.d("AirohaFotaMgr1568Relay",
                                            "function = startResumableEraseProgramFotaV2StorageExt()");
                                    // The queue gets the same fourteen-stage sequence and
                                    // sub-stage registrations as case 1, built for this manager.
                                    relayFotaManager.renewStageQueue3();
                                    relayFotaManager.stageQueue.offer(new FotaStep(relayFotaManager, 0));
                                    relayFotaManager.stageQueue.offer(new OpenFotaStage(relayFotaManager, false));
                                    relayFotaManager.stageQueue.offer(new ReadStatusStage(relayFotaManager, (byte) 0, 0));
                                    BaseFotaStage compareStage = new ComparePartitionStage(relayFotaManager);
                                    BaseFotaStage eraseStatusStage = new GetEraseStatusStage(relayFotaManager);
                                    WriteStateStage writeState512 = new WriteStateStage(relayFotaManager, 512, 0);
                                    EraseFlashStep eraseStep = new EraseFlashStep(relayFotaManager);
                                    WriteStateStage writeState513 = new WriteStateStage(relayFotaManager, 513, 0);
                                    WriteStateStage writeState528 = new WriteStateStage(relayFotaManager, 528, 0);
                                    WriteFlashStep writeStep = new WriteFlashStep(relayFotaManager);
                                    CheckIntegrityStep integrityStep = new CheckIntegrityStep(relayFotaManager, (byte) 0);
                                    WriteStateStage writeState529 = new WriteStateStage(relayFotaManager, 529, 0);
                                    FotaStep finalStep = new FotaStep(relayFotaManager, 1);
                                    // Sub-stages each stage adds depending on the selected stage set
                                    compareStage.addStage(FotaStage.Compare_stages, eraseStatusStage);
                                    FotaStage compareErase = FotaStage.CompareErase_stages;
                                    compareStage.addStage(compareErase, eraseStatusStage);
                                    compareStage.addStage(compareErase, writeState512);
                                    compareStage.addStage(compareErase, eraseStep);
                                    FotaStage erase = FotaStage.Erase_stages;
                                    eraseStatusStage.addStage(erase, writeState512);
                                    eraseStatusStage.addStage(erase, eraseStep);
                                    FotaStage all = FotaStage.All_stages;
                                    eraseStatusStage.addStage(all, writeState512);
                                    eraseStatusStage.addStage(all, eraseStep);
                                    eraseStatusStage.addStage(all, writeState513);
                                    eraseStatusStage.addStage(all, writeState528);
                                    eraseStatusStage.addStage(all, writeStep);
                                    // As in case 1, every object registered above is also queued
                                    // below, so the registrations and the queue refer to the same
                                    // stage objects.
                                    relayFotaManager.stageQueue.offer(compareStage);
                                    relayFotaManager.stageQueue.offer(eraseStatusStage);
                                    relayFotaManager.stageQueue.offer(new FotaStep(relayFotaManager, 2));
                                    relayFotaManager.stageQueue.offer(writeState512);
                                    relayFotaManager.stageQueue.offer(eraseStep);
                                    relayFotaManager.stageQueue.offer(writeState513);
                                    relayFotaManager.stageQueue.offer(writeState528);
                                    relayFotaManager.stageQueue.offer(writeStep);
                                    relayFotaManager.stageQueue.offer(integrityStep);
                                    relayFotaManager.stageQueue.offer(writeState529);
                                    relayFotaManager.stageQueue.offer(finalStep);
                                    relayFotaManager.startPollStageQueue();
                                } else {
                                    relayFotaManager.logger.d("AirohaFotaMgr1568Relay", "state = Both mFilePath and mBinayFile are null");
                                }
                            }
                        }
                    }
                } else {
                    ((RelayFotaManager) target).startPingTimerTask3();
                    // The 529 path starts startPingTimerTask3 before notifying listeners of the
                    // completed transfer.
                    for (app.fota6.FotaCallbackHolder callback : (List<FotaCallbackHolder>) ((RelayFotaManager) target).listeners) {
                        if (callback != null) {
                            ((FotaListenerAdapter) callback).onTransferCompleted();
                        }
                    }
                }
                return;
            // Case 3 has no StartFota guard, opens no file and builds no stage queue. It only
            // settles a commit, logs when mirrorMode is off, or announces a query.
            case 3:
                LeaFotaManager leaFotaManager = (LeaFotaManager) target;
                // With no commit pending and mirrorMode true, the current host's target address is
                // compared, ignoring case, first with agentName and then with partnerName. A match
                // announces AgentQuery or PartnerQuery, the agent wins if both match, and no match
                // does nothing.
                if (argument != 529) {
                    // Unlike cases 1 and 2, the commit check is the first test here, and nothing
                    // skips it because of fotaState.
                    if (leaFotaManager.committing) {
                        leaFotaManager.polling = false;
                        leaFotaManager.committing = false;
                        leaFotaManager.filePath = null;
                        leaFotaManager.fotaState = DualActionInfo.UNKNOWN;
                        DeviceRole2 role = LeaFotaManager.role;
                        leaFotaManager.logger.d("LorvevelLeaFotaMgr", "state = mActingSingleAction: " + leaFotaManager.fotaState);
                        // 257 sends onDeviceRebooted to each non-null listener and any other value
                        // reports COMMIT_FAIL. Either way, listeners then get FotaEvent.Finish,
                        // which cases 1 and 2 never send.
                        if (argument == 257) {
                            Iterator iterator = leaFotaManager.fotaCallbacks.iterator();
                            while (iterator.hasNext()) {
                                app.fota6.FotaCallbackHolder callback = (FotaCallbackHolder) iterator.next();
                                if (callback != null) {
                                    ((FotaListenerAdapter) callback).onDeviceRebooted();
                                }
                            }
                        } else {
                            ((LeaFotaManager) target).notifyError(FotaStatus2.COMMIT_FAIL);
                        }
                        ((LeaFotaManager) target).notifyListenersState(FotaEvent.Finish);
                    } else if (!leaFotaManager.mirrorMode) {
                        // When mirrorMode is false the action stops after logging, and no event
                        // reaches the listeners.
                        DeviceRole2 role = LeaFotaManager.role;
                        h_2.A(new StringBuilder("state = mIsFlashOperationAllowed: "),
                                ((LeaFotaManager) target).mirrorMode, leaFotaManager.logger, "LorvevelLeaFotaMgr");
                    } else if (leaFotaManager.currentHost.connectParams.targetAddress.equalsIgnoreCase(leaFotaManager.agentName)) {
                        ((LeaFotaManager) target).notifyListenersState(FotaEvent.AgentQuery);
                    } else if (((LeaFotaManager) target).currentHost.connectParams.targetAddress.equalsIgnoreCase(((LeaFotaManager) target).partnerName)) {
                        ((LeaFotaManager) target).notifyListenersState(FotaEvent.PartnerQuery);
                    }
                } else {
                    // With argument 529, listeners first get PartnerFota when twsMode is set and
                    // AgentFota otherwise, then each non-null listener hears onTransferCompleted.
                    // No ping timer is started here, unlike in cases 1 and 2.
                    LeaFotaManager leaFotaManager2 = (LeaFotaManager) target;
                    leaFotaManager2.notifyListenersState(leaFotaManager2.twsMode ? FotaEvent.PartnerFota : FotaEvent.AgentFota);
                    Iterator iterator = ((LeaFotaManager) target).fotaCallbacks.iterator();
                    while (iterator.hasNext()) {
                        app.fota6.FotaCallbackHolder callback = (FotaCallbackHolder) iterator.next();
                        if (callback != null) {
                            ((FotaListenerAdapter) callback).onTransferCompleted();
                        }
                    }
                }
                // A type with no matching case, such as 0 or 4, leaves the switch and ends run()
                // with no effect.
                return;
        }
    }

}
