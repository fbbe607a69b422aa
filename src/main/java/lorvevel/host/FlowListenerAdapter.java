/*
 * Each run makes one sendNext call. A Thread starts only once, so every retry needs a new
 * instance.
 */
package lorvevel.host;

/**
 * Calls sendNext again from a thread of its own, for a scheduler whose last item needed no answer
 * while more items wait.
 */
public final class FlowListenerAdapter extends Thread {
    public final TxScheduler scheduler;

    public FlowListenerAdapter(TxScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.sendNext();
    }
}
