/*
 * Saves AppSettings by running SaveSettingsAction as the edit transform on the settings DataStore
 * of the store's context.
 */
package app.steps

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.data.settingsDataStore
import app.settings.SaveSettingsAction
import com.calvovel.ows.data.AppSettings

suspend fun syncSettings(repository: DataViewModel, settings: AppSettings) {
    val store = repository.args
    @Suppress("UNCHECKED_CAST")
    store.context.settingsDataStore.edit(SaveSettingsAction(store, settings, null) as suspend (MutablePreferences) -> Unit)
}
