package app.steps;

import androidx.lifecycle.e1_2;

import app.ui.common.ProductModel;

import b9.e_2;

import f9.h_2;

import org.jetbrains.annotations.NotNull;

import z9.g2_2;
import z9.h2_2;
import z9.m1_2;

public final class StepViewModel extends e1_2 {

    public final g2_2 airFlowState;
    public final m1_2 airFlowView;

    public final g2_2 stepState;
    public final m1_2 stepView;

    public StepViewModel() {
        // Each view wraps the same state object it is paired with, so writes to a state appear in
        // its view.
        this.airFlowState = h2_2.a(ProductModel.AirFlow);
        this.airFlowView = new m1_2(this.airFlowState);

        this.stepState = h2_2.a(Step.Step1);
        this.stepView = new m1_2(this.stepState);
    }

    public final void setStep(@NotNull Step step) {
        h_2.v(step, "step");
        // The step is emitted by EmitStepCoroutine rather than written to stepState here.
        e_2.z(com.bumptech.glide.c_2.w(this), null, null, new EmitStepCoroutine(this, step, null), 3);
    }

}
