/*
 * Maps each preferences snapshot to a decoded settings object before passing it downstream; kind
 * decides the type store is cast to, the key that is read and the type Gson decodes into.
 */
package app.settings;

import androidx.datastore.preferences.core.Preferences;

import com.calvovel.ows.data.AppSettings;
import com.calvovel.ows.features.lorvirio.viewmodel.LorviRioRepository$getLastSterilizationNoticeTime$1$type$1;
import com.google.gson.Gson;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import lorvirio.SterilizationStore;

/**
 * The map step of FlowWrapper: each preferences snapshot is read as the value its store keeps as
 * JSON and handed on. Kind 0 (SettingsStore): the AppSettings, defaults when none is saved yet.
 * Kind 1 (SterilizationStore): the map of key to last sterilization time, empty when none.
 */
public final class SettingsCollector implements FlowCollector {
    public final FlowCollector downstream;
    public final Object store;
    public final int kind;

    public SettingsCollector(FlowCollector downstream, Object store, int kind) {
        this.downstream = downstream;
        this.store = store;
        this.kind = kind;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Preferences preferences = (Preferences) value;
        Object mapped;
        // Any non-zero kind takes this branch, so store must then be a SterilizationStore.
        if (this.kind != 0) {
            String json = (String) preferences.get(((SterilizationStore) this.store).lastSterilizationFinishedTimeKey);
            // A missing value decodes from "{}", giving an empty map instead of null; the type
            // token carries the map's generic type to Gson.
            mapped = new Gson().fromJson(json == null ? "{}" : json, new LorviRioRepository$getLastSterilizationNoticeTime$1$type$1().getType());
        } else {
            String json = (String) preferences.get(((SettingsStore) this.store).key);
            // Absent JSON gives a default AppSettings without calling Gson; JSON that Gson cannot
            // parse throws out of emit.
            mapped = json == null ? new AppSettings() : new Gson().fromJson(json, AppSettings.class);
        }
        // The downstream result is returned as is, so when the downstream collector suspends, this
        // emit suspends too.
        return this.downstream.emit(mapped, continuation);
    }
}
