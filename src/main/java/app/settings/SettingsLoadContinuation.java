package app.settings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class SettingsLoadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final SettingsFlow source;

    public SettingsLoadContinuation(SettingsFlow sc, Continuation completion) {
        super(completion);
        this.source = sc;
    }

    @Override
    public final Object r(Object value) {
        this.result = value;
        // The sign bit marks this call as a resumption; the low bits keep the label.
        this.label |= Integer.MIN_VALUE;
        return source.load(this);
    }
}
