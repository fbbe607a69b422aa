/*
 * Suspend lambda that converts a list of devices into a flow of its items. invoke casts its first
 * argument to List, create stores it in a new instance, and invokeSuspend rethrows a failed resume
 * value before returning FlowKt.asFlow over that list.
 */
package app.bluetooth2;

import kotlinx.coroutines.flow.FlowKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

import java.util.List;

public final class ScannedDevicesCollector extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object result;

    public ScannedDevicesCollector(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        List devices = (List) this.result;
        return FlowKt.asFlow(devices);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ScannedDevicesCollector collector = new ScannedDevicesCollector(2, completion);
        collector.result = value;
        return collector;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // Each call builds its own instance, so the stored list never carries over between calls;
        // a non-List argument fails the cast.
        return ((ScannedDevicesCollector)this.create((List) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);

    }

}
