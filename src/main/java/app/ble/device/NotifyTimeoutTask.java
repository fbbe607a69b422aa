/*
 * Runnable that ends a pending notify filter with a failure. It unregisters the filter from the
 * owner's gatt and, only if that removal succeeds, passes the callback a boxed failure. Kind 0
 * reports a TimeoutException, and every other kind reports a RuntimeException saying the
 * characteristic write failed. Because of the removal check, it loses quietly to any path that
 * already removed the filter, so the callback hears at most one outcome from these paths.
 */
package app.ble.device;

import java.util.concurrent.TimeoutException;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NotifyTimeoutTask implements Runnable {
    public final int kind;
    public final GattClient owner;
    public final NotifyFilter notifyCallback;
    public final Function1 callback;

    public NotifyTimeoutTask(GattClient owner, NotifyFilter notifyCallback, Function1 modeChangedListener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.notifyCallback = notifyCallback;
        this.callback = modeChangedListener;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Function1 modeChangedListener = this.callback;
        NotifyFilter notifyCallback = this.notifyCallback;
        GattClient owner = this.owner;

        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(notifyCallback, "$notifyCallback");
                Intrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                // False means the filter was already removed elsewhere, for example when a result
                // arrived first, so nothing is reported.
                if (owner.gatt.removeCallback(notifyCallback)) {
                    modeChangedListener.invoke(ResultBox.box(ResultKt.createFailure(new TimeoutException())));
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(notifyCallback, "$notifyCallback");
                Intrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                if (owner.gatt.removeCallback(notifyCallback)) {
                    modeChangedListener.invoke(ResultBox.box(ResultKt.createFailure(new RuntimeException("write characteristic failed"))));
                    return;
                }
                return;
        }
    }
}
