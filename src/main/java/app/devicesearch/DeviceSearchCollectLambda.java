package app.devicesearch;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.bluetooth2.DeviceViewModel;
import z9.l1_2;

public final class DeviceSearchCollectLambda extends h9.i_2
        implements n9.p_2 {
    public Object flowValue;
    public final DeviceSearchFragment fragment;

    public DeviceSearchCollectLambda(DeviceSearchFragment fragment, f9.e_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object l(Object scope, Object continuation) {
        DeviceSearchCollectLambda lambda = (DeviceSearchCollectLambda) this.p((w9.x_2) scope, (f9.e_2) continuation);
        b9.n_2 unit = b9.n_2.a;
        lambda.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object flowValue, f9.e_2 scope) {
        DeviceSearchCollectLambda lambda = new DeviceSearchCollectLambda(this.fragment, scope);
        lambda.flowValue = flowValue;
        return lambda;
    }

    @Override
    public final Object r(Object constraint) {
        g9.a_2 coroutineSingletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(constraint);
        // flowValue holds the w9.x_2 passed to l, not a flow item; the collection below is started
        // in it.
        w9.x_2 scope = (w9.x_2) this.flowValue;
        int step = DeviceSearchFragment.DEFAULT_STEP;
        DeviceSearchFragment fragment = this.fragment;
        l1_2 flow = ((DeviceViewModel) fragment.deviceViewModel.getValue()).eventFlow;
        // Each run hands eventFlow and a new LifecycleStateCollector to E, then passes the result
        // to A with that scope.
        b9.e_2.A(b9.e_2.E(new LifecycleStateCollector(fragment, null), flow), scope);
        return b9.n_2.a;
    }
}
