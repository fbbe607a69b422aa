/*
 * Holds the resume state for a suspended SettingsCollector.emit call and, when resumed, calls emit
 * again on the same collector, passing itself as continuation.
 */
package app.settings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class SettingsSaveContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final SettingsCollector flow;

    public SettingsSaveContinuation(SettingsCollector sc, Continuation completion) {
        super(completion);
        this.flow = sc;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return flow.emit(null, this);
    }
}
