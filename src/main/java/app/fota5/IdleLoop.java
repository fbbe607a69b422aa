/*
 * Moves the view model's shared state to PrepareState.PREPARE, whatever it currently holds. invoke
 * builds a fresh instance through create, runs invokeSuspend once and returns Unit.
 */
package app.fota5;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class IdleLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareUpdateViewModel store;

    public IdleLoop(FirmwareUpdateViewModel store, Continuation completion) {
        super(2,completion);
        this.store = store;
    }

    @Override
    public final Object invoke(Object any, Object continuation) {
        // The argument is cast to CoroutineScope, but create ignores it. The result of
        // invokeSuspend is dropped.
        IdleLoop loop = (IdleLoop) create((CoroutineScope) any, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;

        
        loop.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object event, Continuation completion) {
        IdleLoop loop = new IdleLoop(store, completion);
        return loop;
    }

    @Override
    public final Object invokeSuspend(Object result) {

        // Rethrows a failed resume value before the state is touched. invoke passes Unit, so that
        // path never fails.
        ResultKt.throwOnFailure(result);
        MutableStateFlow mutableStateFlow = store.state;
        Object value;

        // The target never depends on the value read, so this only retries until compareAndSet accepts.
        do {
            value = mutableStateFlow.getValue();
        } while (!mutableStateFlow.compareAndSet(value, PrepareState.PREPARE));
        return Unit.INSTANCE;
    }
}
