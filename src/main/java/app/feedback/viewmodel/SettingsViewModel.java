package app.feedback.viewmodel;

import androidx.lifecycle.ViewModel;

import app.bluetooth2.ViewModelFactory;

import core.SettingsUseCase;

import z9.l1_2;
import z9.r1_2;
import z9.s1_2;

public final class SettingsViewModel extends ViewModel {
    public final SettingsUseCase useCase;
    public final r1_2 eventFlow;
    public final l1_2 event;
    public final r1_2 stateFlow;
    public final l1_2 state;

    /**
     * One static factory is shared by every instance.
     */
    public static final ViewModelFactory HELPER = new ViewModelFactory();

    public SettingsViewModel(SettingsUseCase useCase) {
        this.useCase = useCase;
        this.eventFlow = s1_2.b();
        this.event = new l1_2(this.eventFlow);
        // State uses the same constructor as events, not the initial-value one the other view
        // models use.
        this.stateFlow = s1_2.b();
        this.state = new l1_2(this.stateFlow);
    }
}
