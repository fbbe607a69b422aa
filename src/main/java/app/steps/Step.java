package app.steps;

import b9.e_2;
import i9.a_2;

import org.jetbrains.annotations.NotNull;

/**
 * Step1 is the initial value of StepViewModel.stepState.
 */
public enum Step {
    Step1, Step2;

    private static final a_2 $ENTRIES = e_2.p(values());

    @NotNull
    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
