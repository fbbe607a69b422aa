/*
 * Runnable that reports a FotaControl2's current FOTA status through the static
 * notifyStatusChanged when run.
 */
package app.lorvevel.control;

import control.FotaControl2;

public final class FotaStartTask implements Runnable {
    public final FotaControl2 fota;

    public FotaStartTask(FotaControl2 fotaControl) {
        this.fota = fotaControl;
    }

    @Override
    public final void run() {
        FotaControl2 fotaControl = this.fota;
        // The status is read when the task runs, not when it is created.
        FotaControl2.notifyStatusChanged(fotaControl, fotaControl.flowContext.fotaStatus);
    }
}
