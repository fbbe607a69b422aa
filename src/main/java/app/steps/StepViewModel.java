/*
 * Holds the selected step and the air-flow product as state flows, each mutable inside and exposed
 * read-only through a view. setStep writes by launching EmitStepCoroutine in the ViewModel's
 * scope, so the update runs when that coroutine is dispatched.
 */
package app.steps;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;


import app.ui.common.ProductModel;



import org.jetbrains.annotations.NotNull;


public final class StepViewModel extends ViewModel {

    public final MutableStateFlow airFlowState;
    public final StateFlow airFlowView;

    public final MutableStateFlow stepState;
    public final StateFlow stepView;

    public StepViewModel() {
        // Starts at ProductModel.AirFlow; asStateFlow hides the setter from readers.
        this.airFlowState = StateFlowKt.MutableStateFlow(ProductModel.AirFlow);
        this.airFlowView = FlowKt.asStateFlow(this.airFlowState);

        this.stepState = StateFlowKt.MutableStateFlow(Step.Step1);
        this.stepView = FlowKt.asStateFlow(this.stepState);
    }

    public final void setStep(@NotNull Step step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // The launch is cancelled with the scope when the ViewModel is cleared, so a call made
        // after that never updates stepState.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitStepCoroutine(this, step, null));
    }

}
