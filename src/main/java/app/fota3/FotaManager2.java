/*
 * Runs a firmware-over-the-air update, either for a pair of devices (agent mode) or for one
 * device, by loading a shared command queue with stage objects and starting them one at a time.
 * start records the mode, clears the queue and sets the run flags. If the link is already up, it
 * queries the device's FOTA info; otherwise it opens an SPP or LE link and attaches listeners.
 * Queried states reach onProgress, which picks the next FotaState and passes it to
 * notifySingleAction; that method and notifyDualAction store the acting action and, while
 * isStopping is true, schedule the next run on the main looper after one second. cancel and
 * startCommitProcess queue stop, commit or reset stages, and onStageStateChanged turns each
 * stage's package counts into one overall percentage for the notifier.
 */
package app.fota3;

import android.content.Context;
import android.os.Handler;

import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import lorvevel.host.HostStateListener;
import app.command2.AudioChannelRequest;
import command.ComparePartitionFsStage;
import app.command2.EraseFlashCommand;
import app.command2.GetBatteryTask;
import app.command2.IntegrityStorageTask;
import command.ReleaseCommand;
import app.command2.StopCommand;
import command.CompletionCheckCommand;
import app.command2.WriteStateTask;
import role.DeviceRole2;
import app.fota3.model.DualFotaAction;
import app.fota6.FotaStatus2;
import app.fota3.model.FotaState;
import link.BleDeviceInfo;
import link.ClassicLink;
import link.ConnectParams;
import progress.ProgressRange;
import app.relay.command.CheckIntegrityStorageRelay;
import app.relay.command.EraseFlashPartitionRelay;
import relay.ComparePartitionFsRelay;
import app.relay.command.StopRelay;
import app.relay.command.WriteFlashRelay;
import app.runner.TaskDispatcher;
import app.command.BaseCommand;

import java.util.HashMap;

public final class FotaManager2 extends FotaManager {
    static final String TAG = "AirohaFotaMgrEx1562";

    /**
     * Action of the single-device flow; start and FotaStateListener.onCancel set it back to
     * UNKNOWN, and onStageStateChanged reports progress only while it or dualAction is a transfer
     * action.
     */
    public FotaState singleAction;
    public DualFotaAction dualAction;
    public ListenerManager notifier;
    /**
     * Right-side or only image path; startCommitProcess nulls it on commit, and a null here makes
     * notifySingleAction use fileSystemPath for RestoreNewFileSystem.
     */
    public String binFilePath;
    public String leftFilePath;
    public String fileSystemPath;

    /**
     * Stops the running stage, appends stop commands to the queue and starts the next stage.
     * Unless compact mode is on, release commands are appended too. In agent mode a StopRelay
     * comes before the agent's StopCommand, and two release commands follow (argument 1, then 0).
     * Single mode sends only the StopCommand and release 0. The action is set to Cancel so that
     * FotaStateListener.onCancel later reports USER_CANCELED.
     */
    public void cancel() {
        logger.d(TAG, "Cancel()");
        if (isAgentMode) {
            dualAction = DualFotaAction.Cancel;
            logger.d("Airoha1562FotaMgr", "cancelDualFota(): stopReason0");
            cleanForStop();
            // currentStage can be null before any stage has run; when one is running it is stopped
            // before the stop commands are queued behind it.
            BaseCommand stage = (BaseCommand) currentStage;
            if (stage != null) {
                ((BaseCommand) stage).stop();
            }
            byte[] stopReason = {-1};
            commandQueue.offer(new StopRelay(this, stopReason, (byte) 0));
            commandQueue.offer(new StopCommand(this, stopReason, (byte) 0));
            if (!isCompactMode) {
                commandQueue.offer(new ReleaseCommand(this, 1));
                commandQueue.offer(new ReleaseCommand(this, 0));
            }
            // Pending transmissions under the LorvevelFOTA tag are cancelled before startNextStage
            // runs the first queued stop stage.
            deviceLink.cancelTx("LorvevelFOTA");
            startNextStage();
        } else {
            singleAction = FotaState.Cancel;
            logger.d("Airoha1562FotaMgr", "cancelSingleFota(): stopReason0");
            cleanForStop();
            BaseCommand stage = (BaseCommand) currentStage;
            if (stage != null) {
                ((BaseCommand) stage).stop();
            }
            byte[] stopReason = {-1};
            commandQueue.offer(new StopCommand(this, stopReason, (byte) 0));
            if (!isCompactMode) {
                commandQueue.offer(new ReleaseCommand(this, 0));
            }
            deviceLink.cancelTx("LorvevelFOTA");
            startNextStage();
        }
    }

