/*
 * Collects an upstream flow through a SettingsCollector and hands back the upstream's result: the
 * suspend marker when collection suspends, otherwise Unit. The kind field decides which store type
 * the untyped payload is cast to and which mode number the collector gets.
 */
package app.settings;

import kotlinx.coroutines.flow.FlowCollector;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import lorvirio.SterilizationStore;

public final class FlowWrapper implements Flow {
    public final Flow upstream;
    public final Object payload;
    public final int kind;

    public FlowWrapper(Flow upstream, Object payload, int kind) {
        this.kind = kind;
        this.upstream = upstream;
        this.payload = payload;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation completion) {
        // Any nonzero kind takes this branch, negative values included, so kind 2 behaves like
        // kind 1. A payload of the wrong store type throws ClassCastException at the cast.
        if (kind != 0) {
            Object result = upstream.collect(new SettingsCollector(collector, (SterilizationStore) payload, 1), completion);
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
            return Unit.INSTANCE;
        }
        Object result = upstream.collect(new SettingsCollector(collector, (SettingsStore) payload, 0), completion);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
