/*
 * Exposes the add-feedback loading state as a StateFlow and one-shot add results as a SharedFlow,
 * each a read-only view of a mutable flow.
 */
package app.feedback.viewmodel;

import androidx.lifecycle.ViewModel;

import app.settings.SettingsRepository;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class FeedbackViewModel extends ViewModel {
    public final SettingsRepository repository;
    public final MutableStateFlow<AddFeedbackState> stateFlow;
    public final StateFlow<AddFeedbackState> state;
    public final MutableSharedFlow<AddFeedbackEvent> eventFlow;
    public final SharedFlow<AddFeedbackEvent> event;

    public FeedbackViewModel(SettingsRepository repository) {
        this.repository = repository;
        // Starts not loading, so a screen collecting state first sees isLoading false.
        this.stateFlow = StateFlowKt.MutableStateFlow(new AddFeedbackState(false));
        this.state = FlowKt.asStateFlow(this.stateFlow);
        // No replay and no buffer: a collector that subscribes late misses earlier events, and
        // emit suspends until every current collector has taken the value.
        this.eventFlow = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.event = FlowKt.asSharedFlow(this.eventFlow);
    }
}
