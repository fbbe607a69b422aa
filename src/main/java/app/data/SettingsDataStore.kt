package app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app settings' preferences DataStore, one per process, read and written through SettingsStore.key. */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
