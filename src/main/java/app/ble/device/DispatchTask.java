package app.ble.device;

import androidx.emoji2.text.DeferredTask;
import core.ErrorValue;
import core.FunctionMarker;
import core.Outcome;
import functions.ModeChangedListener;
import functions.Producer;
import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.ConnectionState;
import gatt.GattClient;
import app.ble.gatt2.StatusCheck;
import intrinsics.KotlinIntrinsics;
import refs.ObjectBox;
import util.Failures;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A task with three shapes, chosen by kind. Kind 0 ends a notification collection, kind 1 delivers
 * a characteristic value, and kind 2 runs a GATT action guarded by a timeout.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final ModeChangedListener callback;
    public final FunctionMarker second;
    public final Object third;

    public DispatchTask(DeviceClient owner, NotifyFilter notifyCallback, ArrayList arrayList, ModeChangedListener modeChangedListener) {
        this.kind = 0;
        this.first = owner;
        this.second = notifyCallback;
        this.third = arrayList;
        this.callback = modeChangedListener;
    }

    public DispatchTask(DeviceClient bluetoothGattClient, NotifyFilter notifyCallback, ModeChangedListener callback, StatusCheck statusCheck) {
        this.kind = 1;
        this.first = bluetoothGattClient;
        this.second = notifyCallback;
        this.callback = callback;
        this.third = statusCheck;
    }

    public DispatchTask(ModeChangedListener modeChangedListener, ModeChangedListener modeChangedListener2, Producer action, GattClient bluetoothGattClient) {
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
        ModeChangedListener modeChangedListener = this.callback;
        Object third = this.third;
        FunctionMarker second = this.second;
        Object first = this.first;

        switch (kind) {
            case 0:
                DeviceClient owner = (DeviceClient) first;
                notifyCallback = (NotifyFilter) second;
                ArrayList arrayList = (ArrayList) third;
                KotlinIntrinsics.checkNotNullParameter(owner, "this$0");
                KotlinIntrinsics.checkNotNullParameter(notifyCallback, "$notifyCallback");
                KotlinIntrinsics.checkNotNullParameter(arrayList, "$result");
                KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                // Only the task that removes the filter reports, so the late timeout and the
                // filter never both deliver.
                if (owner.gatt.removeCallback(notifyCallback)) {
                    // An empty list means no matching notification arrived within the window.
                    if (arrayList.isEmpty()) {
                        modeChangedListener.invoke(new Outcome(Failures.of(new TimeoutException())));
                        return;
                    } else {
                        modeChangedListener.invoke(new Outcome(arrayList));
                        return;
                    }
                }
                return;

            case 1:
                DeviceClient bluetoothGattClient = (DeviceClient) first;
                notifyCallback = (NotifyFilter) second;
                StatusCheck statusCheck = (StatusCheck) third;
                KotlinIntrinsics.checkNotNullParameter(bluetoothGattClient, "this$0");
                KotlinIntrinsics.checkNotNullParameter(notifyCallback, "this$1");
                KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "$callback");
                KotlinIntrinsics.checkNotNullParameter(statusCheck, "$notifyCallbackObj");
                if (bluetoothGattClient.gatt.removeCallback(notifyCallback)) {
                    // Here third is cast to CharacteristicEvent, so the StatusCheck passed in must
                    // be one.
                    modeChangedListener.invoke(new Outcome(((CharacteristicEvent) statusCheck).value));
                    return;
                }
                return;

            default:
                ModeChangedListener modeChangedListener2 = (ModeChangedListener) first;
                Producer action = (Producer) second;
                GattClient bluetoothGattClient2 = (GattClient) third;
                KotlinIntrinsics.checkNotNullParameter(action, "$runnable");
                KotlinIntrinsics.checkNotNullParameter(bluetoothGattClient2, "this$0");

                // Without both listeners there is nothing to report to. The action just runs, and
                // any failure is discarded.
                if (modeChangedListener == null || modeChangedListener2 == null) {
                    try {
                        action.invoke();
                        return;
                    } catch (Throwable th) {
                        Failures.of(th);
                        return;
                    }
                }

                // The box reaches pendingCallback before the timeout is scheduled. The future is
                // stored in it once it exists.
                ObjectBox futureRef = new ObjectBox();
                NotifyFilter pendingCallback = new NotifyFilter(modeChangedListener, futureRef, bluetoothGattClient2, modeChangedListener2);
                ArrayList arrayList2 = bluetoothGattClient2.callbacks;
                // Registered before the action runs, so a response that comes back at once is not
                // missed.
                arrayList2.add(pendingCallback);

                DeferredTask timeoutTask = new DeferredTask(bluetoothGattClient2, pendingCallback, modeChangedListener2, 9);
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // The timeout length is taken from the client's timeoutMillis.
                futureRef.value = bluetoothGattClient2.executor.schedule(timeoutTask, bluetoothGattClient2.timeoutMillis, timeUnit);

                Object outcome = null;
                try {
                    outcome = action.invoke();
                } catch (Throwable th2) {
                    outcome = Failures.of(th2);
                }

                // A thrown action cancels the timeout without interrupting it. If the callback was
                // still registered, the action is reported as ConnectionState(0).
                if (Outcome.exceptionOf(outcome) != null) {
                    Future scheduledFuture = (ScheduledFuture) futureRef.value;
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(false);
                    }
                    if (arrayList2.remove(pendingCallback)) {
                        modeChangedListener2.invoke(new ConnectionState(0));
                    }
                }
                if (!(outcome instanceof ErrorValue)) {
                    // Any result that is not a failure must be a Boolean. False is handled like a
                    // failure: the timeout is cancelled and ConnectionState(0) is reported once.
                    boolean booleanValue = ((Boolean) outcome).booleanValue();
                    if (!booleanValue) {
                        Future scheduledFuture2 = (ScheduledFuture) futureRef.value;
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
