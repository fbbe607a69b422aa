package lorvirio;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.data.SettingsDataStoreKt;
import app.settings.FlowWrapper;

import java.util.HashMap;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class SterilizationViewModel extends ViewModel {
    public final SterilizationStore store;
    public final StateFlow sterilizationTime;

    public SterilizationViewModel(SterilizationStore store) {
        this.store = store;
        Flow data = SettingsDataStoreKt.getSettingsDataStore(store.context).getData();
        // Turns the mapped preference flow into state that starts eagerly, so a value is collected
        // before any observer subscribes; until then the map of times is empty.
        this.sterilizationTime = FlowKt.stateIn(new FlowWrapper(data, store, 1), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), new HashMap());
    }
}
