/*
 * Exposes app settings read from the settings DataStore as a flow shared in the ViewModel's scope.
 */
package app.steps;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;

import kotlinx.coroutines.flow.StateFlow;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;


import app.settings.FlowWrapper;
import app.settings.SettingsStore;
import app.data.SettingsDataStoreKt;
import com.calvovel.ows.data.AppSettings;



public final class DataViewModel extends ViewModel {

    public final Flow<AppSettings> uiState;
    public final SettingsStore args;

    public DataViewModel(SettingsStore args) {
        super();
        this.args = args;

        FlowWrapper flow = new FlowWrapper(
                SettingsDataStoreKt.getSettingsDataStore(args.context).getData(),
                args,
                0
        );

        // WhileSubscribed(0, Long.MAX_VALUE) stops the upstream as soon as the last collector
        // leaves but keeps the last value for later subscribers; sharing ends when the ViewModel
        // is cleared and its scope is cancelled.
        StateFlow<AppSettings> stateFlow = FlowKt.stateIn(
                flow,
                ViewModelKt.getViewModelScope(this),
                SharingStarted.Companion.WhileSubscribed(0L, Long.MAX_VALUE),
                null
        );

        // Drops the null seed so that collectors only see loaded settings.
        this.uiState = FlowKt.filterNotNull(stateFlow);
    }
}
