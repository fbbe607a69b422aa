package app.settings;

import kotlin.Unit;
import com.calvovel.ows.data.AppSettings;
import com.google.gson.Gson;
import kotlin.coroutines.Continuation;
import androidx.recyclerview.widget.DiffUtil.Callback;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SaveSettingsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;
    public final AppSettings settings;
    public final SettingsStore store;

    public SaveSettingsAction(SettingsStore store, AppSettings appSettings, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.settings = appSettings;
    }

    @Override
    public final Object r(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        Callback.A(value);
        final v0.b_2 mutablePreferences = (v0.b_2) this.preferences;
        final v0.f_2 key = this.store.key;
        // The whole AppSettings object becomes one JSON string under the store's single key,
        // replacing whatever was saved there before.
        String json = new Gson().toJson(settings);
        mutablePreferences.b(key, json);
        return Unit.INSTANCE;
    }

    @Override
    public final Object l(Object value, Object completion) {
        // Work runs on a fresh action bound to the given preferences, never on this instance's own
        // preferences field.
        SaveSettingsAction action = (SaveSettingsAction) p((v0.b_2) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        action.r(unit);
        return unit;
    }

    @Override
    public final Continuation p(Object value, Continuation completion) {
        SaveSettingsAction action = new SaveSettingsAction(this.store, this.settings, completion);
        action.preferences = value;
        return action;
    }
}
