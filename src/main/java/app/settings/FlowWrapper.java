package app.settings;

import b9.n_2;
import g9.a_2;
import lorvirio.SterilizationStore;

public final class FlowWrapper implements z9.g_2 {
    public final z9.g_2 upstream;
    public final Object payload;
    public final int kind;

    public FlowWrapper(z9.g_2 upstream, Object payload, int kind) {
        this.kind = kind;
        this.upstream = upstream;
        this.payload = payload;
    }

    @Override
    public final Object c(z9.h_2 collector, f9.e_2 completion) {
        // Any nonzero kind casts payload to SterilizationStore and zero casts it to SettingsStore,
        // so a kind and payload that don't match throw ClassCastException.
        if (kind != 0) {
            Object result = upstream.c(new SettingsCollector(collector, (SterilizationStore) payload, 1), completion);
            // A suspended upstream result is handed back unchanged so the caller resumes later.
            if (result == a_2.COROUTINE_SUSPENDED) {
                return result;
            }
            return n_2.a;
        }
        Object result = upstream.c(new SettingsCollector(collector, (SettingsStore) payload, 0), completion);
        if (result == a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return n_2.a;
    }
}
