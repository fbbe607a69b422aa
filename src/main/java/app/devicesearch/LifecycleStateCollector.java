/*
 * Runs as a two-argument suspend lambda over the events of a flow. invoke builds a fresh copy
 * through create that holds the event. invokeSuspend then hands the event to the fragment's static
 * handleEvent without suspending and finishes with Unit.
 */
package app.devicesearch;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.bluetooth2.ScanListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Hands each search outcome of DeviceViewModel.eventFlow to DeviceSearchFragment.handleEvent. */
public final class LifecycleStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object event;
    public final DeviceSearchFragment fragment;

    public LifecycleStateCollector(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object event, Object continuation) {
        return ((LifecycleStateCollector) create(event, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object event, Continuation completion) {
        LifecycleStateCollector collector = new LifecycleStateCollector(this.fragment, completion);
        // Each event gets its own instance, so copies never share an event.
        collector.event = event;
        return collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The cast throws ClassCastException for an event that is not a ScanListener.
        DeviceSearchFragment.handleEvent(this.fragment, (ScanListener) this.event);
        return Unit.INSTANCE;
    }
}
