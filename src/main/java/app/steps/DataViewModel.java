package app.steps;

import androidx.lifecycle.e1_2;

import app.flow.FlowAdapter;
import app.settings.FlowWrapper;
import app.settings.SettingsStore;
import app.storage.SettingsDataStore;

import b9.e_2;

import z9.m1_2;
import z9.w1_2;

public final class DataViewModel extends e1_2 {

    public final FlowAdapter uiState;
    public final SettingsStore args;

    public DataViewModel(SettingsStore args) {
        super();
        this.args = args;

        // Settings come from the data store for args.context, so the view model and args must
        // share that context.
        FlowWrapper flow = new FlowWrapper(
                SettingsDataStore.getInstance(args.context).dataStore.getData(),
                args,
                0
        );

        m1_2 stateFlow = e_2.K(
                flow,
                com.bumptech.glide.c_2.w(this),
                w1_2.a(),
                null
        );

        // uiState wraps the state flow built from those settings.
        this.uiState = new FlowAdapter(stateFlow, 9);
    }
}
