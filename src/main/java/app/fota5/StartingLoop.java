/*
 * Resets the view model's shared state to ProgressState(0), whatever it held. invoke casts its
 * argument to FlowCollector and builds a fresh instance through create, which ignores that
 * argument. It then runs invokeSuspend once.
 */
package app.fota5;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class StartingLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareUpdateViewModel store;

    public StartingLoop(FirmwareUpdateViewModel store, Continuation completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Object invoke(Object flowSink, Object continuation) {
        StartingLoop loop = (StartingLoop) create((FlowCollector) flowSink, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;

        // The result of invokeSuspend is dropped, and the caller always gets Unit.
        loop.invokeSuspend(unit);

        return unit;
    }

    @Override
    public final Continuation create(Object event, Continuation completion) {
        // No argument is kept; only the view model travels to the new instance.
        StartingLoop loop = new StartingLoop(store, completion);
        return loop;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume value before the state is touched. invoke passes Unit, so that
        // path never throws.
        ResultKt.throwOnFailure(result);

        MutableStateFlow mutableStateFlow = store.state;
        Object value;

        // The new value never depends on the one read, so this retries only until compareAndSet accepts.
        do {
            value = mutableStateFlow.getValue();

        } while (!mutableStateFlow.compareAndSet(value, new ProgressState(0)));
        return Unit.INSTANCE;
    }
}
