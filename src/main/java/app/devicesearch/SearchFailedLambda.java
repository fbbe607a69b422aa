/*
 * Handles each Boolean that reaches the end of the device search chain. A true value launches
 * connectFirstDevice on the device view model in that view model's own scope, and every value is
 * logged. create copies the value into a fresh instance, and invoke runs it at once. Nothing here
 * suspends, because the connect runs as its own coroutine.
 */
package app.devicesearch;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.BuildersKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import androidx.lifecycle.ViewModelKt;

import android.util.Log;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.bluetooth2.DeviceViewModel;
import app.bluetooth2.ConnectFirstDevice;

/**
 * invoke returns Unit whatever invokeSuspend returns.
 */
public final class SearchFailedLambda extends SuspendLambda
        implements Function2<Object, Object, Object> {
    /**
     * Copied from the flow value by create. A null value throws NullPointerException when invoke
     * unboxes it, before create is reached.
     */
    public boolean enabled;
    public final DeviceSearchFragment fragment;

    public SearchFailedLambda(DeviceSearchFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object flowValue, Object scope) {
        boolean booleanValue = (Boolean) flowValue;
        Continuation continuation = (Continuation) scope;
        SearchFailedLambda lambda = (SearchFailedLambda) this.create(booleanValue, continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object flowValue, Continuation scope) {
        SearchFailedLambda lambda = new SearchFailedLambda(this.fragment, scope);
        lambda.enabled = (Boolean) flowValue;
        return lambda;
    }

    @Override
    public final Object invokeSuspend(Object flowValue) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(flowValue);
        boolean enabled = this.enabled;
        DeviceSearchFragment fragment = this.fragment;
        // Only a true value (permissions granted, Bluetooth on) starts connecting to the first device found; the log line below runs for both
        // values.
        if (enabled) {
            int step = DeviceSearchFragment.DEFAULT_STEP;
            DeviceViewModel deviceVM = (DeviceViewModel) fragment.deviceViewModel.getValue();
            // The connect runs in the view model's scope rather than the fragment's lifecycle
            // scope, so its lifetime follows the view model. launch does not wait for the connect
            // to finish.
            BuildersKt.launch(ViewModelKt.getViewModelScope(deviceVM), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> new ConnectFirstDevice(deviceVM).connectFirstDevice(continuation));
        }
        int step = DeviceSearchFragment.DEFAULT_STEP;
        Log.i(fragment.getTag(), "handleEvent: DeviceSearchFailedFragment------3");
        return Unit.INSTANCE;
    }
}
