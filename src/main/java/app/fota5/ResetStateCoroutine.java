/*
 * Resets the view model's update state. invoke copies this lambda, ignores the collector argument,
 * sets state to ProgressState(0) whatever it held before, and returns Unit.
 */
package app.fota5;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ResetStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirmwareUpdateViewModel viewModel;

    public ResetStateCoroutine(FirmwareUpdateViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ResetStateCoroutine coroutine = (ResetStateCoroutine) create((FlowCollector) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ResetStateCoroutine(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MutableStateFlow state = viewModel.state;
        Object value;
        // The new value does not depend on the old one, so the state that is read is simply
        // discarded. The loop repeats only when another writer changes the state between the read
        // and the compare-and-set.
        do {
            value = state.getValue();
        } while (!state.compareAndSet(value, new ProgressState(0)));

        return Unit.INSTANCE;
    }
}
