/*
 * Runs when the scheduler's in-flight item times out. It passes that item to each registered data
 * listener while holding the listener manager's monitor. It then clears currentTxData under the
 * scheduler lock and calls sendNext so queued data can go out. The item is captured before the
 * listeners run, so they receive it even though it is cleared afterwards.
 */
package lorvevel.host;

import app.lorvevel.anc.ListenerManager;

import java.util.Map;
import java.util.TimerTask;

public final class ScheduleTimeoutTask extends TimerTask {
    public final TxScheduler scheduler;

    public ScheduleTimeoutTask(TxScheduler _scheduler) {
        this.scheduler = _scheduler;
    }

    public void run() {
        this.scheduler.logger.d("LorvevelTxScheduler", "state = TimeoutTask()");
        TxScheduler txScheduler = this.scheduler;
        AbstractHost callback = txScheduler.connection;
        TxData timedOutData = txScheduler.currentTxData;

        callback.logger.d("AbstractHost", "function = onScheduleTimeout");
        ListenerManager listenerManager = callback.dataListeners;
        listenerManager.logger.d("HostDataListenerMgr", "function = onHostScheduleTimeout()");
        synchronized(listenerManager) {
            for(Object entry : listenerManager.listeners.entrySet()) {
                ((HostDataListener)(((Map.Entry)entry).getValue())).onHostScheduleTimeout(timedOutData);
            }
        }

        synchronized(this.scheduler.lock) {
            txScheduler = this.scheduler;
            txScheduler.currentTxData = null;
        }

        txScheduler.sendNext();
    }
}
