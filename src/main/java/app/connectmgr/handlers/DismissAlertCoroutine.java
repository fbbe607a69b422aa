/*
 * Closes the waiting dialog of ProductRenameActivity and then sets BluetoothStateReceiver.enabled
 * back to true, as a suspend lambda that receives a BluetoothDevice. It reaches, through
 * insetsHelper, the same dialog that ShowWaitingDialogCoroutine shows the loading state on, and it
 * undoes the false written by ClearFlagCoroutine.
 */
package app.connectmgr.handlers;

import android.bluetooth.BluetoothDevice;

import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.connectmgr.ProductRenameActivity;

import app.firmware.BluetoothStateReceiver;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DismissAlertCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Held so that each new instance from invoke or create acts on the same activity and its
     * dialog.
     */
    public final ProductRenameActivity activity;

    public DismissAlertCoroutine(ProductRenameActivity productRenameActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = productRenameActivity;
    }

    @Override
    public final Object invoke(Object device, Object completion) {
        BluetoothDevice bluetoothDevice = (BluetoothDevice) device;
        Continuation continuation = (Continuation) completion;
        // Each call builds a fresh instance for the given continuation and runs its body
        // immediately, whatever device is passed.
        DismissAlertCoroutine coroutine = new DismissAlertCoroutine(this.activity, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DismissAlertCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        int renameNone = ProductRenameActivity.RENAME_NONE;
        ((CustomAlertDialog) this.activity.insetsHelper.getValue()).dismiss();
        BluetoothStateReceiver.instance.getClass();
        // Written after the dismiss, so the flag stays false if dismissing throws.
        BluetoothStateReceiver.enabled = true;
        return Unit.INSTANCE;
    }
}
