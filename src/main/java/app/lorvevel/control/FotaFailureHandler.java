/*
 * Reacts to a FOTA failure on its FotaControl: it logs the stage and error codes, clears the
 * connecting flag and the cached firmware path and name, then reports the mapped status.
 */
package app.lorvevel.control;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.utils.FotaStatus;
import app.timer.FotaManager;

public final class FotaFailureHandler {
    public final FotaControl controller;

    public FotaFailureHandler(FotaControl controller) {
        this.controller = controller;
    }

    /**
     * Records a FOTA failure, clears the cached firmware info and reports the resulting status.
     */
    public final void onFailed(int stageEnum, int errorEnum) {
        FotaControl controller = this.controller;
        LorvevelLogger logger = controller.logger;
        logger.d("AB155xFotaControl",
            "function = onFailed: stageEnum: " + stageEnum + "; errorEnum: " + errorEnum);

        controller.session.isConnecting = false;
        FotaManager fotaMgr = controller.fotaMgr;
        fotaMgr.firmwarePath = null;
        fotaMgr.firmwareName = null;
        // Stored in the session before notifyStatus runs, so FotaStateRunnable, which re-reads
        // session.fotaStatus, reports the same failure.
        controller.session.fotaStatus = FotaStatus.getEnum(errorEnum);

        FotaControl.notifyStatus(controller, controller.session.fotaStatus);
    }
}