    /**
     * FotaComplete is only recorded, because FotaStateListener.onCancel reports the finish when it
     * sees that value. In compact mode a TwsCommit is dropped and left for a later
     * startCommitProcess call. Any other action is stored. While isStopping is true, the action is
     * copied into partnerConfig and a TaskDispatcher with code 6 is posted to the main looper one
     * second later; otherwise the notifier gets INTERRUPTED.
     */
    public void notifyDualAction(DualFotaAction actionEnum) {
        logger.d(TAG, "notifyDualAction");
        logger.d(TAG, "actionEnum= " + actionEnum);
        logger.d(TAG, "mActingDualAction= " + dualAction);
        logger.d(TAG, "gIsDoingCommit= " + BaseCommand.isDoingCommit);
        if (DualFotaAction.FotaComplete == actionEnum) {
            dualAction = actionEnum;
            logger.d(TAG, "wait for reset FOTA state");
            return;
        }
        if (DualFotaAction.TwsCommit == actionEnum && isCompactMode) {
            logger.d(TAG, "wait for user trigger commit");
            return;
        }
        dualAction = actionEnum;

        logger.d(TAG, "mIsFlashOperationAllowed= " + isStopping);
        if (isStopping) {
            partnerConfig.commandType = dualAction;
            new Handler(((Context) this.transport.context).getMainLooper()).postDelayed(
                    new TaskDispatcher(this, 6, actionEnum), 1000L);
        } else {
            notifier.notifyAb1562Error(FotaStatus2.INTERRUPTED);
        }
    }

    /**
     * Same gating as notifyDualAction for one device. Here the delayed step calls startSingleFota
     * with agentConfig instead of posting a dispatcher.
     */
    public void notifySingleAction(FotaState actionEnum) {
        logger.d(TAG, "actionEnum= " + actionEnum);
        logger.d(TAG, "mActingSingleAction= " + singleAction);
        if (FotaState.FotaComplete == actionEnum) {
            singleAction = actionEnum;
            logger.d(TAG, "wait for reset FOTA state");
            return;
        }
        if (FotaState.Commit == actionEnum && isCompactMode) {
            logger.d(TAG, "wait for user trigger commit");
            return;
        }
        singleAction = actionEnum;
        logger.d(TAG, "mIsFlashOperationAllowed= " + isStopping);
        if (isStopping) {
            agentConfig.commandType = singleAction;
            // The path is chosen when the lambda runs, not when it is posted. For
            // RestoreNewFileSystem with binFilePath null, as after startCommitProcess clears it,
            // the file-system image is used; in every other case binFilePath is used.
            new Handler(((Context) this.transport.context).getMainLooper())
                    .postDelayed(() -> startSingleFota(singleAction == FotaState.RestoreNewFileSystem && binFilePath == null ? fileSystemPath : binFilePath, agentConfig), 1000L);
        } else {
            notifier.notifyAb1562Error(FotaStatus2.INTERRUPTED);
        }
    }

    /**
     * leftFilePath is cleared so that the left image from a previous dual run is not kept.
     */
    public void setSingleFilePaths(String binPath, String fsPath) {
        logger.d(TAG, "setFilePath");
        logger.d(TAG, "binFilePath = " + binPath);
        logger.d(TAG, "fileSystemPath = " + fsPath);
        binFilePath = binPath;
        leftFilePath = null;
        fileSystemPath = fsPath;
    }

    public void setDualFilePaths(String rightPath, String leftPath, String fsPath) {
        logger.d(TAG, "setFilePath");
        logger.d(TAG, "rightFilePath = " + rightPath);
        logger.d(TAG, "leftFilePath = " + leftPath);
        logger.d(TAG, "fileSystemPath = " + fsPath);
        // The right image goes into binFilePath, the same field the single-device flow reads.
        binFilePath = rightPath;
        leftFilePath = leftPath;
        fileSystemPath = fsPath;
    }

