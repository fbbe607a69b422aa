/*
 * Produces a Bundle for saved state in one of two modes, set by the constructor used. Mode 1 keeps
 * a set of class names, registers itself under "androidx.savedstate.Restarter", and saves the
 * names as a list under "classes_to_restore". Mode 0 wraps a host and returns an empty bundle.
 */
package app.tasks;

import android.os.Bundle;

import runtime.KotlinIntrinsics;
import state.StateProvider;
import state.StateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class RestoreStateProvider implements StateProvider {
    public final int mode;
    public final Object source;

    public RestoreStateProvider(StateRegistry registry) {
        mode = 1;
        // A null registry throws here, before anything is registered.
        KotlinIntrinsics.checkParameterNotNull(registry, "registry");
        // A LinkedHashSet keeps insertion order and drops duplicates, so the saved list holds each
        // name once, in the order it was added.
        source = new LinkedHashSet();
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    public RestoreStateProvider(Host source) {
        mode = 0;
        this.source = source;
    }

    @Override
    public final Bundle saveState() {
        switch (mode) {
            case 0 -> {
                Host owner = (Host) source;
                Bundle result = new Bundle();

                // Only checks the registry for null; the bundle stays empty
                HostRegistry registry = owner.getRegistry();
                registry.getClass();

                return result;
            }
            default -> {
                Bundle bundle = new Bundle();

                // The cast to a set only holds in mode 1; mode 0 returns from its own branch
                // first.
                ArrayList<String> list = new ArrayList<>((Set<String>) source);
                bundle.putStringArrayList("classes_to_restore", list);

                return bundle;
            }
        }
    }
}
