/*
 * Applies one stored PEQ setting on its own thread: run calls applySetting on the session's PEQ
 * manager with the given index and the session's role, and logs any exception.
 */
package app.lorvevel.control;

public final class PeqGetThread extends Thread {

    public final PeqSessionControl manager;
    public final int settingIndex;

    public PeqGetThread(PeqSessionControl peqSessionControl, int i) {
        this.manager = peqSessionControl;
        this.settingIndex = i;
    }

    @Override
    public final void run() {
        PeqSessionControl manager = this.manager;
        try {
            manager.peqMgr.applySetting(this.settingIndex, manager.getPeqRole());
        } catch (Exception e) {
            manager.logger6.e(e);
        }
    }
}
