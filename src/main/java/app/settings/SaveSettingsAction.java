/*
 * Writes an AppSettings object into a preferences map as a single JSON string under the key held
 * by SettingsStore. create binds the map to a fresh copy of this action, and invoke runs that copy
 * straight through, since nothing in the body suspends.
 */
package app.settings;

import kotlin.Unit;
import com.calvovel.ows.data.AppSettings;
import com.google.gson.Gson;
import kotlin.coroutines.Continuation;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SaveSettingsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only create sets this, and invokeSuspend calls set on it, so running invokeSuspend on an
     * instance not made by create fails on the null map.
     */
    public Object preferences;
    public final AppSettings settings;
    public final SettingsStore store;

    public SaveSettingsAction(SettingsStore store, AppSettings appSettings, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.settings = appSettings;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming value carries a failure, before anything is written.
        ResultKt.throwOnFailure(value);
        final MutablePreferences mutablePreferences = (MutablePreferences) this.preferences;
        final Preferences.Key key = this.store.key;
        // The whole settings object becomes one string, so each save replaces the stored JSON for
        // this key rather than merging fields.
        String json = new Gson().toJson(settings);
        mutablePreferences.set(key, json);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        SaveSettingsAction action = (SaveSettingsAction) create((MutablePreferences) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        SaveSettingsAction action = new SaveSettingsAction(this.store, this.settings, completion);
        action.preferences = value;
        return action;
    }
}
