package app.fota4;

import android.util.Log;

import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.utils.FotaStatus;

import app.lorvevel.control.DeviceManager;
import app.fota.model.FotaProgressEvent;
import app.fota.model.FotaStatusEvent;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Turns SDK progress and status callbacks into events on sink. After a reboot status, the firmware
 * is applied from the callback thread.
 */
public final class FotaStatusListener implements LorvevelFOTAControl.LorvevelFOTAStatusListener {
    public final boolean flag;
    public final int maxRetries;
    public final ProducerScope sink;
    public final ExecutorService executor;
    public final CopyOnWriteArraySet<FotaStatus> notifiedStatuses;
    public final FotaStatus[] watchedStatuses;

    /**
     * Sends a FotaStatusEvent, then closes the sink; a sink that an earlier status closed gets
     * nothing.
     */
    public final void notifyStatus(FotaStatus status) {
        if (sink.isClosedForSend()) {
            return;
        }
        final FotaStatusEvent fotaStatusEvent = new FotaStatusEvent(status);
        sink.offer(fotaStatusEvent);
        sink.close(null);
    }

    /**
     * stateChanged is stored as maxRetries and later passed unchanged to applyNewFirmware.
     */
    public FotaStatusListener(boolean needReboot, int stateChanged, ProducerScope sink) {
        super();
        this.flag = needReboot;
        this.maxRetries = stateChanged;
        this.sink = sink;
        this.executor = Executors.newSingleThreadExecutor();
        this.notifiedStatuses = new CopyOnWriteArraySet<>();
        this.watchedStatuses = new FotaStatus[]{FotaStatus.BATTERY_LOW, FotaStatus.USER_CANCELLED, FotaStatus.EXCEPTION,
                FotaStatus.INTERRUPTED, FotaStatus.ERROR_STATUS, FotaStatus.RESPONSE_TIMEOUT,
                FotaStatus.CONNECTION_ERROR};
    }

    @Override
    public void onFotaProgressChanged(int progress) {
        final FotaProgressEvent fotaProgressEvent = new FotaProgressEvent(progress);
        this.sink.offer(fotaProgressEvent);
    }

    @Override
    public void onFotaStatusChanged(FotaStatus status) {
        try {
            Log.e("TAG", "onFotaStatusChanged: " + status);

            final boolean flag = this.flag;
            final ProducerScope sink = this.sink;
            final int n = this.maxRetries;

            // With flag set, REBOOT applies firmware and SUCCEED sends its FotaStatusEvent. STARTED
            // falls through to reportStatus, and every other status goes to notifyStatus.
            if (flag) {
                switch (status) {
                    case STATUS_REBOOT:
                        // Blocks the calling thread for 1.5 s before applying firmware. An
                        // interruption is rethrown unchecked.
                        Thread.sleep(1500L);
                        DeviceManager.INSTANCE.getFotaControl().applyNewFirmware(n);
                        return;
                    case STATUS_STARTED:
                        break;
                    case STATUS_SUCCEED: {
                        final FotaStatusEvent fotaSucceedEvent = new FotaStatusEvent(status);
                        sink.offer(fotaSucceedEvent);
                        sink.close(null);
                        return;
                    }
                    default:
                        this.notifyStatus(status);
                        return;
                }
            }
            else {
                // Without flag, CONNECTION_ERROR and STATUS_SUCCEED produce no event at all.
                if (status == FotaStatus.CONNECTION_ERROR || status == FotaStatus.STATUS_SUCCEED) {
                    return;
                }
                else {
                    // Every status reaching here is recorded, including STARTED. A REBOOT clears
                    // the set after applying firmware.
                    this.notifiedStatuses.add(status);

                    switch (status) {
                        case STATUS_REBOOT:
                            Thread.sleep(1500L);
                            DeviceManager.INSTANCE.getFotaControl().applyNewFirmware(n);
                            this.notifiedStatuses.clear();
                            // This task runs on the single-thread executor, so tasks submitted by
                            // repeated reboots run one at a time, in order.
                            this.executor.execute(() -> this.awaitRebootResult(status, sink));
                            return;
                        case STATUS_STARTED:
                            break;
                        default:
                            this.notifyStatus(status);
                            return;
                    }
                }
            }

            // Only STATUS_STARTED reaches this point, in either mode, and it is sent without
            // closing the sink.
            this.reportStatus(status);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void reportStatus(FotaStatus status) {
        final FotaStatusEvent fotaStatusUpdate = new FotaStatusEvent(status);
        this.sink.offer(fotaStatusUpdate);
    }

    /**
     * After the new firmware was applied the device reboots and reports no success of its own: the
     * update counts as succeeded unless one of the watched failures arrives while it restarts.
     */
    public final void awaitRebootResult(FotaStatus rebootStatus, ProducerScope sink) {
        try {
            Thread.sleep(REBOOT_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Log.e("TAG", "awaitRebootResult: " + rebootStatus + " " + this.notifiedStatuses);
        if (sink.isClosedForSend()) {
            return;
        }
        for (FotaStatus watched : this.watchedStatuses) {
            if (this.notifiedStatuses.contains(watched)) {
                this.notifyStatus(watched);
                return;
            }
        }
        sink.offer(new FotaStatusEvent(FotaStatus.STATUS_SUCCEED));
        sink.close(null);
    }

    /** How long a rebooting device gets before the update is reported as done. */
    private static final long REBOOT_WAIT_MS = 10000L;

    // Rethrows checked exceptions such as InterruptedException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