    /**
     * Sets both actions to UNKNOWN, clears the queue and raises dualFotaFlag and fotaRunning
     * before anything is sent, since onProgress reads these flags for the first state it gets.
     */
    public void start(ConnectParams params, int retryCount, boolean compactMode, boolean agentMode) {
        logger.d(TAG, "start()");
        address = params.targetAddress;
        this.isAgentMode = agentMode;
        isCompactMode = compactMode;
        this.partnerConfig.batteryThreshold = retryCount;
        this.agentConfig.batteryThreshold = retryCount;
        dualAction = DualFotaAction.UNKNOWN;
        singleAction = FotaState.UNKNOWN;
        resetCommandQueue();
        FotaManager.dualFotaFlag = true;
        FotaManager.fotaRunning = true;
        // With a live link, the FOTA info query is sent at once. Otherwise only the link is opened
        // here and no query is sent.
        if (transport.isConnected(address)) {
            logger.d("Airoha1562FotaMgr", "queryAfterConnected()");
            if (isAgentMode) {
                queryDualFotaInfo();
            } else {
                querySingleFotaInfo();
            }
        } else {
            HashMap<String, HostStateListener> handlers = new HashMap<>();
            HostStateHandler handler = responseHandler;
            handlers.put(TAG, handler);
            // Any other link type leaves deviceLink as it was, so listeners are attached only when
            // it is non-null.
            switch (params.linkType) {
                case SPP:
                    deviceLink = transport.connect2((ClassicLink) params, handlers);
                    break;
                case GATT_LE:
                    deviceLink = transport.connect2((BleDeviceInfo) params, handlers);
                    break;
                default:
                    break;
            }
            if (deviceLink != null) {
                deviceLink.addStateListener(TAG, handler);
                deviceLink.addDataListener(TAG, dispatcher);
            }
        }
    }

    /**
     * Picks commit or reset by comparing retryCount with 785 (agent mode) or 529 (single mode),
     * then rebuilds the queue. Commit clears the image paths, then queues battery reads, integrity
     * checks and state writes; reset queues battery reads and AudioChannelRequest stages. Agent
     * mode covers both sides, with argument 2 before 0 and relays before agent tasks, and
     * startNextStage runs the first stage. Single mode queues only the side named by agentInfo and
     * polls and starts the first stage itself. batteryThrd is only logged.
     */
    public void startCommitProcess(int batteryThrd) {
        logger.d(TAG, "startCommitProcess: batteryThrd= " + batteryThrd);
        logger.d(TAG, "mAgentFotaState: " + retryCount);
        if (isAgentMode) {
            if (retryCount == 785) {
                binFilePath = null;
                leftFilePath = null;
                dualAction = DualFotaAction.TwsCommit;
                logger.d("Airoha1562FotaMgr", "startTwsCommit");
                resetCommandQueue();
                // retryCounter is static on BaseCommand, so every command's retry count restarts
                // before the new queue runs.
                BaseCommand.retryCounter = 0;
                commandQueue.offer(new GetBatteryTask(this, 2));
                commandQueue.offer(new GetBatteryTask(this, 0));
                commandQueue.offer(new CheckIntegrityStorageRelay(this));
                commandQueue.offer(new IntegrityStorageTask(this));
                commandQueue.offer(new WriteStateTask(this, 2));
                commandQueue.offer(new WriteStateTask(this, 0));
                startNextStage();
            } else {
                dualAction = DualFotaAction.Reset;
                logger.d("Airoha1562FotaMgr", "startTwsReset");
                resetCommandQueue();
                BaseCommand.retryCounter = 0;
                commandQueue.offer(new GetBatteryTask(this, 2));
                commandQueue.offer(new GetBatteryTask(this, 0));
                commandQueue.offer(new AudioChannelRequest(this, 6));
                commandQueue.offer(new AudioChannelRequest(this, 1));
                commandQueue.offer(new AudioChannelRequest(this, 7));
                commandQueue.offer(new AudioChannelRequest(this, 2));
                startNextStage();
            }
        } else if (retryCount == 529) {
            binFilePath = null;
            leftFilePath = null;
            singleAction = FotaState.Commit;
            logger.d("Airoha1562FotaMgr", "startSingleCommit");
            resetCommandQueue();
            BaseCommand.retryCounter = 0;
            if (agentInfo == DeviceRole2.PARTNER) {
                commandQueue.offer(new GetBatteryTask(this, 2));
                commandQueue.offer(new CheckIntegrityStorageRelay(this));
                commandQueue.offer(new WriteStateTask(this, 2));
            } else {
                commandQueue.offer(new GetBatteryTask(this, 0));
                commandQueue.offer(new IntegrityStorageTask(this));
                commandQueue.offer(new WriteStateTask(this, 0));
            }
            commandQueue.size();
            // poll returns null on an empty queue, but each branch above queues three stages, so
            // the battery stage is the one started.
            currentStage = (BaseCommand) commandQueue.poll();
            ((BaseCommand) currentStage).start();
        } else {
            singleAction = FotaState.Reset;
            logger.d("Airoha1562FotaMgr", "startSingleReset");
            resetCommandQueue();
            BaseCommand.retryCounter = 0;
            if (agentInfo == DeviceRole2.PARTNER) {
                commandQueue.offer(new GetBatteryTask(this, 2));
                commandQueue.offer(new AudioChannelRequest(this, 6));
                commandQueue.offer(new AudioChannelRequest(this, 7));
            } else {
                commandQueue.offer(new GetBatteryTask(this, 0));
                commandQueue.offer(new AudioChannelRequest(this, 1));
                commandQueue.offer(new AudioChannelRequest(this, 2));
            }
            commandQueue.size();
            currentStage = (BaseCommand) commandQueue.poll();
            ((BaseCommand) currentStage).start();
        }
        // agentInfo goes back to AGENT after every path, so a later call targets the agent unless
        // the role is set to PARTNER again.
        agentInfo = DeviceRole2.AGENT;
    }

