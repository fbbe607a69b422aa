/*
 * Shows the failed-update screen. It shares the FirmwareUpdateViewModel kept in the host
 * activity's ViewModelStore. initViews collects an indexed view of the view model's stateFlow and
 * passes each item to UpdateFailedHandler as an ErrorState. It then binds the retry and next-time
 * buttons to FailureActionListener instances that differ only in their index.
 */
package com.calvovel.ows.features.beldano;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.bluetooth2.FragmentExtrasLazy;
import app.datastore.IndexedFlowCollector;
import app.datastore.SwitchTask;
import app.device.DeviceValueProvider;
import app.fota5.FirmwareUpdateViewModel;
import app.beldano.FailureActionListener;
import app.beldano.UpdateFailedHandler;
import app.beldano.UpdateScreenFactory;
import app.fota5.ErrorState;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.FragmentUpdateFailedBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.flow.FlowKt;


public final class UpdateFailedFragment extends BaseFragment<FragmentUpdateFailedBinding> {

    public static final int STABLE = 0;

    public final Lazy viewModel;

    public final Lazy<CustomAlertDialog> backPressCallback;

    public final Handler mainHandler;

    public final Lazy<Boolean> debugMode;

    public UpdateFailedFragment() {
        UpdateScreenFactory state4 = UpdateScreenFactory.SECOND_VIEW_MODEL_FACTORY;
        // The store producer calls requireActivity(), so the first read of viewModel throws if the
        // fragment is not attached. Because class and store match, every fragment reading this
        // store gets the same instance.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FirmwareUpdateViewModel.class), () -> requireActivity().getViewModelStore(), new FragmentExtrasLazy(this, 3), state4);
        SwitchTask switchTask = new SwitchTask(15, this);
        // Built once, on first read, by SwitchTask(15, this).
        this.backPressCallback = (Lazy) LazyKt.lazy(switchTask);
        // Bound to the main looper, so any runnable posted here runs on the UI thread whatever
        // thread posts it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Same PUBLICATION rule as the activity's debugMode: only the first computed value is
        // kept. The provider gets index 1 here.
        this.debugMode = (Lazy) LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new DeviceValueProvider(this, Boolean.FALSE, "debugMode", 1));
    }

    @Override
    public final void initViews() {
        FirmwareUpdateViewModel value = (FirmwareUpdateViewModel) this.viewModel.getValue();
        // IndexedFlowCollector wraps stateFlow with the index 3. Each item it emits is cast to
        // ErrorState before it reaches the handler, so any other type makes collection fail with a
        // ClassCastException.
        IndexedFlowCollector collector = new IndexedFlowCollector(value.stateFlow, 3);
        UpdateFailedHandler handler = new UpdateFailedHandler(this);
        FlowKt.launchIn(FlowKt.onEach(collector, (state, continuation) -> handler.onState((ErrorState) state, continuation)), lifecycleScopeOf(this));
        FragmentUpdateFailedBinding binding = (FragmentUpdateFailedBinding) getBinding();
        // Index 0 is bound to the retry button and index 1 to the next-time button. Both listeners
        // keep a reference to this fragment.
        FailureActionListener retryListener = new FailureActionListener(this, 0);
        binding.retryButton.setOnClickListener(retryListener);
        FragmentUpdateFailedBinding nextBinding = (FragmentUpdateFailedBinding) getBinding();
        FailureActionListener nextTimeListener = new FailureActionListener(this, 1);
        nextBinding.nextTimeButton.setOnClickListener(nextTimeListener);
    }
}
