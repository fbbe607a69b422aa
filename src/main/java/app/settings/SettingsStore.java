package app.settings;

import android.app.Application;
import android.content.Context;

public final class SettingsStore {
    public final Context context;
    public final v0.f_2 key;

    public SettingsStore(Application application) {
        this.context = application;
        // Every setting lives under this one key; renaming it leaves values already saved under
        // the old key unread.
        this.key = new v0.f_2("app_settings_key");
    }
}
