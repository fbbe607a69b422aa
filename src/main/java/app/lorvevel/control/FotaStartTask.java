package app.lorvevel.control;

import control.Ab1568FotaControl;

/**
 * Reports the SDK's fotaStatus as it is when run executes, not when the task is created.
 */
public final class FotaStartTask implements Runnable {
    public final Ab1568FotaControl fota;

    public FotaStartTask(Ab1568FotaControl fotaControl) {
        this.fota = fotaControl;
    }

    @Override
    public final void run() {
        Ab1568FotaControl fotaControl = this.fota;
        Ab1568FotaControl.notifyStatusChanged(fotaControl, fotaControl.flowContext.fotaStatus);
    }
}
