package app.ble.device;

import app.ble.gatt2.StatusCheck;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Handles the status of a notification setup. It releases the latch for whoever waits on it, then
 * on a failed status queues a follow-up task on the client's executor.
 */
public final class LatchReleaser extends o9.i_2 implements n9.l_2 {
    public final int mode;
    public final CountDownLatch latch;
    public final GattClient client;
    public final n9.l_2 callback;
    public final n9.l_2 responseCallback;

    /**
     * notifyFilter is stored as callback and later cast back to NotifyFilter, so it must be one.
     */
    public LatchReleaser(CountDownLatch latch, GattClient client, NotifyFilter notifyFilter, n9.l_2 responseCallback, int mode) {
        super(1);
        this.mode = mode;
        this.latch = latch;
        this.client = client;
        this.callback = notifyFilter;
        this.responseCallback = responseCallback;
    }

    @Override
    public final Object n(Object obj) {
        b9.n_2 unit = b9.n_2.a;
        switch (this.mode) {
            case 0:
                onNotify((StatusCheck) obj);
                return unit;
            default:
                onNotify((StatusCheck) obj);
                return unit;
        }
    }

    public final void onNotify(StatusCheck statusCheck) {
        int mode = this.mode;
        n9.l_2 responseCallback = this.responseCallback;
        n9.l_2 callback = this.callback;
        CountDownLatch latch = this.latch;
        GattClient client = this.client;
        switch (mode) {
            case 0: {
                f9.h_2.v(statusCheck, "it");
                // Counted down before the status check, so a waiting thread is released on failure
                // as well as success. Moving it into a branch would leave the waiter blocked on
                // the other outcome.
                latch.countDown();
                if (!statusCheck.isSuccess()) {
                    Executor executor = client.executor;
                    NotifyFilter notifyFilter = (NotifyFilter) callback;
                    // A failed status queues NotifyTimeoutTask on the single-thread executor
                    // instead of running it on this callback's thread. A successful status queues
                    // nothing.
                    executor.execute(new NotifyTimeoutTask(client, notifyFilter, responseCallback, 1));
                    break;
                }
                break;
            }
            default: {
                f9.h_2.v(statusCheck, "it");
                latch.countDown();
                if (!statusCheck.isSuccess()) {
                    Executor executor = client.executor;
                    NotifyFilter notifyFilter = (NotifyFilter) callback;
                    // Other modes queue androidx.emoji2.text.n_2 with the same client, filter and
                    // responseCallback.
                    executor.execute(new androidx.emoji2.text.n_2(client, notifyFilter, responseCallback, 8));
                    break;
                }
                break;
            }
        }
    }
}
