/*
 * Runs one of several deferred jobs chosen by an integer id, so callers can hand the work to a
 * thread or executor as a single Runnable. Each job casts the shared target and payload fields to
 * the types that job expects. Firmware-update jobs pick an action from the payload and then either
 * build a stage queue and start polling it, report a finished transfer to listeners, or restart
 * after a role switch. The other jobs push a device address to GATT listeners, replace and start a
 * media player, or run a nested Runnable at background priority. Any Throwable from a job escapes
 * run() unchecked.
 */
package app.runner;

import android.bluetooth.BluetoothDevice;
import android.media.MediaPlayer;
import android.os.Process;

import app.fota3.model.DualFotaAction;
import dual.DualAction;
import app.fota6.FotaCallbackHolder;
import app.fota6.FotaManager;
import app.fota6.FotaStatus2;
import app.fota6.RelayFotaManager;
import app.fota6.RelayFotaRunnable;
import com.lorvevel.liblogger.LorvevelLogger;
import app.command.BaseCommand;
import tws.AgentCommitStage;
import tws.TwsComparePartitionStage;
import tws.TwsGetEraseStatusStage;
import tws.PartnerCommitStage;
import update.settings.FirmwareConfig;
import app.lorvevel.control.DeviceControlImpl;
import app.lorvevel.control.FotaListenerAdapter;
import app.fota3.FotaManager2;
import app.timer.RaceFotaManager;
import e2.Ab155xFotaStage;
import app.ble.gatt.GattController;
import statemachine.GattEventListener;
import util.ErrorReporter;
import app.fota2.FotaCommand;
import role.DeviceRole2;
import stage.BaseFotaStage;
import stage.FotaStage;
import stage.OpenFotaStage;
import stage.ReadStatusStage;
import app.fota.CheckIntegrityStep;
import app.fota.FotaStep;
import app.fota.WriteStateStage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single immutable id plus two untyped references make up the whole job, so one class can serve
 * every id; the cost is that a wrong target or payload type fails only at run time, with a
 * ClassCastException.
 */
