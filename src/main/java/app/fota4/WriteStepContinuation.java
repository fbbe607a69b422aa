/*
 * Continuation for FirmwareRepository.getAirflowFirmware. When resumed it stores the result, sets
 * the sign bit of label and calls that method again with itself as the continuation.
 */
package app.fota4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WriteStepContinuation extends ContinuationImpl {
    public WriteStepContinuation(FirmwareRepository source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    public Object result;
    public int label;
    public final FirmwareRepository source;

    @Override
    public final Object invokeSuspend(Object var) {
        this.result = var;
        this.label |= Integer.MIN_VALUE;
        return this.source.getAirflowFirmware(this);
    }
}
