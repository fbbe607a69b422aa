package app.ble.device;

import core.Outcome;
import functions.ModeChangedListener;
import intrinsics.KotlinIntrinsics;
import util.Failures;

import java.util.concurrent.TimeoutException;

/**
 * Reports a failure for a pending notify filter. Kind 0 reports a timeout, and any other kind
 * reports a failed write.
 */
public final class NotifyTimeoutTask implements Runnable {
    public final int kind;
    public final DeviceClient owner;
    public final NotifyFilter notifyCallback;
    public final ModeChangedListener callback;

    public NotifyTimeoutTask(DeviceClient owner, NotifyFilter notifyCallback, ModeChangedListener modeChangedListener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.notifyCallback = notifyCallback;
        this.callback = modeChangedListener;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ModeChangedListener modeChangedListener = this.callback;
        NotifyFilter notifyCallback = this.notifyCallback;
        DeviceClient owner = this.owner;

        switch (kind) {
            case 0:
                KotlinIntrinsics.checkNotNullParameter(owner, "this$0");
                KotlinIntrinsics.checkNotNullParameter(notifyCallback, "$notifyCallback");
                KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                // removeCallback returns true only if the filter was still registered. If a
                // response or another task already removed it, nothing is reported, so the
                // callback fires at most once.
                if (owner.gatt.removeCallback(notifyCallback)) {
                    modeChangedListener.invoke(new Outcome(Failures.of(new TimeoutException())));
                    return;
                }
                return;
            default:
                KotlinIntrinsics.checkNotNullParameter(owner, "this$0");
                KotlinIntrinsics.checkNotNullParameter(notifyCallback, "$notifyCallback");
                KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                // This uses the same once-only guard as the timeout case.
                if (owner.gatt.removeCallback(notifyCallback)) {
                    modeChangedListener.invoke(new Outcome(Failures.of(new RuntimeException("write characteristic failed"))));
                    return;
                }
                return;
        }
    }
}
