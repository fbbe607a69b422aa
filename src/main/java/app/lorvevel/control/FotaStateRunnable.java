/*
 * Reports the fotaStatus the FotaControl session holds when run, not when constructed, through
 * FotaControl.notifyStatus.
 */
package app.lorvevel.control;

public final class FotaStateRunnable implements Runnable {
    public final FotaControl controller;

    public FotaStateRunnable(FotaControl controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        FotaControl controller = this.controller;
        FotaControl.notifyStatus(controller, controller.session.fotaStatus);
    }
}
