/*
 * Runs a list of steps one after another and reports a final Boolean once the chain stops. Each
 * step receives this same object as its completion callback. The shared counter is the index of
 * the step to run next, and every result advances it.
 */
package app.ble.device;

import app.ble.gatt2.StatusCheck;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ChainedResultCallback implements Function1 {
    public final Ref.IntRef counter;
    public final ArrayList callbacks;
    public final Function1 callback;

    public ChainedResultCallback(Ref.IntRef counter, ArrayList arrayList, Function1 dialogActionHandler) {
        this.counter = counter;
        this.callbacks = arrayList;
        this.callback = dialogActionHandler;
    }

    @Override
    public final Object invoke(Object arg) {
        Function1 modeChangedListener;
        StatusCheck result = (StatusCheck) arg;
        Intrinsics.checkNotNullParameter(result, "result");

        Ref.IntRef counter = this.counter;
        counter.element++;

        ArrayList arrayList = this.callbacks;
        // Example with 3 steps and the counter at 0. A success moves the counter to 1 and starts
        // step 1. A success after step 2 makes the counter 3, and since 3 is not below 3, the
        // final callback gets true. Any failure stops the chain and reports false.
        if (result.isSuccess() && counter.element < arrayList.size()) {
            modeChangedListener = (Function1) arrayList.get(counter.element);
            modeChangedListener.invoke(this);
        } else {
            this.callback.invoke(Boolean.valueOf(result.isSuccess() && counter.element >= arrayList.size()));
        }
        return Unit.INSTANCE;
    }
}
