/*
 * Applies one UpdateEvent to the view model's update state. invoke copies this lambda with the
 * event, runs the copy, and replaces the state with the current state's reduce of that event.
 * invoke always returns Unit, whatever invokeSuspend returns.
 */
package app.fota5;

import app.fota.model.UpdateEvent;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class EventReducerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set per call by create; the template instance leaves it null.
     */
    public Object event;
    public final FirmwareUpdateViewModel viewModel;

    public EventReducerCoroutine(FirmwareUpdateViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        EventReducerCoroutine coroutine = (EventReducerCoroutine) create((UpdateEvent) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        EventReducerCoroutine coroutine = new EventReducerCoroutine(viewModel, continuation);
        coroutine.event = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        UpdateEvent e = (UpdateEvent) this.event;
        // When another writer changes the state between the read and the compare-and-set, the loop
        // reads again and calls reduce again, so reduce may run more than once for one event.
        MutableStateFlow state = viewModel.state;
        Object value;
        // Replace the current state with its reduction by the event.
        while (!state.compareAndSet(value = state.getValue(), ((UpdateState) value).reduce(e))) {}
        return Unit.INSTANCE;
    }
}
