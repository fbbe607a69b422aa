/*
 * Preference-editing step that records one sterilization finish time in a JSON map kept under a
 * single preference key. invoke makes a fresh copy bound to the given MutablePreferences and runs
 * its invokeSuspend at once, which never suspends. invokeSuspend reads the stored JSON, parses it
 * with Gson into a HashMap, puts time under timeKey, and writes the re-serialized map back under
 * the same key.
 */
package lorvirio;

import com.google.gson.Gson;
import com.calvovel.ows.features.lorvirio.viewmodel.LorviRioRepository$saveSterilizationTime$2$type$1;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SaveSterilizationTimeAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;
    public final SterilizationStore store;
    public final String timeKey;
    public final long time;

    public SaveSterilizationTimeAction(SterilizationStore sterilizationStore, String timeKey, long time, Continuation continuation) {
        super(2, continuation);
        this.store = sterilizationStore;
        this.timeKey = timeKey;
        this.time = time;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        SaveSterilizationTimeAction action = (SaveSterilizationTimeAction) create((MutablePreferences) first, (Continuation) second);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object preferences, Continuation continuation) {
        SaveSterilizationTimeAction action = new SaveSterilizationTimeAction(this.store, this.timeKey, this.time, continuation);
        action.preferences = preferences;
        return action;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences prefStore = (MutablePreferences) this.preferences;
        SterilizationStore sterilizationStore = this.store;
        Preferences.Key prefKey = sterilizationStore.lastSterilizationFinishedTimeKey;
        String stored = (String) prefStore.get(prefKey);
        // A missing entry counts as an empty map. With nothing stored, timeKey "a" and time 5,
        // {"a":5} is written; with {"a":1} stored, "a" becomes 5 and other keys stay.
        String str = stored == null ? "{}" : stored;
        Type type = new LorviRioRepository$saveSterilizationTime$2$type$1().getType();
        Map map = (HashMap) new Gson().fromJson(str, type);
        // Boxing as Long makes Gson write the value as a whole number.
        Long time = new Long(this.time);
        map.put(this.timeKey, time);
        String json = new Gson().toJson(map);
        Preferences.Key prefKey2 = sterilizationStore.lastSterilizationFinishedTimeKey;
        prefStore.set(prefKey2, json);
        return Unit.INSTANCE;
    }
}
