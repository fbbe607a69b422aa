package lorvirio;

import androidx.lifecycle.ViewModel;

import core.FlowSupport;

import datastore.DataStoreHolder;

import dispatch.DefaultDispatcher;

import kotlinx.coroutines.flow.Flow;
import flow.SharingPolicy;
import kotlinx.coroutines.flow.StateFlow;

import settings.MappedFlow;

public final class SterilizationViewModel extends ViewModel {
    public final SterilizationStore store;
    public final StateFlow sterilizationTime;

    public SterilizationViewModel(SterilizationStore store) {
        this.store = store;
        Flow data = DataStoreHolder.getInstance(store.context).dataStore.getData();
        // Turns the mapped preference flow into state that starts eagerly on the default
        // dispatcher, so a value is collected before any observer subscribes.
        this.sterilizationTime = FlowSupport.toStateFlow(new MappedFlow(data, store, 1), com.bumptech.glide.c_2.w(this), SharingPolicy.Eagerly, DefaultDispatcher.instance);
    }
}
