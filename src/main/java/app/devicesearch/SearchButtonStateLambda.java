/*
 * Updates the search screen for each scan state it receives. While neither scanning nor
 * connecting, the button shows the connect title, is enabled and hides the status text. While
 * either is true, the button shows the scanning text, is disabled and shows the status text.
 * create stores the state in a fresh instance, and invoke runs that instance at once and returns
 * Unit.
 */
package app.devicesearch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

import android.content.Context;

import com.calvovel.ows.R;
import com.calvovel.ows.databinding.FragmentDeviceSearchBinding;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.bluetooth2.ScanDeviceState;

public final class SearchButtonStateLambda extends SuspendLambda
        implements Function2<Object, Object, Object> {
    /**
     * Set only by create. It is cast to ScanDeviceState, so any other value type throws
     * ClassCastException in invoke.
     */
    public Object state;
    public final DeviceSearchFragment fragment;

    public SearchButtonStateLambda(DeviceSearchFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object state, Object scope) {
        SearchButtonStateLambda lambda = (SearchButtonStateLambda) this.create((ScanDeviceState) state, (Continuation) scope);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object state, Continuation scope) {
        SearchButtonStateLambda lambda = new SearchButtonStateLambda(this.fragment, scope);
        lambda.state = state;
        return lambda;
    }

    @Override
    public final Object invokeSuspend(Object flowValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(flowValue);
        ScanDeviceState state = (ScanDeviceState) this.state;
        int step = DeviceSearchFragment.DEFAULT_STEP;
        DeviceSearchFragment fragment = this.fragment;
        boolean scanning = state.scanning;
        String noText = null;
        // Both flags are checked, so a connect disables the button just as a scan does. For
        // example, scanning false with connecting true takes the else branch.
        if (!scanning && !state.connecting) {
            FragmentDeviceSearchBinding binding = (FragmentDeviceSearchBinding) fragment.getBinding();
            Context context = fragment.getContext();
            // With the fragment detached, getContext() is null and the button text is set to null
            // rather than left unchanged. The binding is used in both cases.
            String title = context != null ? context.getString(R.string.connect_title) : noText;
            binding.searchButton.setText(title);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchButton.setEnabled(true);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchStateText.setVisibility(8);
        } else {
            FragmentDeviceSearchBinding binding = (FragmentDeviceSearchBinding) fragment.getBinding();
            Context context = fragment.getContext();
            String title = context != null ? context.getString(R.string.connect_scan) : noText;
            // In both branches the text is set before the enabled flag and the status text
            // visibility. Value 8 is View.GONE, so the hidden status text takes no layout space; 0
            // is View.VISIBLE.
            binding.searchButton.setText(title);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchButton.setEnabled(false);
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchStateText.setVisibility(0);
        }
        return Unit.INSTANCE;
    }
}
