/*
 * Holds the application context and the one preference key under which SaveSterilizationTimeAction
 * keeps its JSON map of finish times.
 */
package lorvirio;

import android.app.Application;
import android.content.Context;

import androidx.datastore.preferences.core.Preferences;

public final class SterilizationStore {
    public final Context context;
    public final Preferences.Key lastSterilizationFinishedTimeKey;

    public SterilizationStore(Application application) {
        this.context = application;
        this.lastSterilizationFinishedTimeKey = new Preferences.Key("last_sterilization_notice_time_key");
    }
}
