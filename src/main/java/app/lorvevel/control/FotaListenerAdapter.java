/*
 * Forwards transfer callbacks to the same two control types, chosen by kind: 0 means FotaControl2
 * and any other value means RelayFotaControl. Progress reports are scaled so that two devices
 * share one 0 to 100 scale, with the agent taking the lower half and the partner the upper half.
 * Failure, transfer end and reboot each clear the connecting flag on the control's DeviceManager
 * and set its fotaStatus. Each then passes that stored status to the control's static notify
 * method, so listeners receive exactly the value that was stored.
 */
package app.lorvevel.control;

import control.FotaControl2;

import role.DeviceRole2;
import app.fota6.FotaCallbackHolder;
import app.fota6.FotaStatus2;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.utils.FotaStatus;

public final class FotaListenerAdapter implements FotaCallbackHolder {
    public final int kind;
    public final LorvevelFOTAControl control;

    public FotaListenerAdapter(LorvevelFOTAControl lorvevelFOTAControl, int kind) {
        this.kind = kind;
        this.control = lorvevelFOTAControl;
    }

    @Override // app.fota6.FotaCallbackHolder
    public final void onProgress(int progress, DeviceRole2 role) {
        switch (this.kind) {
            case 0:
                FotaControl2 fotaControl2 = (FotaControl2) this.control;
                fotaControl2.progress = progress;
                if (fotaControl2.isMcSync) {
                    // Agent fills the first half of the total progress, partner the second half.
                    fotaControl2.progress = progress / 2;
                    if (role == DeviceRole2.PARTNER) {
                        fotaControl2.progress = fotaControl2.progress + 50;
                    }
                }
                // Values above 50 are reported one lower, so progress alone tops out at 99 and
                // only onTransferCompleted sends 100. Example: with isMcSync, a PARTNER at 100
                // gives 50 + 50 = 100 and reports 99, while an AGENT at 100 gives 50 and reports
                // 50. Without isMcSync, 80 reports 79.
                fotaControl2.notifyProgressChanged(fotaControl2.progress > 50 ? fotaControl2.progress - 1 : fotaControl2.progress);
                break;
            default:
                RelayFotaControl relayFotaControl = (RelayFotaControl) this.control;
                int i = relayFotaControl.progress;
                // Once the stored total is 100, which happens when a PARTNER reports 100, all
                // later reports are dropped, so the total cannot move back.
                if (i == 100) {
                    relayFotaControl.logger.d("AB1568RelayFotaControl", "state = TotalProgress is 100 so skip");
                    break;
                } else if (role != DeviceRole2.AGENT || i != 0 || progress != 100) {
                    relayFotaControl.progress = progress / 2;
                    if (role == DeviceRole2.PARTNER) {
                        relayFotaControl.progress += 50;
                    }
                    relayFotaControl.notifyProgress(relayFotaControl.progress);
                    break;
                } else {
                    return;
                }
        }
    }

    @Override // app.fota6.FotaCallbackHolder
    public final void onCompleted() {
        switch (this.kind) {
            case 0:
                ((FotaControl2) this.control).logger.d("AB1568FotaControl", "function = onCompleted");
                return;
            default:
                ((RelayFotaControl) this.control).logger.d("AB1568RelayFotaControl", "function = onCompleted");
                return;
        }
    }

    @Override // app.fota6.FotaCallbackHolder
    public final void onFailed(FotaStatus2 errorEnum) {
        switch (this.kind) {
            case 0:
                FotaControl2 fotaControl2 = (FotaControl2) this.control;
                fotaControl2.logger.d("AB1568FotaControl", "function = onFailed: errorEnum: " + errorEnum);
                // getClass() throws NullPointerException when flowContext is null, before any state
                // changes.
                fotaControl2.flowContext.getClass();
                fotaControl2.flowContext.isConnecting = false;
                fotaControl2.setFilePath(null);
                // The FotaStatus2 ordinal is passed to getEnum, so the status reported depends on
                // the declaration order of FotaStatus2's constants.
                fotaControl2.flowContext.fotaStatus = FotaStatus.getEnum(errorEnum.ordinal());
                FotaControl2.notifyStatusChanged(fotaControl2, fotaControl2.flowContext.fotaStatus);
                return;
            default:
                RelayFotaControl relayFotaControl = (RelayFotaControl) this.control;
                relayFotaControl.logger.d("AB1568RelayFotaControl", "function = onFailed: errorEnum: " + errorEnum);
                // Same null check as the kind 0 branch: a null state throws before any field is
                // changed.
                relayFotaControl.state.getClass();
                relayFotaControl.state.isConnecting = false;
                relayFotaControl.setFilePaths(null);
                relayFotaControl.state.fotaStatus = FotaStatus.getEnum(errorEnum.ordinal());
                RelayFotaControl.notifyStatus(relayFotaControl, relayFotaControl.state.fotaStatus);
                return;
        }
    }

