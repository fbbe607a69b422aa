/*
 * Handles a failed firmware update for a Lorvevel1562FotaControl: onFailed logs the stage and
 * error codes, clears the connecting flag, stops the update manager, maps the error code to a
 * FotaStatus and passes that status to notifyFotaStatus.
 */
package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.utils.FotaStatus;

public final class FotaFailureHandler2 {

    public final Lorvevel1562FotaControl fotaControl;

    public FotaFailureHandler2(Lorvevel1562FotaControl fotaControl) {
        this.fotaControl = fotaControl;
    }

    public final void onFailed(int aStageEnum, int aErrorEnum) {
        Lorvevel1562FotaControl f1562FotaControl = this.fotaControl;
        LorvevelLogger logger = f1562FotaControl.logger;
        logger.d("AB1562FotaControl", "function = onFailed: stageEnum: " + aStageEnum + "; errorEnum: " + aErrorEnum);
        f1562FotaControl.state.isConnecting = false;
        f1562FotaControl.fotaManager.cleanForStop();
        f1562FotaControl.state.fotaStatus = FotaStatus.getEnum(aErrorEnum);
        Lorvevel1562FotaControl.notifyFotaStatus(f1562FotaControl, f1562FotaControl.state.fotaStatus);
    }
}
