package app.fota5;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Resets state to ProgressState(0) regardless of its current value; the argument passed to invoke is
 * dropped.
 */
public final class ErrorLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareUpdateViewModel store;

    public ErrorLoop(FirmwareUpdateViewModel firmwareUpdateViewModel, Continuation continuation) {
        super(2, continuation);
        this.store = firmwareUpdateViewModel;
    }

    @Override
    public final Object invoke(Object any, Object continuation) {
        ErrorLoop errorLoop =
                (ErrorLoop) create((FlowCollector) any, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;

        
        errorLoop.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object any, Continuation continuation) {
        ErrorLoop errorLoop = new ErrorLoop(store, continuation);
        return errorLoop;
    }

    @Override
    public final Object invokeSuspend(Object result) {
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
