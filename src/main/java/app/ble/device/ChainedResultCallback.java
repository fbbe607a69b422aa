package app.ble.device;

import app.bluetooth2.DialogActionHandler;
import core.UnitValue;
import functions.ModeChangedListener;
import app.ble.gatt2.StatusCheck;
import intrinsics.KotlinIntrinsics;
import refs.IntBox;

import java.util.ArrayList;

/**
 * Runs listeners one after another, passing itself to each as its callback. The final listener
 * gets true only if every step succeeded.
 */
public final class ChainedResultCallback implements ModeChangedListener {
    public final IntBox counter;
    public final ArrayList callbacks;
    public final ModeChangedListener callback;

    public ChainedResultCallback(IntBox counter, ArrayList arrayList, DialogActionHandler dialogActionHandler) {
        this.counter = counter;
        this.callbacks = arrayList;
        this.callback = dialogActionHandler;
    }

    @Override
    public final Object invoke(Object arg) {
        ModeChangedListener modeChangedListener;
        StatusCheck result = (StatusCheck) arg;
        KotlinIntrinsics.checkNotNullParameter(result, "result");

        IntBox counter = this.counter;
        // The counter is raised before the check, so after the nth result the next index is n.
        counter.value++;

        ArrayList arrayList = this.callbacks;
        // With 3 steps, a success that brings the counter to 1 or 2 starts the next step. A
        // success at 3 reports true, and a failure at any count reports false.
        if (result.isSuccess() && counter.value < arrayList.size()) {
            modeChangedListener = (ModeChangedListener) arrayList.get(counter.value);
            modeChangedListener.invoke(this);
        } else {
            this.callback.invoke(Boolean.valueOf(result.isSuccess() && counter.value >= arrayList.size()));
        }
        return UnitValue.INSTANCE;
    }
}
