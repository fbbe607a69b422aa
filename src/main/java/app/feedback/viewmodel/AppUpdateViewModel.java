/*
 * Holds the app-update screen's state in two read-only StateFlows, each a view of a mutable flow
 * kept in the same object, and on construction launches an AppVersionLoader coroutine in the view
 * model's scope, handing it this instance.
 */
package app.feedback.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.domain.UpdateManager;

import app.settings.MainSettingsRepository;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class AppUpdateViewModel extends ViewModel {
    public final MainSettingsRepository repository;
    public final UpdateManager manager;
    public final MutableStateFlow<UpdateState> updateStateFlow;
    public final StateFlow<UpdateState> updateState;
    public final MutableStateFlow<AppVersionState> appVersionStateFlow;
    public final StateFlow<AppVersionState> appVersionState;

    public AppUpdateViewModel(MainSettingsRepository repository, UpdateManager manager) {
        this.repository = repository;
        this.manager = manager;
        // Every field starts null, so collectors see an empty UpdateState before any loading
        // result arrives.
        this.updateStateFlow = StateFlowKt.MutableStateFlow(new UpdateState(null, null, null, null));
        this.updateState = FlowKt.asStateFlow(this.updateStateFlow);
        // Starts with isProcessed true around the same empty UpdateState; a StateFlow skips values
        // equal to its current one, so a later value reaches collectors only if it differs in
        // updateState or isProcessed.
        this.appVersionStateFlow = StateFlowKt.MutableStateFlow(new AppVersionState(new UpdateState(null, null, null, null), true));
        this.appVersionState = FlowKt.asStateFlow(this.appVersionStateFlow);
        // Start loading the version state in the view model's scope
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AppVersionLoader(this));
    }
}
