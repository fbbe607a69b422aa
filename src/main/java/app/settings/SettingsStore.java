/*
 * Holds the application context and the preferences key under which SaveSettingsAction writes the
 * settings JSON.
 */
package app.settings;

import android.app.Application;
import android.content.Context;

import androidx.datastore.preferences.core.Preferences;

public final class SettingsStore {
    public final Context context;
    public final Preferences.Key key;

    public SettingsStore(Application application) {
        this.context = application;
        this.key = new Preferences.Key("app_settings_key");
    }
}
