package app.devicesearch;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

/**
 * Each call of p builds a fresh instance holding its own flag, so one run never sees the flag of
 * another.
 */
public final class DeviceSearchToggleLambda extends h9.i_2 implements n9.p_2 {
    public boolean enabled;
    public final DeviceSearchFragment fragment;

    public DeviceSearchToggleLambda(DeviceSearchFragment fragment, f9.e_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object l(Object value, Object continuation) {
        // The value is cast and unboxed, so a null value throws here instead of being read as
        // false.
        boolean booleanValue = (Boolean) value;
        f9.e_2 completion = (f9.e_2) continuation;
        return ((DeviceSearchToggleLambda) p(booleanValue, completion)).r(b9.n_2.a);
    }

    @Override
    public final f9.e_2 p(Object value, f9.e_2 continuation) {
        DeviceSearchToggleLambda cont = new DeviceSearchToggleLambda(fragment, continuation);
        cont.enabled = (Boolean) value;
        return cont;
    }

    @Override
    public final Object r(Object result) {
        g9.a_2 suspended = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(result);
        Object flow;
        // A true flag returns TRUE at once and skips the search; only false starts the steps
        // below.
        if (enabled) {
            flow = b9.e_2.u(Boolean.TRUE);
        } else {
            int step = DeviceSearchFragment.DEFAULT_STEP;
            DeviceSearchFragment fragment = this.fragment;
            // Search again, then map the outcome to a flag
            z9.c_2 searchFlow = b9.e_2.f(new ManagerCallback(fragment, null));
            flow = b9.e_2.t(new CommonControl(fragment, null), searchFlow);
        }
        return flow;
    }
}
