/*
 * Reads and writes the per-key times through the settings DataStore reached from store's context.
 * A read takes one snapshot of the data flow, mapped to the map by FlowWrapper. A write runs
 * SaveSterilizationTimeAction inside a single edit. All three functions suspend, so callers run
 * them in a coroutine.
 */
package com.calvovel.ows.features.lorvirio.viewmodel

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.data.settingsDataStore
import app.settings.FlowWrapper
import kotlinx.coroutines.flow.first
import lorvirio.SaveSterilizationTimeAction
import lorvirio.SterilizationStore

/**
 * The ear-protection page's stored times: a JSON map of key (the earbuds' address) to the time in
 * milliseconds, kept in the settings DataStore under the store's key, so it survives a restart.
 */
class LorviRioRepository(val store: SterilizationStore) {

    @Suppress("UNCHECKED_CAST")
    suspend fun getLastSterilizationNoticeTime(): HashMap<String, Long> =
        FlowWrapper(store.context.settingsDataStore.data, store, 1).first() as HashMap<String, Long>

    @Suppress("UNCHECKED_CAST")
    suspend fun saveSterilizationTime(timeKey: String, time: Long) {
        // edit applies the action as one atomic read-modify-write of the preferences.
        store.context.settingsDataStore.edit(
            SaveSterilizationTimeAction(store, timeKey, time, null) as suspend (MutablePreferences) -> Unit
        )
    }

    /** Stores now as the time the sterilization reminder for timeKey was last given. */
    suspend fun saveLastSterilizationFinishedTime(timeKey: String?) {
        saveSterilizationTime(timeKey ?: "", System.currentTimeMillis())
    }
}
