package app.steps;

import b9.n_2;
import f9.e_2;
import g1.s_2;
import g9.a_2;
import h9.i_2;
import n9.p_2;
import app.coroutines.x_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EmitStepCoroutine extends i_2 implements p_2 {
    public final Step step;
    public final StepViewModel viewModel;

    public EmitStepCoroutine(StepViewModel viewModel, Step step, e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.step = step;
    }

    @Nullable
    @Override
    public final Object l(@Nullable Object obj, @Nullable Object obj2) {
        e_2 continuation = (e_2) obj2;
        x_2 coroutineScope = (x_2) obj;

        n_2 unit = n_2.a;
        EmitStepCoroutine emitStep = (EmitStepCoroutine) p(coroutineScope, continuation);
        emitStep.r(unit);
        return unit;
    }

    @NotNull
    @Override
    public final e_2 p(@Nullable Object obj, @NotNull e_2 continuation) {
        // Copies keep the same view model and step, so every run emits the same value.
        return new EmitStepCoroutine(this.viewModel, this.step, continuation);
    }

    @Nullable
    @Override
    public final Object r(@NotNull Object obj) {
        a_2 coroutineSuspended = a_2.COROUTINE_SUSPENDED;
        s_2.A(obj);
        // The body has no suspension point and always returns unit after passing the step to
        // stepState.
        this.viewModel.stepState.l(this.step);
        return n_2.a;
    }
}
