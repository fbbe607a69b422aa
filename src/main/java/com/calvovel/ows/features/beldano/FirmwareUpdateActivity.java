/*
 * Hosts the firmware update flow on an activity built with BaseActivity. The
 * FirmwareUpdateViewModel and the screens it shows are created lazily, each on first read.
 * initData registers a lifecycle observer, and initView wires the toolbar navigation click and a
 * back-press callback. observeViewModel collects the view model's stateFlow and passes each
 * UpdateState to UpdateStateCollector, which holds a reference to this activity.
 */
package com.calvovel.ows.features.beldano;

import androidx.fragment.app.j0_2;
import androidx.lifecycle.ViewModelLazy;

import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;
import app.datastore.SwitchTask;
import app.device.DeviceValueProvider;
import app.devicesearch.ClickDispatcher;
import app.fota5.FirmwareUpdateViewModel;
import app.beldano.UpdateScreenFactory;
import app.beldano.UpdateStateCollector;
import app.fota5.UpdateState;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityFirmwareUpdateBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.flow.FlowKt;

public final class FirmwareUpdateActivity extends BaseActivity<ActivityFirmwareUpdateBinding> {

    public static final int STABLE = 0;

    /**
     * Nothing is built at construction. The first getValue creates the view model, or fetches it
     * from the store that ActivityViewModelLazy(this, 9) supplies, using FIRST_VIEW_MODEL_FACTORY
     * and the extras from ActivityExtrasLazy(this, 4).
     */
    public final ViewModelLazy viewModel;

    public final Lazy<Boolean> debugMode;

    public final Lazy<UpdatePrepareFragment> cancelDialog;

    public final Lazy<UpdateInProgressFragment> successDialog;

    public final Lazy<UpdateSuccessFragment> failureDialog;

    public final Lazy<UpdateFailedFragment> backPressCallback;

    public FirmwareUpdateActivity() {
        UpdateScreenFactory state3 = UpdateScreenFactory.FIRST_VIEW_MODEL_FACTORY;
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(FirmwareUpdateViewModel.class), new ActivityViewModelLazy(this, 9), state3, new ActivityExtrasLazy(this, 4));
        // PUBLICATION lets concurrent first reads each run the provider, but only the first result
        // is stored and every caller then sees that value. Boolean.FALSE and the "debugMode" key
        // go to the provider with index 0.
        this.debugMode = (Lazy) LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new DeviceValueProvider(this, Boolean.FALSE, "debugMode", 0));
        UpdateScreenFactory prepare = UpdateScreenFactory.PREPARE;
        // Each screen lazy uses the default synchronized mode, so its UpdateScreenFactory constant
        // runs at most once and repeated reads return the same fragment instance. This field
        // yields an UpdatePrepareFragment.
        this.cancelDialog = LazyKt.lazy(prepare);
        UpdateScreenFactory inProgress = UpdateScreenFactory.IN_PROGRESS;
        this.successDialog = LazyKt.lazy(inProgress);
        UpdateScreenFactory success = UpdateScreenFactory.SUCCESS;
        this.failureDialog = LazyKt.lazy(success);
        SwitchTask switchTask = new SwitchTask(14, this);
        // Produced by SwitchTask(14, this) on first read. By its declared type it yields an
        // UpdateFailedFragment.
        this.backPressCallback = (Lazy) LazyKt.lazy(switchTask);
    }

    @Override
    public final void initData() {
        // LifecycleRegistry brings a newly added observer up to the current state. If this runs
        // after CREATED, onCreate is still delivered at once, so the observer's setup is never
        // skipped.
        FirmwareUpdateActivity$initData$1 listener = new FirmwareUpdateActivity$initData$1(this);
        getLifecycle().addObserver(listener);
    }

    @Override
    public final void initView() {
        ActivityFirmwareUpdateBinding binding = (ActivityFirmwareUpdateBinding) getBinding();
        ClickDispatcher navigationClick = new ClickDispatcher(1, this);
        binding.toolbar.setNavigationOnClickListener(navigationClick);
        // Binding the callback to this activity as LifecycleOwner makes it active only while the
        // activity is started, and removes it on destroy.
        getOnBackPressedDispatcher().addCallback(this, new j0_2(this));
    }

    @Override
    public final void observeViewModel() {
        FirmwareUpdateViewModel value = (FirmwareUpdateViewModel) this.viewModel.getValue();
        UpdateStateCollector collector = new UpdateStateCollector(this);
        // onEach hands every emission to collector.onState before the next one is processed.
        // Calling observeViewModel twice would start two collectors, and each state would then be
        // handled twice.
        FlowKt.launchIn(FlowKt.onEach(value.stateFlow, (state, continuation) -> collector.onState((UpdateState) state, continuation)), lifecycleScopeOf(this));
    }
}
