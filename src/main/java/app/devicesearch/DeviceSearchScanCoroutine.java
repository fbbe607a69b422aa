/*
 * Suspend lambda that returns a new flow on each call; the flow is cold, so none of the
 * ScanFlowCoroutine body runs until something collects it.
 */
package app.devicesearch;

import kotlinx.coroutines.flow.FlowKt;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Maps each Unit emission to callbackFlow over a fresh ScanFlowCoroutine (the
 * permission request).
 */
public final class DeviceSearchScanCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final DeviceSearchFragment fragment;

    @Override
    public final Object invoke(Object var1, Object var2) {
        // The Unit argument is cast and dropped; create keeps only the fragment.
        return ((DeviceSearchScanCoroutine) create((Unit) var1, (Continuation) var2)).invokeSuspend(Unit.INSTANCE);
    }

    public DeviceSearchScanCoroutine(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        DeviceSearchFragment fragment = this.fragment;
        // The null completion makes this a template; callbackFlow supplies its own continuation
        // each time it runs the block for a collector.
        return FlowKt.callbackFlow(new ScanFlowCoroutine(fragment, null));
    }

    @Override
    public final Continuation create(Object params, Continuation completion) {
        return new DeviceSearchScanCoroutine(this.fragment, completion);
    }
}
