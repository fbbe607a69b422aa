/*
 * Coroutine body launched by StepViewModel.setStep that writes one Step into the view model's step
 * state. invoke creates a fresh instance tied to the continuation through create and runs
 * invokeSuspend, which completes without suspending.
 */
package app.steps;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EmitStepCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Step step;
    public final StepViewModel viewModel;

    public EmitStepCoroutine(StepViewModel viewModel, Step step, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.step = step;
    }

    @Nullable
    @Override
    public final Object invoke(@Nullable Object obj, @Nullable Object obj2) {
        Continuation continuation = (Continuation) obj2;
        CoroutineScope coroutineScope = (CoroutineScope) obj;

        Unit unit = Unit.INSTANCE;
        // Only the view model and the step carry over; the scope passed in is ignored.
        EmitStepCoroutine emitStep = (EmitStepCoroutine) create(coroutineScope, continuation);
        emitStep.invokeSuspend(unit);
        return unit;
    }

    @NotNull
    @Override
    public final Continuation create(@Nullable Object obj, @NotNull Continuation continuation) {
        return new EmitStepCoroutine(this.viewModel, this.step, continuation);
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed on resume is rethrown here.
        ResultKt.throwOnFailure(obj);
        // Collectors of stepView see the new step; an equal step is conflated and not emitted
        // again.
        this.viewModel.stepState.setValue(this.step);
        return Unit.INSTANCE;
    }
}