    @Override // app.fota6.FotaCallbackHolder
    public final void onTransferCompleted() {
        switch (this.kind) {
            case 0:
                FotaControl2 fotaControl2 = (FotaControl2) this.control;
                fotaControl2.logger.d("AB1568FotaControl", "function = onTransferCompleted");
                // Sends the full 100 that onProgress holds back, before the status moves to
                // STATUS_REBOOT.
                fotaControl2.notifyProgressChanged(100);
                DeviceManager deviceManager = fotaControl2.flowContext;
                deviceManager.isConnecting = false;
                deviceManager.fotaStatus = FotaStatus.STATUS_REBOOT;
                FotaControl2.notifyStatusChanged(fotaControl2, deviceManager.fotaStatus);
                return;
            default:
                RelayFotaControl relayFotaControl = (RelayFotaControl) this.control;
                relayFotaControl.logger.d("AB1568RelayFotaControl", "function = onTransferCompleted");
                relayFotaControl.notifyProgress(100);
                DeviceManager deviceManager2 = relayFotaControl.state;
                deviceManager2.isConnecting = false;
                deviceManager2.fotaStatus = FotaStatus.STATUS_REBOOT;
                RelayFotaControl.notifyStatus(relayFotaControl, deviceManager2.fotaStatus);
                return;
        }
    }

    @Override // app.fota6.FotaCallbackHolder
    public final void onRhoNotification() {
        switch (this.kind) {
            case 0:
                FotaControl2 fotaControl2 = (FotaControl2) this.control;
                fotaControl2.logger.d("AB1568FotaControl", "function = onRhoNotification");
                // Only logs and checks flowContext for null; no state is changed.
                fotaControl2.flowContext.getClass();
                return;
            default:
                RelayFotaControl relayFotaControl = (RelayFotaControl) this.control;
                relayFotaControl.logger.d("AB1568RelayFotaControl", "function = onRhoNotification");
                relayFotaControl.state.getClass();
                return;
        }
    }

    @Override // app.fota6.FotaCallbackHolder
    public final void onDeviceRebooted() {
        switch (this.kind) {
            case 0:
                FotaControl2 fotaControl2 = (FotaControl2) this.control;
                fotaControl2.logger.d("AB1568FotaControl", "function = onDeviceRebooted");
                fotaControl2.flowContext.getClass();
                DeviceManager deviceManager = fotaControl2.flowContext;
                deviceManager.isConnecting = false;
                // STATUS_SUCCEED is set whatever status was stored before, and the connecting flag
                // is cleared again.
                deviceManager.fotaStatus = FotaStatus.STATUS_SUCCEED;
                FotaControl2.notifyStatusChanged(fotaControl2, deviceManager.fotaStatus);
                return;
            default:
                RelayFotaControl relayFotaControl = (RelayFotaControl) this.control;
                relayFotaControl.logger.d("AB1568RelayFotaControl", "function = onDeviceRebooted");
                relayFotaControl.state.getClass();
                DeviceManager deviceManager2 = relayFotaControl.state;
                deviceManager2.isConnecting = false;
                deviceManager2.fotaStatus = FotaStatus.STATUS_SUCCEED;
                RelayFotaControl.notifyStatus(relayFotaControl, deviceManager2.fotaStatus);
                return;
        }
    }

    @Override // app.fota6.FotaCallbackHolder
    public final void onRhoCompleted() {
        switch (this.kind) {
            case 0:
                ((FotaControl2) this.control).logger.d("AB1568FotaControl", "function = onRhoCompleted");
                return;
            default:
                ((RelayFotaControl) this.control).logger.d("AB1568RelayFotaControl", "function = onRhoCompleted");
                return;
        }
    }
}
