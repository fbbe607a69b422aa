/*
 * Sets BluetoothStateReceiver.enabled to true as a three-argument suspend lambda taking a flow
 * collector, a Throwable and a continuation. It does the same write as the last step of
 * DismissAlertCoroutine, undoing ClearFlagCoroutine.
 */
package app.connectmgr.handlers;

import app.firmware.BluetoothStateReceiver;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.FlowCollector;

public final class ErrorFlagCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public ErrorFlagCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    /**
     * The flag is set the same way whatever Throwable arrives; a fresh instance runs its body at
     * once and Unit is returned.
     */
    @Override
    public final Object invoke(Object collector, Object cause, Object completion) {
        FlowCollector flowCollector = (FlowCollector) collector;
        Throwable error = (Throwable) cause;
        Continuation continuation = (Continuation) completion;
        ErrorFlagCoroutine coroutine = new ErrorFlagCoroutine(3, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        BluetoothStateReceiver.instance.getClass();
        BluetoothStateReceiver.enabled = true;
        return Unit.INSTANCE;
    }
}