public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch in run(); an id with no matching case makes run() return without doing
     * anything.
     */
    public final int taskId;
    /**
     * The object the job acts on; its runtime type must match what the branch for taskId casts it
     * to, for example a GattController for id 9.
     */
    public final Object target;
    /**
     * Action value or data for the job: a dual-action enum for ids 5 to 8, a BluetoothDevice for
     * 9, a path String for 11 and a Runnable for 12. It is the only field that is not final.
     */
    public Object payload;

    /**
     * Both constructors set the same three fields and differ only in parameter order, so they can
     * be told apart by their (Object, int, Object) and (Object, Object, int) signatures.
     */
    public TaskDispatcher(Object target, int taskId, Object payload) {
        super();
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same result as the other constructor, with the payload passed first.
     */
    public TaskDispatcher(Object payload, Object target, int taskId) {
        super();
        this.taskId = taskId;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Dispatches on taskId and wraps the whole switch, so a checked exception thrown by any branch
     * still leaves run() even though Runnable.run declares none.
     */
    @Override
    public final void run() {
        try {

            int id = taskId;
            // Ids 10 and anything outside 5 to 12 fall through the switch without effect.
            switch (id) {
                // Payload is a state.FotaStage action and target a FotaManager from app.timer.
                case 5:
                    dispatchFotaAction();
                    break;
                // Payload is a DualFotaAction and target a FotaManager2.
                case 6:
                    startFotaWithPaths();
                    break;
                // Payload is a DualAction and target an app.fota6 FotaManager; the three if blocks
                // below are tested one after another, and at most one can match because they
                // compare the same payload against different constants.
                case 7: {
                    DualAction startAction = DualAction.StartFota;
                    DualAction action = (DualAction) payload;
                    Object target = this.target;
                    if (startAction == action) {
                        FotaManager fota = (FotaManager) target;
                        String agentFilePath = fota.commitToken;
                        // A null commitToken skips all setup and only logs, after which the later
                        // checks fail because the payload is StartFota, so nothing is queued.
                        if (agentFilePath != null) {
                            FirmwareConfig config = fota.partnerInfo;
                            // Read from a static on FotaManager, so every manager instance shares
                            // the same transfer buffer size.
                            int bufferSize = FotaManager.bufferSize;
                            LorvevelLogger log = fota.logger;
                            log.d("AirohaFotaMgr1568", "function = startDualFotaExt(...); Ver:3.10.0.5");
                            log.d("AirohaFotaMgr1568", "variable = agentFilePath: " + agentFilePath);
                            log.d("AirohaFotaMgr1568", "variable = partnerFilePath: null");

                            fota.partnerInfo = config;
                            // Cleared before the new queue is built, so a flag left set by an
                            // earlier run does not carry over.
                            fota.stageDone = false;

                            // These BaseFotaStage values are static, so writing them here changes
                            // timing, retry count, mode and buffer size for every stage of every
                            // manager, not only the ones queued below.
                            BaseFotaStage.limit = config.delay;
                            BaseFotaStage.count = config.count;
                            BaseFotaStage.mode = config.mode;
                            BaseFotaStage.bufferSize = bufferSize;

                            try {
                                // If the file cannot be opened, the error is logged, reported and
                                // turned into an EXCEPTION status, and the method returns before
                                // any stage is queued or polling starts.
                                fota.inputStream = new FileInputStream(new File(agentFilePath));

                            } catch (Exception e) {
                                log.e(e);
                                fota.reportError(e.getMessage());
                                fota.notifyErrorCode(FotaStatus2.EXCEPTION);
                                return;
                            }

                            // Same handling as the first stream: on failure nothing is queued and
                            // the manager gets an EXCEPTION status.
                            try {
                                fota.partnerInputStream = new FileInputStream(new File(agentFilePath));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                fota.reportError(e.getMessage());
                                fota.notifyErrorCode(FotaStatus2.EXCEPTION);
                                return;
                            }

                            // Passed as the step code of the first FotaStep in the queue.
                            int firstStep = 6;
                            fota.logger.d("AirohaFotaMgr1568", "function = startTwsResumableEraseFotaV2StorageExt()");


                            // Renewed before any offer, so the stages added below land in a fresh
                            // queue rather than after stages from an earlier attempt.
                            fota.renewStageQueue2();
                            // The first three stages always run in this order: the FotaStep with
                            // the starting code, opening the update session, then reading status.
                            fota.stageQueue.offer(new FotaStep(fota, firstStep));
                            fota.stageQueue.offer(new OpenFotaStage(fota, true));
                            fota.stageQueue.offer(new ReadStatusStage(fota, (byte) 0, 0));

                            // Step 13, the erase status, lists the pages the compare (step 14)
                            // then digests; each holds the sets the stage itself reports.
                            BaseFotaStage compareStage = new TwsGetEraseStatusStage(fota);
                            // The variable names compareStage and eraseStage hold a
                            // TwsGetEraseStatusStage and a TwsComparePartitionStage respectively;
                            // the names are used as they stand in the registrations below.
                            BaseFotaStage eraseStage = new TwsComparePartitionStage(fota);
                            FotaStep stageEraseCommand0 = new FotaStep(fota, 2);
                            FotaStep stageEraseCommand1 = new FotaStep(fota, 9);
                            WriteStateStage stageWriteRunningState = new WriteStateStage(fota, 768, 0);
                            WriteStateStage stageWriteRunningState2 = new WriteStateStage(fota, 768, 1);
                            BaseFotaStage stageCommitPartner = new PartnerCommitStage(fota);
                            WriteStateStage stageWritePartnerState = new WriteStateStage(fota, 769, 0);
                            WriteStateStage stageWritePartnerState2 = new WriteStateStage(fota, 769, 1);
                            WriteStateStage stageWritePartnerState3 = new WriteStateStage(fota, 784, 0);
                            BaseFotaStage stageCommitAgent = new AgentCommitStage(fota);
                            BaseFotaStage stagePartnerCheckIntegrity = new CheckIntegrityStep(fota, (byte) 0);
                            WriteStateStage stageWriteAgentSet = new WriteStateStage(fota, 785, 0);
                            BaseFotaStage stageAgentCheckIntegrity = new CheckIntegrityStep(fota, (byte) 1);
                            WriteStateStage stageWriteAgentState2 = new WriteStateStage(fota, 785, 1);
                            FotaStep stageReadAgentState = new FotaStep(fota, 8);
                            // One variable is reassigned for each FotaStage key, so every
                            // addStageFor call after an assignment registers under that key until
                            // the next assignment.
                            FotaStage stageSet = FotaStage.WritePartnerStateCheckIntegrity_stages;

                            // The same object references are both registered here and offered to
                            // the queue below, so each registration points at the very instance
                            // that will sit in the queue.
                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageAgentCheckIntegrity);
                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            stageAgentCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            // compareStage gets two sets: one of four stages and another of seven
                            // that includes the partner commit and both partner state writes.
                            stageSet = FotaStage.Compare_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand0);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            stageSet = FotaStage.CompareErase_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand1);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWriteRunningState2);
                            compareStage.addStageFor(stageSet, stageCommitPartner);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState2);
                            // eraseStage holds four sets of different sizes: six, three, eight and
                            // three stages; only the All_stages set includes the third
                            // partner-state write and the agent commit.
                            stageSet = FotaStage.Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.Client_Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.All_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState3);
                            eraseStage.addStageFor(stageSet, stageCommitAgent);
                            // The key name is spelled as the FotaStage constant declares it.
                            stageSet = FotaStage.Sinlge_StateUpdate_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand0);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            // Queue order after the first three: compare, erase, both erase
                            // commands, running-state writes, partner commit and partner-state
                            // writes, agent commit, the two integrity checks with the agent writes
                            // between them, and finally the agent-state read, which makes sixteen
                            // stages here and nineteen in all.
                            fota.stageQueue.offer(compareStage);
                            fota.stageQueue.offer(eraseStage);
                            fota.stageQueue.offer(stageEraseCommand0);
                            fota.stageQueue.offer(stageEraseCommand1);
                            fota.stageQueue.offer(stageWriteRunningState);
                            fota.stageQueue.offer(stageWriteRunningState2);
                            fota.stageQueue.offer(stageCommitPartner);
                            fota.stageQueue.offer(stageWritePartnerState);
                            fota.stageQueue.offer(stageWritePartnerState2);
                            fota.stageQueue.offer(stageWritePartnerState3);
                            fota.stageQueue.offer(stageCommitAgent);
                            fota.stageQueue.offer(stagePartnerCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentSet);
                            fota.stageQueue.offer(stageAgentCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentState2);
                            fota.stageQueue.offer(stageReadAgentState);
                            // Polling starts only after every stage is offered, so the poller
                            // never sees a partly built queue.
                            fota.startPollStageQueue();
                            // Returning here keeps the StartFota path from reaching the commit and
                            // role-switch checks below.
                            return;
                        }

                        // Reached only when commitToken is null; the role value is read but not
                        // used.
                        LorvevelLogger log = fota.logger;
                        DeviceRole2 role = FotaManager.role;
                        log.d("AirohaFotaMgr1568", "state = Both mFilePath and mBinayFile are null!");
                    }

                    // Starts the ping timer and then tells listeners the partner transfer is done.
                    if (DualAction.TwsCommit == (DualAction) payload) {
                        FotaManager fota = (FotaManager) target;
                        fota.startPingTimerTask2();

                        // In the first pass every non-null holder gets progress 100 for the
                        // PARTNER role, and in the second pass each one gets onTransferCompleted,
                        // so no listener sees completion before all have seen full progress. A
                        // holder that is not a FotaListenerAdapter throws ClassCastException,
                        // which run() rethrows.
                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                DeviceRole2 partner = DeviceRole2.PARTNER;
                                ((FotaListenerAdapter) holder).onProgress(100, partner);
                            }
                        }

                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                ((FotaListenerAdapter) holder).onTransferCompleted();
                            }
                        }
                    }

                    // Marks a role switch in progress and counts it; the counter is never reset in
                    // this class.
                    if (DualAction.RoleSwitch == (DualAction) payload) {
                        FotaManager fota = (FotaManager) target;
                        fota.logger.d("AirohaFotaMgr1568", "function = doRoleSwitch()");

                        fota.stageDone = false;
                        fota.roleSwitching = true;
                        // The partner side takes the agent's side value, as the roles are about to
                        // swap.
                        fota.partnerRight = fota.agentRight;
                        // Incremented before the check, so the first three switches continue and
                        // the fourth gives RHO_FAIL. For example, commitCount 3 becomes 4, and 4 >
                        // 3 reports the error.
                        fota.commitCount++;

                        // The queue is renewed in both outcomes, so after the limit is hit no
                        // earlier stages remain to be polled.
                        fota.renewStageQueue2();

                        if (fota.commitCount > 3) {
                            fota.reportError("RHO more than 3 times");
                            fota.notifyErrorCode(FotaStatus2.RHO_FAIL);
                        } else {
                            // After a switch the queue holds a single FotaStep with code 4 before
                            // polling restarts.
                            fota.stageQueue.offer(new FotaStep(fota, 4));
                            fota.startPollStageQueue();
                        }


                    }
                    break;
                }

                // Mirrors the id 7 flow for a RelayFotaManager, but with a separate partner file,
                // different static config sources and a role switch that starts a relay runnable
                // rather than a limited retry.
                case 8: {
                    DualAction startAction = DualAction.StartFota;
                    DualAction action = (DualAction) payload;
                    Object target = this.target;

                    if (startAction == action) {
                        RelayFotaManager fota = (RelayFotaManager) target;
                        String agentFilePath = fota.filePath;
                        if (agentFilePath != null) {

                            // May be null; in that case the partner stream below falls back to the
                            // agent file.
                            String partnerFilePath = fota.relayFilePath; // partner file
                            FirmwareConfig config = fota.partnerStatus;
                            // Buffer size comes from the relay manager's static maximum packet
                            // size and is copied into the shared BaseFotaStage value below.
                            int bufferSize = RelayFotaManager.maxPacketSize;
                            LorvevelLogger log = fota.logger;

                            log.d("AirohaFotaMgr1568Relay", "function = startDualFotaExt(...); Ver:3.10.0.5");
                            log.d("AirohaFotaMgr1568Relay", "variable = agentFilePath: " + agentFilePath);
                            log.d("AirohaFotaMgr1568Relay", "variable = partnerFilePath: " + partnerFilePath);

                            fota.partnerStatus = config;
                            // Cleared before the queue is rebuilt so that a pending-query state
                            // from an earlier run does not carry into the new one.
                            fota.queryPending = false;

                            BaseFotaStage.limit = config.delay;
                            BaseFotaStage.count = config.count;
                            BaseFotaStage.mode = config.mode;
                            BaseFotaStage.bufferSize = bufferSize;

                            try {
                                fota.inputStream = new FileInputStream(new File(agentFilePath));

                            } catch (Exception e) {
                                log.e(e);
                                fota.reportError(e.getMessage());
                                fota.notifyErrorCode(FotaStatus2.EXCEPTION);
                                return;
                            }

                            // For example, with relayFilePath null and filePath set, both streams
                            // open the same file; a missing partner file fails with
                            // FileNotFoundException and ends setup with an EXCEPTION status.
                            try {
                                if (partnerFilePath != null) {
                                    fota.relayStream = new FileInputStream(new File(partnerFilePath));
                                } else {
                                    fota.relayStream = new FileInputStream(new File(agentFilePath));
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                fota.reportError(e.getMessage());
                                fota.notifyErrorCode(FotaStatus2.EXCEPTION);
                                return;
                            }

                            int firstStep = 6;
                            fota.logger.d("AirohaFotaMgr1568Relay", "function = startTwsResumableEraseFotaV2StorageExt()");

                            // The relay manager's own renew method; the stage graph built after it
                            // is the same as in the id 7 branch.
                            fota.renewStageQueue3();
                            fota.stageQueue.offer(new FotaStep(fota, firstStep));
                            fota.stageQueue.offer(new OpenFotaStage(fota, true));
                            fota.stageQueue.offer(new ReadStatusStage(fota, (byte) 0, 0));

                            // Step 13, the erase status, lists the pages the compare (step 14)
                            // then digests; each holds the sets the stage itself reports.
                            BaseFotaStage compareStage = new TwsGetEraseStatusStage(fota);
                            BaseFotaStage eraseStage = new TwsComparePartitionStage(fota);
                            FotaStep stageEraseCommand0 = new FotaStep(fota, 2);
                            FotaStep stageEraseCommand1 = new FotaStep(fota, 9);
                            WriteStateStage stageWriteRunningState = new WriteStateStage(fota, 768, 0);
                            WriteStateStage stageWriteRunningState2 = new WriteStateStage(fota, 768, 1);
                            BaseFotaStage stageCommitPartner = new PartnerCommitStage(fota);
                            WriteStateStage stageWritePartnerState = new WriteStateStage(fota, 769, 0);
                            WriteStateStage stageWritePartnerState2 = new WriteStateStage(fota, 769, 1);
                            WriteStateStage stageWritePartnerState3 = new WriteStateStage(fota, 784, 0);
                            BaseFotaStage stageCommitAgent = new AgentCommitStage(fota);
                            BaseFotaStage stagePartnerCheckIntegrity = new CheckIntegrityStep(fota, (byte) 0);
                            WriteStateStage stageWriteAgentSet = new WriteStateStage(fota, 785, 0);
                            BaseFotaStage stageAgentCheckIntegrity = new CheckIntegrityStep(fota, (byte) 1);
                            WriteStateStage stageWriteAgentState2 = new WriteStateStage(fota, 785, 1);
                            FotaStep stageReadAgentState = new FotaStep(fota, 8);
                            FotaStage stageSet = FotaStage.WritePartnerStateCheckIntegrity_stages;

                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageAgentCheckIntegrity);
                            stagePartnerCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            stageAgentCheckIntegrity.addStageFor(stageSet, stageWriteAgentState2);
                            stageSet = FotaStage.Compare_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand0);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            stageSet = FotaStage.CompareErase_stages;
                            compareStage.addStageFor(stageSet, eraseStage);
                            compareStage.addStageFor(stageSet, stageEraseCommand1);
                            compareStage.addStageFor(stageSet, stageWriteRunningState);
                            compareStage.addStageFor(stageSet, stageWriteRunningState2);
                            compareStage.addStageFor(stageSet, stageCommitPartner);
                            compareStage.addStageFor(stageSet, stageWritePartnerState);
                            compareStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.Client_Erase_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            stageSet = FotaStage.All_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand1);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState2);
                            eraseStage.addStageFor(stageSet, stageCommitPartner);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState2);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState3);
                            eraseStage.addStageFor(stageSet, stageCommitAgent);
                            stageSet = FotaStage.Sinlge_StateUpdate_stages;
                            eraseStage.addStageFor(stageSet, stageEraseCommand0);
                            eraseStage.addStageFor(stageSet, stageWriteRunningState);
                            eraseStage.addStageFor(stageSet, stageWritePartnerState);

                            fota.stageQueue.offer(compareStage);
                            fota.stageQueue.offer(eraseStage);
                            fota.stageQueue.offer(stageEraseCommand0);
                            fota.stageQueue.offer(stageEraseCommand1);
                            fota.stageQueue.offer(stageWriteRunningState);
                            fota.stageQueue.offer(stageWriteRunningState2);
                            fota.stageQueue.offer(stageCommitPartner);
                            fota.stageQueue.offer(stageWritePartnerState);
                            fota.stageQueue.offer(stageWritePartnerState2);
                            fota.stageQueue.offer(stageWritePartnerState3);
                            fota.stageQueue.offer(stageCommitAgent);
                            fota.stageQueue.offer(stagePartnerCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentSet);
                            fota.stageQueue.offer(stageAgentCheckIntegrity);
                            fota.stageQueue.offer(stageWriteAgentState2);
                            fota.stageQueue.offer(stageReadAgentState);
                            // As with id 7, polling starts only once all nineteen stages are
                            // queued, and the return skips the commit and role-switch checks.
                            fota.startPollStageQueue();

                            return;
                        }

                        // Reached only when filePath is null; nothing is queued and the role value
                        // is unused.
                        LorvevelLogger log = fota.logger;
                        DeviceRole2 role = RelayFotaManager.role;
                        log.d("AirohaFotaMgr1568Relay", "state = Both mFilePath and mBinayFile are null!");
                    }

                    // Same two-pass notification as the id 7 commit, with the relay manager's own
                    // ping timer.
                    if (DualAction.TwsCommit == (DualAction) payload) {
                        RelayFotaManager fota = (RelayFotaManager) target;
                        fota.startPingTimerTask3();

                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                DeviceRole2 partner = DeviceRole2.PARTNER;
                                ((FotaListenerAdapter) holder).onProgress(100, partner);
                            }
                        }

                        for (FotaCallbackHolder holder : (List<FotaCallbackHolder>) fota.listeners) {
                            if (holder != null) {
                                ((FotaListenerAdapter) holder).onTransferCompleted();
                            }
                        }
                    }

                    // Unlike id 7, this path keeps no switch counter and queues no stage; it stops
                    // the response and retry timers, resets the manager and continues the relay
                    // update on a new thread.
                    if (DualAction.RoleSwitch == (DualAction) payload) {
                        RelayFotaManager fota = (RelayFotaManager) target;
                        fota.logger.d("AirohaFotaMgr1568Relay", "function = doRoleSwitch(): don't need RHO, continue to relay fota");

                        // Timers are stopped before reset so that a timer firing during reset
                        // cannot act on state that is being cleared.
                        fota.stopRespAndRetryTimers();
                        fota.reset();
                        new Thread(new RelayFotaRunnable(fota, 1)).start(); // 새로운 스레드를 사용해서 시작함
                    }

                    break;
                }
                // Payload must be a BluetoothDevice and target a GattController.
                case 9: {
                    onDeviceAddressChanged();
                    break;
                }
                // Payload is the data source path for a new player on a DeviceControlImpl target.
                case 11: {
                    Object target = this.target;

                    try {
                        // An existing player is stopped if still playing, then released before a
                        // new one replaces it. prepare() is synchronous, so this job blocks its thread
                        // until the source is ready. Errors are only logged.
                        if (((DeviceControlImpl) target).mediaPlayer != null) {
                            // A player that exists but is not playing skips pause and stop and is
                            // released directly.
                            if (((DeviceControlImpl) target).mediaPlayer.isPlaying()) {
                                ((DeviceControlImpl) target).mediaPlayer.pause();
                                ((DeviceControlImpl) target).mediaPlayer.stop();
                            }
                            ((DeviceControlImpl) target).mediaPlayer.release(); // 재생하고 있으면 중단시킴
                            ((DeviceControlImpl) target).mediaPlayer = null;
                        }
                        ((DeviceControlImpl) target).mediaPlayer = new MediaPlayer();
                        ((DeviceControlImpl) target).mediaPlayer.setDataSource((String) payload);
                        ((DeviceControlImpl) target).mediaPlayer.prepare();
                        ((DeviceControlImpl) target).mediaPlayer.start();
                    } catch (Exception e) {
                        ((DeviceControlImpl) target).logger.e(e);
                    }

                    // Any failure above is caught, so the target may be left with a new player
                    // that never started or with a null player.
                    break;
                }
                // Payload must be a Runnable; it runs on this same thread, not on a new one.
                case 12: {
                    // The lowered priority applies to the calling thread and is not restored after
                    // the payload returns, so it stays on whichever thread ran this job.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    ((Runnable) payload).run();
                    break;
                }
            }

        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw statement only satisfies the compiler; the
            // original Throwable leaves with its own type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Handles a state.FotaStage dual action for the AB155x FotaManager (LorvevelFotaMgrEx). payload carries the action.
     */
    private final void dispatchFotaAction() {
        // Each of the three branches needs the target cast to app.timer.FotaManager; a payload
        // that matches none of them does nothing.
        state.FotaStage startAction = state.FotaStage.StartFota;
        state.FotaStage action = (state.FotaStage) payload;

        if (startAction == action) {
            LorvevelLogger log = ((app.timer.FotaManager) target).logger;
            androidx.activity.h_2.A(new StringBuilder("mIsAgentRightSide = "), ((app.timer.FotaManager) target).agentRightSide, log, "LorvevelFotaMgrEx");

            app.timer.FotaManager fota = (app.timer.FotaManager) target;
            String filePath = fota.firmwarePath;
            // Both firmwarePath and firmwareName must be non-null; if either is null the code
            // falls through to the error log and nothing starts.
            if (filePath != null) {
                String fileName = fota.firmwareName;
                if (fileName != null) {
                    // The side flag fixes argument order. For example, with agentRightSide true
                    // the call is startDualFota(firmwarePath, firmwareName, delayed), and with it
                    // false the two paths are swapped.
                    if (fota.agentRightSide) {
                        fota.startDualFota(filePath, fileName, fota.delayed);
                    } else {
                        fota.startDualFota(fileName, filePath, fota.delayed);
                    }
                    return;
                }
            }

            fota.getClass();
            ((app.timer.FotaManager) target).logger.d("LorvevelFotaMgrEx", "Error: both FilePath and BinayFile are null");
        } else if (state.FotaStage.TwsCommit == action) {
            ((app.timer.FotaManager) target).fotaController.notifyProgress(100, DeviceRole2.PARTNER);
            ((app.timer.FotaManager) target).fotaController.notifyTransferCompleted();
        } else if (state.FotaStage.RoleSwitch == action) {
            // The assignment compiles only because app.timer.FotaManager is a RaceFotaManager, so
            // the fields below come from that type.
            RaceFotaManager fota = (app.timer.FotaManager) target;
            fota.transferDone = false;
            fota.commitDone = false;
            fota.roleSwitching = true;
            // Running tasks are stopped and the queue is cleared before either branch, so no
            // earlier command survives the switch.
            fota.stopTasks();
            fota.clearQueue();
            // Pre-increment means the fourth switch (rhoCount going from 3 to 4) fails: the
            // in-progress and running flags are cleared and listeners get RHO_FAIL with stage
            // None.
            if (++fota.rhoCount > 3) {
                fota.logger.e("LorvevelRaceFotaMgr", "RHO more than 3 times");
                fota.roleSwitching = false;
                fota.fotaRunning = false;
                fota.listenerManager.notifyAppListenerError(Ab155xFotaStage.None, FotaStatus2.RHO_FAIL);
            } else {
                // One FotaCommand with code 8 is queued and the queue is run before the stored
                // role is flipped.
                fota.taskQueue.offer(new FotaCommand(fota, 8));
                fota.runQueue();
                // Toggles between the two roles: AGENT becomes PARTNER, and any other value,
                // PARTNER included, becomes AGENT.
                DeviceRole2 currentRole = fota.agentRole;
                DeviceRole2 agent = DeviceRole2.AGENT;
                if (currentRole == agent) {
                    fota.agentRole = DeviceRole2.PARTNER;
                } else {
                    fota.agentRole = agent;
                }
            }
        }
    }

    /**
     * Starts a dual update from the stored right and left paths, or retries with the file-system
     * path when a restore is in progress and no binary path is set.
     */
    private final void startFotaWithPaths() {
        DualFotaAction startFota = DualFotaAction.StartFota;
        DualFotaAction action = (DualFotaAction) payload;

        // The manager's stored dualAction is checked as well as the payload, so a pending restore
        // runs even when the payload is some other action.
        if (startFota == action || DualFotaAction.RestoreNewFileSystem == ((FotaManager2) target).dualAction) {
            FotaManager2 fota = (FotaManager2) target;

            LorvevelLogger log = fota.logger;
            androidx.activity.h_2.A(new StringBuilder("mIsAgentRightSide = "), fota.isDualFotaEnabled, log, "AirohaFotaMgrEx1562");
            fota.logger.d("AirohaFotaMgrEx1562", "mActingDualAction = " + fota.dualAction);

            String varFile;
            String varFile2;
            // Restore path: both sides use fileSystemPath and leftFilePath is cleared.
            if (fota.binFilePath == null && DualFotaAction.RestoreNewFileSystem == fota.dualAction) {
                fota.leftFilePath = null;
                varFile2 = fota.fileSystemPath;
                varFile = fota.fileSystemPath;
            } else {
                fota.dualAction = startFota;
                fota.partnerConfig.commandType = fota.dualAction;
                varFile2 = fota.binFilePath;
                varFile = fota.leftFilePath;
            }

            androidx.activity.h_2.z("filePath_R = ", varFile2, fota.logger, "AirohaFotaMgrEx1562");
            androidx.activity.h_2.z("filePath_L = ", varFile, fota.logger, "AirohaFotaMgrEx1562");

            // Both paths must be non-null; the restore request flag is cleared only when an update
            // actually starts.
            if (varFile2 != null && varFile != null) {
                BaseCommand.restoreRequested = false;

                // Path order follows isDualFotaEnabled: true passes the right path first, false
                // passes the left path first.
                if (fota.isDualFotaEnabled) {
                    fota.startDualFota(varFile2, varFile, fota.partnerConfig);
                } else {
                    fota.startDualFota(varFile, varFile2, fota.partnerConfig);
                }
            } else {
                fota.logger.d("AirohaFotaMgrEx1562", "Error: FilePath is null");

                // Only the restore path can reach this with dualAction still RestoreNewFileSystem.
                // For example, binFilePath null, fileSystemPath null and restoreRequested true:
                // the action resets to UNKNOWN, the flag clears and a reboot is reported.
                if (DualFotaAction.RestoreNewFileSystem == fota.dualAction && BaseCommand.restoreRequested) {
                    fota.dualAction = DualFotaAction.UNKNOWN;
                    BaseCommand.restoreRequested = false;
                    fota.notifier.notifyRebooted();
                    fota.logger.d("AirohaFotaMgrEx1562", "mActingDualAction= " + fota.dualAction);
                }
            }
        }
    }

    /**
     * Sends the payload device's address to every listener registered on the controller's error
     * reporter.
     */
    private final void onDeviceAddressChanged() {
        ErrorReporter reporter = ((GattController) target).errorReporter;
        String address = ((BluetoothDevice) payload).getAddress();

        // The loop runs under the reporter's monitor, so code that locks the same object cannot
        // change the map mid-loop; each listener callback also runs while that lock is held.
        synchronized (reporter) {
            // Only map values are used; each must be a GattEventListener or the cast throws.
            for (Map.Entry entry : (Set<Map.Entry>) reporter.listeners.entrySet()) {
                ((GattEventListener) entry.getValue()).onAddressChanged(address);
            }
        }
    }

    /**
     * Generic rethrow: the unchecked cast to T is erased, so any Throwable, checked ones included,
     * passes through without being wrapped or declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type exists only so callers can
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
