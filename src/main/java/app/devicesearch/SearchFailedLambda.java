package app.devicesearch;

import android.util.Log;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.bluetooth2.DeviceViewModel;
import app.device.DeviceViewModelTask;

/**
 * l returns Unit whatever r returns.
 */
public final class SearchFailedLambda extends h9.i_2
        implements n9.p_2 {
    public boolean enabled;
    public final DeviceSearchFragment fragment;

    public SearchFailedLambda(DeviceSearchFragment fragment, f9.e_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object l(Object flowValue, Object scope) {
        // Unboxing throws on a null value.
        boolean booleanValue = (Boolean) flowValue;
        f9.e_2 continuation = (f9.e_2) scope;
        SearchFailedLambda lambda = (SearchFailedLambda) this.p(booleanValue, continuation);
        b9.n_2 unit = b9.n_2.a;
        lambda.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object flowValue, f9.e_2 scope) {
        SearchFailedLambda lambda = new SearchFailedLambda(this.fragment, scope);
        lambda.enabled = (Boolean) flowValue;
        return lambda;
    }

    @Override
    public final Object r(Object flowValue) {
        g9.a_2 coroutineSingletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(flowValue);
        boolean enabled = this.enabled;
        DeviceSearchFragment fragment = this.fragment;
        // Only a true value hands a new DeviceViewModelTask to z; the log line below runs for both
        // values.
        if (enabled) {
            int step = DeviceSearchFragment.DEFAULT_STEP;
            DeviceViewModel deviceVM = (DeviceViewModel) fragment.deviceViewModel.getValue();
            b9.e_2.z(com.bumptech.glide.c_2.w(deviceVM), null, null, new DeviceViewModelTask(deviceVM, null), 3);
        }
        int step = DeviceSearchFragment.DEFAULT_STEP;
        Log.i(fragment.tag, "handleEvent: DeviceSearchFailedFragment------3");
        return b9.n_2.a;
    }
}
