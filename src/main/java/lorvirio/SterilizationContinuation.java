/*
 * Continuation that lets LorviRioRepository.saveLastSterilizationFinishedTime resume after
 * suspending: it keeps the resumed result and a state label, and on resumption calls that method
 * again with a null first argument and itself.
 */
package lorvirio;

import kotlin.coroutines.Continuation;

import com.calvovel.ows.features.lorvirio.viewmodel.LorviRioRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SterilizationContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final LorviRioRepository repository;

    public SterilizationContinuation(LorviRioRepository settingsRepository, Continuation continuation) {
        super(continuation);
        this.repository = settingsRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.repository.saveLastSterilizationFinishedTime(null, this);
    }
}
