/*
 * Suspend lambda that picks between a live search-state flow and a constant false. Each call
 * copies itself through create with the new boolean, so enabled holds that call's value and the
 * template instance is never changed.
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
 * Maps each boolean: true yields the SearchStateFlowCoroutine result, false yields flowOf(false).
 */
public final class DeviceSearchToggleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set only by create; the template instance keeps the default false.
     */
    public boolean enabled;

    public final DeviceSearchFragment fragment;

    public DeviceSearchToggleCoroutine(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object var1, Object var2) {
        // Unboxing here throws NullPointerException if the argument is null.
        boolean booleanValue = (Boolean) var1;
        Continuation completion = (Continuation) var2;
        return ((DeviceSearchToggleCoroutine) create(booleanValue, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        // A disabled state still emits one false and completes, so collectors get a definite value
        // instead of an empty flow.
        return this.enabled ? FlowKt.callbackFlow(new SearchStateFlowCoroutine(this.fragment, null)) : FlowKt.flowOf(Boolean.FALSE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        DeviceSearchToggleCoroutine coroutine = new DeviceSearchToggleCoroutine(this.fragment, completion);
        coroutine.enabled = (Boolean) value;
        return coroutine;
    }
}
