/*
 * Continuation for FirmwareRepository.getAirFlowSpecialFirmware. When resumed it stores the
 * result, sets the sign bit of label and calls that method again with itself as the continuation.
 */
package app.fota4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NotifyStepContinuation extends ContinuationImpl {
    public NotifyStepContinuation(FirmwareRepository source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object paramObject) {
        this.result = paramObject;
        this.label |= Integer.MIN_VALUE;
        return this.source.getAirFlowSpecialFirmware(this);
    }

    public Object result;
    public int label;
    public final FirmwareRepository source;
}
