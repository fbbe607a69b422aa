/*
 * Runnable with three behaviours, chosen by the constructor used, that share the same five slots.
 * Kinds 0 and 1 finish a pending notify filter: they unregister it from the device client's gatt
 * and hand its data to the callback. Kind 2 runs a GATT action under a timeout, tracking it with a
 * new filter in the gatt2 client's callbacks list. In every kind, reporting depends on a removal
 * succeeding, so when several paths race for the same filter, only the one that removes it
 * reports.
 */
package app.ble.device;

import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.ConnectionState;
import app.ble.gatt2.GattClient;
import app.ble.gatt2.StatusCheck;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import kotlin.Function;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run. The constructors store 0, 1 and 2, and any value other than 0 or
     * 1 takes the timed-action branch.
     */
    public final int kind;
    public final Object first;
    public final Function1 callback;
    public final Function second;
    public final Object third;

    /**
     * Kind 0. The first slot holds the owning client, the second the filter, and the third the
     * list the filter collected into. The callback receives either that list or a timeout failure.
     */
    public DispatchTask(app.ble.device.GattClient owner, NotifyFilter notifyCallback, ArrayList arrayList, Function1 modeChangedListener) {
        this.kind = 0;
        this.first = owner;
        this.second = notifyCallback;
        this.third = arrayList;
        this.callback = modeChangedListener;
    }

    /**
     * Kind 1. The third slot must be a CharacteristicEvent, because run casts it to read its
     * value.
     */
    public DispatchTask(app.ble.device.GattClient bluetoothGattClient, NotifyFilter notifyCallback, Function1 callback, StatusCheck statusCheck) {
        this.kind = 1;
        this.first = bluetoothGattClient;
        this.second = notifyCallback;
        this.callback = callback;
        this.third = statusCheck;
    }

    /**
     * Kind 2. The callback and the first slot are both listeners, and if either is null, run only
     * invokes the action. The second slot is the action, which must return a Boolean or throw. The
     * third slot is the gatt2 client that holds the callbacks list, the executor and
     * timeoutMillis.
     */
    public DispatchTask(Function1 modeChangedListener, Function1 modeChangedListener2, Function0 action, GattClient bluetoothGattClient) {
        this.kind = 2;
        this.callback = modeChangedListener;
        this.first = modeChangedListener2;
        this.second = action;
        this.third = bluetoothGattClient;
    }

    @Override
    public final void run() {
        NotifyFilter notifyCallback;
        int kind = this.kind;
        Function1 modeChangedListener = this.callback;
        Object third = this.third;
        Function second = this.second;
        Object first = this.first;

        switch (kind) {
            case 0:
                app.ble.device.GattClient owner = (app.ble.device.GattClient) first;
                notifyCallback = (NotifyFilter) second;
                ArrayList arrayList = (ArrayList) third;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(notifyCallback, "$notifyCallback");
                Intrinsics.checkNotNullParameter(arrayList, "$result");
                Intrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                // A false result from removeCallback means the filter was already gone, so another
                // path has reported and this one stays silent.
                if (owner.gatt.removeCallback(notifyCallback)) {
                    // An empty list after the wait counts as a timeout: no collected notifications
                    // gives a TimeoutException failure, not an empty success.
                    if (arrayList.isEmpty()) {
                        modeChangedListener.invoke(ResultBox.box(ResultKt.createFailure(new TimeoutException())));
                        return;
                    } else {
                        modeChangedListener.invoke(ResultBox.box(arrayList));
                        return;
                    }
                }
                return;

            case 1:
                app.ble.device.GattClient bluetoothGattClient = (app.ble.device.GattClient) first;
                notifyCallback = (NotifyFilter) second;
                StatusCheck statusCheck = (StatusCheck) third;
                Intrinsics.checkNotNullParameter(bluetoothGattClient, "this$0");
                Intrinsics.checkNotNullParameter(notifyCallback, "this$1");
                Intrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                Intrinsics.checkNotNullParameter(statusCheck, "$notifyCallbackObj");
                // Reports only if this run is the one that unregisters the filter. The result is
                // the event's raw value bytes.
                if (bluetoothGattClient.gatt.removeCallback(notifyCallback)) {
                    modeChangedListener.invoke(ResultBox.box(((CharacteristicEvent) statusCheck).value));
                    return;
                }
                return;

            default:
                Function1 modeChangedListener2 = (Function1) first;
                Function0 action = (Function0) second;
                GattClient bluetoothGattClient2 = (GattClient) third;
                Intrinsics.checkNotNullParameter(action, "$runnable");
                Intrinsics.checkNotNullParameter(bluetoothGattClient2, "this$0");

                // Without both listeners there is nothing to time out or report to. The action
                // runs bare, and any throw from it is caught and dropped.
                if (modeChangedListener == null || modeChangedListener2 == null) {
                    try {
                        action.invoke();
                        return;
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                        return;
                    }
                }

                // The holder is given to the filter before the timeout future exists. Its element
                // is set right after scheduling, so anything that reads the holder later finds the
                // future.
                Ref.ObjectRef futureRef = new Ref.ObjectRef();
                NotifyFilter pendingCallback = new NotifyFilter(modeChangedListener, futureRef, bluetoothGattClient2, modeChangedListener2);
                ArrayList arrayList2 = bluetoothGattClient2.callbacks;
                arrayList2.add(pendingCallback);

                // On timeout, the listener gets a timed-out state unless a result removed the
                // filter first.
                Runnable timeoutTask = () -> {
                    if (bluetoothGattClient2.callbacks.remove(pendingCallback)) {
                        modeChangedListener2.invoke(new ConnectionState(1));
                    }
                };
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // Scheduling before the action runs means the holder already holds the future
                // while the action executes.
                futureRef.element = bluetoothGattClient2.executor.schedule(timeoutTask, bluetoothGattClient2.timeoutMillis, timeUnit);

                Object outcome = null;
                try {
                    // The action's result must be a Boolean. True leaves the filter waiting for
                    // its result or the timeout, and false is handled like a throw.
                    outcome = action.invoke();
                } catch (Throwable th2) {
                    outcome = ResultKt.createFailure(th2);
                }

                // A throw was turned into a Result.Failure above, so this branch covers it. The
                // timeout is cancelled without interrupting it, and the listener gets
                // ConnectionState(0) only if the filter was still registered. Whichever of this
                // path and the timeout removes the filter first is the one that reports.
                if (outcome instanceof Result.Failure) {
                    Future scheduledFuture = (ScheduledFuture) futureRef.element;
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(false);
                    }
                    if (arrayList2.remove(pendingCallback)) {
                        modeChangedListener2.invoke(new ConnectionState(0));
                    }
                }
                if (!(outcome instanceof Result.Failure)) {
                    boolean booleanValue = ((Boolean) outcome).booleanValue();
                    // False takes the same path as a failure. True returns and leaves the filter
                    // and the timeout in place.
                    if (!booleanValue) {
                        Future scheduledFuture2 = (ScheduledFuture) futureRef.element;
                        if (scheduledFuture2 != null) {
                            scheduledFuture2.cancel(false);
                        }
                        if (arrayList2.remove(pendingCallback)) {
                            modeChangedListener2.invoke(new ConnectionState(0));
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }
}
