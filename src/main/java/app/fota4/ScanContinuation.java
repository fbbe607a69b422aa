/*
 * Continuation for FirmwareRepository.downloadAndVerify. On resume it saves the result, sets the
 * sign bit of label and calls downloadAndVerify with null for both leading arguments and itself as
 * the continuation.
 */
package app.fota4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScanContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public FirmwareRepository repository;
    public final FirmwareRepository source;
    public String deviceAddress;
    public String peerAddress;

    public ScanContinuation(FirmwareRepository source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object var) {
        this.result = var;
        this.label |= Integer.MIN_VALUE;
        return this.source.downloadAndVerify(null, null, this);
    }
}
