package app.devicesearch;

import android.content.Context;

import com.calvovel.ows.R;
import com.calvovel.ows.databinding.FragmentDeviceSearchBinding;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.bluetooth2.ScanDeviceState;

/**
 * l always returns Unit, not the result of r.
 */
public final class SearchButtonStateLambda extends h9.i_2
        implements n9.p_2 {
    public Object state;
    public final DeviceSearchFragment fragment;

    public SearchButtonStateLambda(DeviceSearchFragment fragment, f9.e_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object l(Object state, Object scope) {
        SearchButtonStateLambda lambda = (SearchButtonStateLambda) this.p((ScanDeviceState) state, (f9.e_2) scope);
        b9.n_2 unit = b9.n_2.a;
        lambda.r(unit);
        return unit;
    }

    @Override
    public final f9.e_2 p(Object state, f9.e_2 scope) {
        SearchButtonStateLambda lambda = new SearchButtonStateLambda(this.fragment, scope);
        lambda.state = state;
        return lambda;
    }

    @Override
    public final Object r(Object flowValue) {
        g9.a_2 coroutineSingletons = g9.a_2.COROUTINE_SUSPENDED;
        g1.s_2.A(flowValue);
        ScanDeviceState state = (ScanDeviceState) this.state;
        int step = DeviceSearchFragment.DEFAULT_STEP;
        DeviceSearchFragment fragment = this.fragment;
        boolean scanning = state.scanning;
        String noText = null;
        // The idle look needs both flags false; either one alone shows the scan text and disables
        // the button.
        if (!scanning && !state.connecting) {
            FragmentDeviceSearchBinding binding = (FragmentDeviceSearchBinding) fragment.getBinding();
            Context context = fragment.l();
            // With no context the title is null and setText(null) clears the button text instead
            // of keeping the old one.
            String title = context != null ? context.getString(R.string.connect_title) : noText;
            binding.searchButton.setText(title);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchButton.setEnabled(true);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchStateText.setVisibility(8);
        } else {
            // 0 below is View.VISIBLE; the idle branch uses 8, View.GONE, so the status text takes
            // no space there.
            FragmentDeviceSearchBinding binding = (FragmentDeviceSearchBinding) fragment.getBinding();
            Context context = fragment.l();
            String title = context != null ? context.getString(R.string.connect_scan) : noText;
            binding.searchButton.setText(title);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchButton.setEnabled(false);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchStateText.setVisibility(0);
        }
        return b9.n_2.a;
    }
}
