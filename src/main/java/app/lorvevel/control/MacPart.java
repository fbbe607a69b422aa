/*
 * Copies manager callbacks into fields of the shared Lorvevel1562FotaControl. Once a FotaInfo or
 * RofsInfo is ready, it wakes one thread waiting on waitLock. The value a waiter reads is set
 * inside the synchronized block, before notify. notify wakes only a thread that is already waiting
 * and is not remembered for a later wait. Callbacks this class has no use for have empty bodies.
 */
package app.lorvevel.control;

import app.fota3.FotaListener;
import app.fota3.model.DualFotaAction;
import app.fota3.model.DualFotaInfo;
import app.fota3.model.FotaState;
import app.fota3.model.HostDataCache;

import com.lorvevel.sdk.api.ota.FotaInfo;
import com.lorvevel.sdk.api.ota.RofsInfo;

import role.DeviceRole2;

/**
 * The AB1562 control's listener of its manager: the versions the query reads (one device, or a
 * pair) answer requestDFUInfo, the file-system versions answer requestROFSVersion, and whether the
 * file system needs an update is kept for startDataTransfer. The waiting request is woken through
 * waitLock.
 */
public final class MacPart implements FotaListener {
    public final Lorvevel1562FotaControl control;

    public MacPart(Lorvevel1562FotaControl control) {
        this.control = control;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(int curr, int range) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onResult(boolean needsFileSystemUpgrade) {
        control.needsFileSystemUpgrade = needsFileSystemUpgrade;
    }

    @Override
    public void onStateChanged(HostDataCache info) {
        // Single-device answer: only path A is set, and the FotaInfo has no second version.
        control.hostDataCache = info;
        control.dfuPathA = info.projectName;
        synchronized (control.waitLock) {
            control.fotaInfo = new FotaInfo(info.projectName, null);
            control.logger.d("AB1562FotaControl", "state = notify FlowLock");
            // Wakes at most one waiter; other threads waiting on waitLock stay asleep.
            control.waitLock.notify();
        }
    }

    @Override
    public void onCommand(DualFotaInfo info) {
        // Pair answer: the agent's version goes to path A and the partner's to path B, and both go
        // into one FotaInfo.
        control.hostStateCache = info;
        control.dfuPathA = info.agentVersion;
        control.dfuPathB = info.partnerVersion;
        synchronized (control.waitLock) {
            control.fotaInfo = new FotaInfo(info.agentVersion, info.partnerVersion);
            control.logger.d("AB1562FotaControl", "state = notify FlowLock");
            control.waitLock.notify();
        }
    }

    @Override
    public void onEvent(DualFotaAction action) {
    }

    @Override
    public void onResponse(FotaState state) {
    }

    /** A role's file-system version: one device's answers at once, a pair's once both came. */
    @Override
    public void onError(DeviceRole2 role, String version) {
        // Every role other than PARTNER, including AGENT and null, fills path A.
        if (role == DeviceRole2.PARTNER) {
            control.rofsPathB = version;
        } else {
            control.rofsPathA = version;
        }
        // For a pair, the first answer only stores its path. If the agent answers first, A is set
        // and B is null, so this returns; the partner's later answer completes both and goes on to
        // notify.
        if (control.isDualTarget && (control.rofsPathA == null || control.rofsPathB == null)) {
            return;
        }
        synchronized (control.waitLock) {
            // Path A's version wins when present, so for a pair the partner's version is kept in
            // rofsPathB but not put into RofsInfo.
            control.rofsInfo = new RofsInfo(control.rofsPathA != null ? control.rofsPathA : control.rofsPathB);
            control.logger.d("AB1562FotaControl", "state = notify FlowLock");
            control.waitLock.notify();
        }
    }
}
