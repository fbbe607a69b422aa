/*
 * Receives FOTA callbacks and turns them into notifications on the manager's notifier. It uses the
 * manager's singleAction and dualAction to tell a completed update from a cancelled one. onCancel
 * clears the manager's paths, run flag and action after completion or cancel, then reports a
 * reboot or USER_CANCELED. onResponse passes a state back into notifySingleAction, onFinish always
 * reports INTERRUPTED, and five callbacks do nothing.
 */
package app.fota3;

import com.lorvevel.liblogger.LorvevelLogger;

import role.DeviceRole2;
import app.fota3.model.DualFotaAction;
import app.fota3.model.DualFotaInfo;
import app.fota6.FotaStatus2;
import app.fota3.model.FotaState;
import app.fota3.model.HostDataCache;
import app.command.BaseCommand;

public final class FotaStateListener implements FotaListener {
    /**
     * The manager whose fields this listener reads and resets; it is set once in the constructor.
     */
    public final FotaManager2 manager;

    public FotaStateListener(FotaManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        manager.notifier.notifyAb1562Error(FotaStatus2.INTERRUPTED);
    }

    /**
     * Dual completion is checked first and returns early. isDoingCommit is cleared only on
     * completion, not on cancel. If no action is complete or Cancel, nothing changes.
     */
    @Override
    public void onCancel() {
        LorvevelLogger l = manager.logger;
        FotaManager2 mgr2 = manager;
        String TAG = FotaManager2.TAG;
        l.d(TAG, "mActingSingleAction= " + mgr2.singleAction);
        l.d(TAG, "mActingDualAction= " + mgr2.dualAction);
        if (DualFotaAction.FotaComplete == mgr2.dualAction) {
            FotaManager.fotaRunning = false;
            mgr2.binFilePath = null;
            mgr2.leftFilePath = null;
            mgr2.fileSystemPath = null;
            BaseCommand.isDoingCommit = false;
            mgr2.dualAction = DualFotaAction.UNKNOWN;
            mgr2.notifier.notifyRebooted();
            l.d(TAG, "mActingDualAction= " + mgr2.dualAction);
            return;
        }
        if (FotaState.FotaComplete == mgr2.singleAction) {
            FotaManager.fotaRunning = false;
            mgr2.binFilePath = null;
            mgr2.leftFilePath = null;
            mgr2.fileSystemPath = null;
            BaseCommand.isDoingCommit = false;
            mgr2.singleAction = FotaState.UNKNOWN;
            mgr2.notifier.notifyRebooted();
            l.d(TAG, "mActingSingleAction= " + mgr2.singleAction);
        } else if (FotaState.Cancel == mgr2.singleAction || DualFotaAction.Cancel == mgr2.dualAction) {
            FotaManager.fotaRunning = false;
            mgr2.binFilePath = null;
            mgr2.leftFilePath = null;
            mgr2.fileSystemPath = null;
            mgr2.singleAction = FotaState.UNKNOWN;
            mgr2.dualAction = DualFotaAction.UNKNOWN;
            mgr2.notifier.notifyAb1562Error(FotaStatus2.USER_CANCELED);
        }
    }

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void onProgress(int progress, int totalBytes) {
        manager.notifier.notifyError(progress, totalBytes);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onStateChanged(HostDataCache data) {
        // Only an infoType of 2 counts as agent-is-right; any other value reports false.
        boolean agentIsRight = data.infoType == 2;
        manager.notifier.notifyAgentIsRight(agentIsRight);
    }

    @Override
    public void onCommand(DualFotaInfo info) {
        // Same rule as onStateChanged, read from audioChannel instead of infoType.
        boolean agentIsRight = info.audioChannel == 2;
        manager.notifier.notifyAgentIsRight(agentIsRight);
    }

    @Override
    public void onEvent(DualFotaAction info) {
    }

    /**
     * Uses the same entry point as onProgress, so a compact-mode Commit or a FotaComplete is held
     * there as well.
     */
    @Override
    public void onResponse(FotaState state) {
        this.manager.notifySingleAction(state);
    }

    @Override
    public void onError(DeviceRole2 target, String message) {
    }
}
