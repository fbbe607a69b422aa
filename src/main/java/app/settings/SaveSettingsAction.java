package app.settings;

import b9.n_2;
import com.calvovel.ows.data.AppSettings;
import com.google.gson.Gson;
import f9.e_2;
import g1.s_2;
import g9.a_2;
import h9.i_2;
import n9.p_2;

public final class SaveSettingsAction extends i_2 implements p_2 {
    public Object preferences;
    public final AppSettings settings;
    public final SettingsStore store;

    public SaveSettingsAction(SettingsStore store, AppSettings appSettings, e_2 completion) {
        super(2, completion);
        this.store = store;
        this.settings = appSettings;
    }

    @Override
    public final Object r(Object value) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        s_2.A(value);
        final v0.b_2 mutablePreferences = (v0.b_2) this.preferences;
        final v0.f_2 key = this.store.key;
        // The whole AppSettings object becomes one JSON string under the store's single key,
        // replacing whatever was saved there before.
        String json = new Gson().toJson(settings);
        mutablePreferences.b(key, json);
        return n_2.a;
    }

    @Override
    public final Object l(Object value, Object completion) {
        // Work runs on a fresh action bound to the given preferences, never on this instance's own
        // preferences field.
        SaveSettingsAction action = (SaveSettingsAction) p((v0.b_2) value, (e_2) completion);
        n_2 unit = n_2.a;
        action.r(unit);
        return unit;
    }

    @Override
    public final e_2 p(Object value, e_2 completion) {
        SaveSettingsAction action = new SaveSettingsAction(this.store, this.settings, completion);
        action.preferences = value;
        return action;
    }
}
