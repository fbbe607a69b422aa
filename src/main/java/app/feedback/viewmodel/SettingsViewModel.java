/*
 * Gives settings screens an event flow and a state flow, both read-only SharedFlows over mutable
 * ones with no replay or buffer, plus one ViewModelFactory shared by every instance.
 */
package app.feedback.viewmodel;

import androidx.lifecycle.ViewModel;

import app.bluetooth2.ViewModelFactory;

import app.domain.SettingsUseCase;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class SettingsViewModel extends ViewModel {
    public final SettingsUseCase useCase;
    public final MutableSharedFlow<Object> eventFlow;
    public final SharedFlow<Object> event;
    public final MutableSharedFlow<Object> stateFlow;
    public final SharedFlow<Object> state;

    public static final ViewModelFactory HELPER = new ViewModelFactory();

    public SettingsViewModel(SettingsUseCase useCase) {
        this.useCase = useCase;
        this.eventFlow = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.event = FlowKt.asSharedFlow(this.eventFlow);
        // Unlike a StateFlow, this state holds no current value, so a collector sees only states
        // emitted after it subscribes, and emit waits for all current collectors.
        this.stateFlow = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.state = FlowKt.asSharedFlow(this.stateFlow);
    }
}
