package app.feedback.viewmodel;

import androidx.lifecycle.ViewModel;

import app.settings.SettingsRepository;

import z9.g2_2;
import z9.h2_2;
import z9.l1_2;
import z9.m1_2;
import z9.r1_2;
import z9.s1_2;

public final class FeedbackViewModel extends ViewModel {
    public final SettingsRepository repository;
    public final g2_2 stateFlow;
    public final m1_2 state;
    public final r1_2 eventFlow;
    public final l1_2 event;

    public FeedbackViewModel(SettingsRepository repository) {
        this.repository = repository;
        // The screen starts in the not-loading state.
        this.stateFlow = h2_2.a(new AddFeedbackState(false));
        this.state = new m1_2(this.stateFlow);
        // Unlike state, events are built without an initial value.
        this.eventFlow = s1_2.b();
        this.event = new l1_2(this.eventFlow);
    }
}
