/*
 * Serves as the write-completion callback that send passes to writeCharacteristic. It releases the
 * latch that send is blocked on. When the write reports failure, it also queues a
 * NotifyTimeoutTask in mode 1 on the client's executor, with the same filter and result handler.
 */
package app.ble.device;

import app.ble.gatt2.StatusCheck;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LatchReleaser extends Lambda implements Function1 {
    public final int mode;
    public final CountDownLatch latch;
    public final GattClient client;
    /**
     * Holds the NotifyFilter given to the constructor, typed as Function1 and cast back in
     * onNotify.
     */
    public final Function1 callback;
    public final Function1 responseCallback;

    public LatchReleaser(CountDownLatch latch, GattClient client, NotifyFilter notifyFilter, Function1 responseCallback, int mode) {
        super(1);
        this.mode = mode;
        this.latch = latch;
        this.client = client;
        this.callback = notifyFilter;
        this.responseCallback = responseCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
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
        Function1 responseCallback = this.responseCallback;
        Function1 callback = this.callback;
        CountDownLatch latch = this.latch;
        GattClient client = this.client;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(statusCheck, "it");
                // Counted down first and on both outcomes, so send's await returns as soon as the
                // write callback arrives and the executor thread is freed.
                latch.countDown();
                if (!statusCheck.isSuccess()) {
                    Executor executor = client.executor;
                    NotifyFilter notifyFilter = (NotifyFilter) callback;
                    // Queued rather than run here, so it runs on the executor thread only after
                    // send has returned.
                    executor.execute(new NotifyTimeoutTask(client, notifyFilter, responseCallback, 1));
                    break;
                }
                // A successful write does nothing more here; the matching notification or the
                // scheduled NotifyTimeoutTask completes the request.
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(statusCheck, "it");
                latch.countDown();
                if (!statusCheck.isSuccess()) {
                    Executor executor = client.executor;
                    NotifyFilter notifyFilter = (NotifyFilter) callback;
                    // Other modes queue the same write-failed report with the same client, filter
                    // and responseCallback.
                    executor.execute(new NotifyTimeoutTask(client, notifyFilter, responseCallback, 1));
                    break;
                }
                break;
            }
        }
    }
}
