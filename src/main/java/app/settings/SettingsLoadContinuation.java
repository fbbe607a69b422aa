/*
 * Holds the resume state for a suspended getLastSterilizationNoticeTime call and, when resumed,
 * re-enters that same call with itself.
 */
package app.settings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

import com.calvovel.ows.features.lorvirio.viewmodel.LorviRioRepository;

public final class SettingsLoadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final LorviRioRepository source;

    public SettingsLoadContinuation(LorviRioRepository sc, Continuation completion) {
        super(completion);
        this.source = sc;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // OR sets only the top bit and keeps the state bits, so label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return source.getLastSterilizationNoticeTime(this);
    }
}