    /**
     * Maps a queried device state to the next single-device action and passes it to
     * notifySingleAction; agent mode returns at once. 258 reports Device_Cancelled_FOTA_FAIL and
     * stops there. 65535 restarts the transfer, or after a Reset finishes it. For 529 and 546, the
     * commit or reset is reported through callbackRegistry with a transfer-complete notice only
     * once dualFotaFlag is clear; the first time, with the flag still set by start, they clear it
     * and start the transfer or file-system restore instead. Unlisted values start the transfer.
     */
    @Override
    public void onProgress(int rawState) {
        logger.d(TAG, "handleQueriedStates()");
        logger.d(TAG, "queryState= " + rawState);

        // Queried states are only handled for a single device
        if (isAgentMode) {
            return;
        }

        FotaState action = FotaState.StartFota;
        switch (rawState) {
            case 258:
                notifier.notifyAb1562Error(FotaStatus2.Device_Cancelled_FOTA_FAIL);
                return;
            case 65535:
                // Example: after a cancel, onCancel clears fotaRunning and sets singleAction to
                // UNKNOWN, so a late 65535 is ignored.
                if (!FotaManager.fotaRunning && FotaState.UNKNOWN == singleAction) {
                    return;
                }
                if (FotaState.Reset == singleAction) {
                    action = FotaState.FotaComplete;
                } else {
                    action = FotaState.StartFota;
                }
                break;
            case 529:
                if (!FotaManager.dualFotaFlag) {
                    action = FotaState.Commit;
                    callbackRegistry.notifySingleAction(action);
                    notifier.notifyTransferCompleted();
                    return;
                } else {
                    action = FotaState.StartFota;
                    FotaManager.dualFotaFlag = false;
                }
                break;
            case 257:
                // The restore is both announced through callbackRegistry and passed on to
                // notifySingleAction. With a file system pending, AudioChannelRequest(1) is queued
                // and the action becomes FotaComplete, which notifySingleAction only records.
                if (isNeedToUpdateFileSystem) {
                    action = FotaState.RestoreNewFileSystem;
                    callbackRegistry.notifySingleAction(action);
                } else if (isFileSystemPending) {
                    commandQueue.offer(new AudioChannelRequest(this, 1));
                    action = FotaState.FotaComplete;
                } else {
                    action = FotaState.StartFota;
                }
                break;
            case 546:
                if (!FotaManager.dualFotaFlag) {
                    action = FotaState.Reset;
                    callbackRegistry.notifySingleAction(action);
                    notifier.notifyTransferCompleted();
                    return;
                } else {
                    action = FotaState.RestoreNewFileSystem;
                    FotaManager.dualFotaFlag = false;
                }
                break;
            default:
                action = FotaState.StartFota;
                break;
        }
        notifySingleAction(action);
    }

