/*
 * Closes the shared BLE session as a suspend block over a FlowCollector. invoke makes a fresh
 * instance through create, runs invokeSuspend once and returns Unit. The collector argument is not
 * kept.
 */
package app.fota5;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

import app.ble.device.BleSession;
import app.ble.device.GattClient;

public final class RebootSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public RebootSuspend(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object collector, Object continuation) {
        RebootSuspend rebootSuspend =
                (RebootSuspend) create((FlowCollector) collector, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        rebootSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object collector, Continuation continuation) {
        // The arity is always 2 here, matching the two-argument invoke.
        return new RebootSuspend(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume value before the session is closed.
        ResultKt.throwOnFailure(result);
        GattClient session = BleSession.client;
        BleSession.close();
        return Unit.INSTANCE;
    }
}
