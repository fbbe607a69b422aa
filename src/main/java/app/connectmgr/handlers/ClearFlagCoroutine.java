/*
 * Sets the static BluetoothStateReceiver.enabled flag to false as a suspend lambda over a flow
 * collector; it never suspends and always completes with Unit. ErrorFlagCoroutine and
 * DismissAlertCoroutine write the same field back to true.
 */
package app.connectmgr.handlers;

import app.firmware.BluetoothStateReceiver;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class ClearFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public ClearFlagCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    /**
     * Builds a fresh instance tied to the given continuation and runs its body at once with Unit
     * as the incoming result, then returns Unit.
     */
    @Override
    public final Object invoke(Object collector, Object completion) {
        FlowCollector flowCollector = (FlowCollector) collector;
        Continuation continuation = (Continuation) completion;
        ClearFlagCoroutine coroutine = new ClearFlagCoroutine(2, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearFlagCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the incoming result is a failure, so the flag is only cleared on a normal
        // start.
        ResultKt.throwOnFailure(result);
        BluetoothStateReceiver.instance.getClass();
        BluetoothStateReceiver.enabled = false;
        return Unit.INSTANCE;
    }
}
