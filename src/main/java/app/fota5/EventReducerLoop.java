package app.fota5;

import app.fota.model.UpdateEvent;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Applies each incoming update event to the shared state through UpdateState.reduce.
 */
public final class EventReducerLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareUpdateViewModel store;
    public Object event;

    public EventReducerLoop(FirmwareUpdateViewModel store, Continuation completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Object invoke(Object event, Object continuation) {
        EventReducerLoop loop = (EventReducerLoop) create((UpdateEvent) event, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;

        // Whatever invokeSuspend returns is dropped; callers always get unit.
        loop.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object event, Continuation completion) {
        EventReducerLoop loop = new EventReducerLoop(store, completion);

        loop.event = event;
        return loop;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        UpdateEvent updateEvent = (UpdateEvent) this.event;
        MutableStateFlow mutableStateFlow = store.state;
        Object value;

        // Reduces again on every retry because reduce uses the code of the value just read. The
        // loop ends only when compareAndSet accepts the pair.
        do {
            value = mutableStateFlow.getValue();
        } while (!mutableStateFlow.compareAndSet(value, ((UpdateState) value).reduce(updateEvent)));
        return Unit.INSTANCE;
    }
}
