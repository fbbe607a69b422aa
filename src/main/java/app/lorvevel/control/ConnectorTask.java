package app.lorvevel.control;

public final class ConnectorTask implements Runnable {

    public final Lorvevel1562FotaControl owner;

    public ConnectorTask(Lorvevel1562FotaControl fota1562Control) {
        this.owner = fota1562Control;
    }

    @Override
    public final void run() {
        // Reads state.fotaStatus at run time, not when the task is created, so the latest status is
        // reported.
        Lorvevel1562FotaControl fota1562Control = this.owner;
        Lorvevel1562FotaControl.notifyFotaStatus(fota1562Control, fota1562Control.state.fotaStatus);
    }
}
