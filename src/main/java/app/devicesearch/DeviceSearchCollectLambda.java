/*
 * A suspend lambda that takes a coroutine scope and starts collecting the device view model's
 * eventFlow in it, handing each event to LifecycleStateCollector. create builds a fresh instance
 * with the same fragment and stores the first argument, which invokeSuspend then reads back.
 * Nothing here suspends: invokeSuspend launches the collection and returns Unit straight away.
 */
package app.devicesearch;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.flow.SharedFlow;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.bluetooth2.DeviceViewModel;

public final class DeviceSearchCollectLambda extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public Object flowValue;
    public final DeviceSearchFragment fragment;

    public DeviceSearchCollectLambda(DeviceSearchFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A first argument that is not a CoroutineScope throws ClassCastException here, before any
        // collection starts. Because invokeSuspend never suspends, invoke can return Unit without
        // looking at its result.
        DeviceSearchCollectLambda lambda = (DeviceSearchCollectLambda) this.create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object flowValue, Continuation scope) {
        DeviceSearchCollectLambda lambda = new DeviceSearchCollectLambda(this.fragment, scope);
        lambda.flowValue = flowValue;
        return lambda;
    }

    @Override
    public final Object invokeSuspend(Object constraint) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(constraint);
        // flowValue holds the CoroutineScope passed to l, not a flow item; the collection below is started
        // in it.
        CoroutineScope scope = (CoroutineScope) this.flowValue;
        int step = DeviceSearchFragment.DEFAULT_STEP;
        DeviceSearchFragment fragment = this.fragment;
        // getValue() on the view model delegate gives the shared DeviceViewModel. The collection
        // launched next becomes a job of the given scope, so it stops when that scope is
        // cancelled.
        SharedFlow flow = ((DeviceViewModel) fragment.deviceViewModel.getValue()).eventFlow;
        // Each run collects eventFlow through a new LifecycleStateCollector, launched in that scope.
        FlowKt.launchIn(FlowKt.onEach(flow, new LifecycleStateCollector(fragment, null)), scope);
        return Unit.INSTANCE;
    }
}