    /**
     * Maps one stage's package counts onto a 0 to 100 bar. stepRatio is the role's stageTotals
     * share of stageTotals plus stageSizes, as a percent. Erase stages fill 0 up to stepRatio.
     * CompletionCheckCommand and WriteFlashRelay start at stepRatio with length 99 minus
     * stepRatio. Integrity and compare stages cover 99 to 100, and other stages are not reported.
     */
    @Override
    public void onStageStateChanged(DeviceRole2 target, FotaStage stage, int currentPackage, int totalPackages) {
        int role = target.getId();
        int totalStageBytes = BaseCommand.stageTotals[role];
        int totalStageBytesDevAgent = BaseCommand.stageSizes[role];
        int stepRatio = 0;
        // Example: stageTotals 300 and stageSizes 700 give (int)(0.3 * 100) = 30. A total of 0 or
        // 1 leaves stepRatio at 0 and skips the erase ranges.
        if (totalStageBytes > 1) {
            stepRatio = (int) (((float) totalStageBytes / (float) (totalStageBytes + totalStageBytesDevAgent)) * 100.0F);
        }

        ProgressRange range;
        if (stage instanceof EraseFlashCommand && totalStageBytes > 1) {
            range = new ProgressRange(0, stepRatio, this);
        } else if (stage instanceof CompletionCheckCommand) {
            range = new ProgressRange(stepRatio, 99 - stepRatio, this);
        } else if (stage instanceof EraseFlashPartitionRelay && totalStageBytes > 1) {
            range = new ProgressRange(0, stepRatio, this);
        } else if (stage instanceof WriteFlashRelay) {
            range = new ProgressRange(stepRatio, 99 - stepRatio, this);
        } else if (stage instanceof IntegrityStorageTask) {
            range = new ProgressRange(99, 1, this);
        } else if (stage instanceof CheckIntegrityStorageRelay) {
            range = new ProgressRange(99, 1, this);
        } else if (stage instanceof ComparePartitionFsStage) {
            range = new ProgressRange(99, 1, this);
        } else if (stage instanceof ComparePartitionFsRelay) {
            range = new ProgressRange(99, 1, this);
        } else {
            range = new ProgressRange(-1, 0, this);
        }

        int startChunk = range.start;
        if (startChunk < 0) return;
        int totalChunks = range.length;
        float progress;
        if (stage instanceof EraseFlashCommand || stage instanceof EraseFlashPartitionRelay) {
            // Counts done from the stage total: bytesDone = currentPackage + (total -
            // totalPackages). Example with total 300, totalPackages 100, currentPackage 50 and
            // stepRatio 30: 250 / 300 * 30 = 25.
            float bytesDone = currentPackage + (totalStageBytes - totalPackages);
            progress = startChunk + ((bytesDone / (float) totalStageBytes) * totalChunks);
        } else if (stage instanceof CompletionCheckCommand || stage instanceof WriteFlashRelay) {
            float bytesDone = currentPackage + (totalStageBytesDevAgent - totalPackages);
            progress = startChunk + ((bytesDone / (float) totalStageBytesDevAgent) * totalChunks);
        } else {
            // Example: package 1 of 2 in an integrity stage gives 99 + 0.5 * 1 = 99.5, which is
            // truncated to 99.
            progress = startChunk + ((float) currentPackage / (float) totalPackages) * totalChunks;
        }
        int convertedProgress = (int) progress;

        // Progress is only reported while transferring
        if (DualFotaAction.StartFota != dualAction
            && DualFotaAction.RestoreNewFileSystem != dualAction
            && FotaState.StartFota != singleAction
            && FotaState.RestoreNewFileSystem != singleAction) {
            return;
        }
        // When a file-system update runs (a path is set, or compact mode is on), the bar is
        // shared: the value is halved, and when only fileSystemPath is set it is moved into the
        // upper half. Example: 80 becomes 40, or 90 when binFilePath is null.
        if (!isNeedToUpdateFileSystem) {
            // Do nothing
        } else if (fileSystemPath == null && !isCompactMode) {
            // Do nothing
        } else {
            convertedProgress /= 2;
            if (binFilePath != null || fileSystemPath == null) {
                // Do nothing
            } else {
                convertedProgress += 50;
            }
        }
        String progressMsg = "role:" + target + ", convertedProgress: " + convertedProgress;
        logger.d(TAG, progressMsg);
        notifier.notifyProgress(convertedProgress, target);
    }
}
