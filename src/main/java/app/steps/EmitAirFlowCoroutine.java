/*
 * Coroutine body that writes one ProductModel into a StepViewModel's airFlow state. When it is
 * launched, invoke builds a fresh instance through create, bound to the given continuation, and
 * runs invokeSuspend on it, which sets the value and finishes without suspending.
 */
package app.steps;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

import app.ui.common.ProductModel;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EmitAirFlowCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProductModel airFlow;
    public final StepViewModel viewModel;

    public EmitAirFlowCoroutine(StepViewModel viewModel, ProductModel airFlow, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.airFlow = airFlow;
    }

    @Nullable
    @Override
    public final Object invoke(@Nullable Object obj, @Nullable Object obj2) {
        Continuation continuation = (Continuation) obj2;
        CoroutineScope coroutineScope = (CoroutineScope) obj;

        Unit unit = Unit.INSTANCE;
        // The new instance copies the receiver's view model and product; the scope argument is not
        // stored.
        EmitAirFlowCoroutine emitAirFlow = (EmitAirFlowCoroutine) create(coroutineScope, continuation);
        emitAirFlow.invokeSuspend(unit);
        return unit;
    }

    @NotNull
    @Override
    public final Continuation create(@Nullable Object obj, @NotNull Continuation continuation) {
        return new EmitAirFlowCoroutine(this.viewModel, this.airFlow, continuation);
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        // Setting a StateFlow to a value equal to its current one emits nothing to collectors.
        this.viewModel.airFlowState.setValue(this.airFlow);
        return Unit.INSTANCE;
    }
}
