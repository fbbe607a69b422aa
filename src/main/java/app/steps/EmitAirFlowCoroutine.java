package app.steps;

import app.ui.common.ProductModel;

import b9.n_2;
import f9.e_2;
import g1.s_2;
import g9.a_2;
import h9.i_2;
import n9.p_2;
import app.coroutines.x_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EmitAirFlowCoroutine extends i_2 implements p_2 {
    public final ProductModel airFlow;
    public final StepViewModel viewModel;

    public EmitAirFlowCoroutine(StepViewModel viewModel, ProductModel airFlow, e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.airFlow = airFlow;
    }

    @Nullable
    @Override
    public final Object l(@Nullable Object obj, @Nullable Object obj2) {
        e_2 continuation = (e_2) obj2;
        x_2 coroutineScope = (x_2) obj;

        n_2 unit = n_2.a;
        EmitAirFlowCoroutine emitAirFlow = (EmitAirFlowCoroutine) p(coroutineScope, continuation);
        emitAirFlow.r(unit);
        return unit;
    }

    @NotNull
    @Override
    public final e_2 p(@Nullable Object obj, @NotNull e_2 continuation) {
        // Copies keep the same view model and airflow value, so each run emits the same model.
        return new EmitAirFlowCoroutine(this.viewModel, this.airFlow, continuation);
    }

    @Nullable
    @Override
    public final Object r(@NotNull Object obj) {
        a_2 coroutineSuspended = a_2.COROUTINE_SUSPENDED;
        s_2.A(obj);
        // The body never suspends and always returns unit after passing airFlow to airFlowState.
        this.viewModel.airFlowState.l(this.airFlow);
        return n_2.a;
    }
}
