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

import b9.c_2;
import b9.e_2;
import b9.f_2;
import b9.l_2;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityFirmwareUpdateBinding;

import o9.r_2;

/**
 * Hosts the firmware update flow. It collects the view model state and swaps the Bluetooth and
 * crash handling for as long as the activity lives.
 */
public final class FirmwareUpdateActivity extends BaseActivity<ActivityFirmwareUpdateBinding> {

    public static final int STABLE = 0;

    public final ViewModelLazy viewModel;

    public final c_2 debugMode;

    public final l_2 cancelDialog;

    public final l_2 successDialog;

    public final l_2 failureDialog;

    public final l_2 backPressCallback;

    public FirmwareUpdateActivity() {
        UpdateScreenFactory state3 = UpdateScreenFactory.STATE_3;
        this.viewModel = new ViewModelLazy(r_2.a(FirmwareUpdateViewModel.class), new ActivityViewModelLazy(this, 9), state3, new ActivityExtrasLazy(this, 4));
        // Lazily read from the "debugMode" value. It defaults to false when no value is present.
        this.debugMode = e_2.B(f_2.PUBLICATION, new DeviceValueProvider(this, Boolean.FALSE, "debugMode", 0));
        UpdateScreenFactory prepare = UpdateScreenFactory.PREPARE;
        this.cancelDialog = new l_2(prepare);
        UpdateScreenFactory inProgress = UpdateScreenFactory.IN_PROGRESS;
        this.successDialog = new l_2(inProgress);
        UpdateScreenFactory success = UpdateScreenFactory.SUCCESS;
        this.failureDialog = new l_2(success);
        SwitchTask switchTask = new SwitchTask(14, this);
        this.backPressCallback = new l_2(switchTask);
    }

    @Override
    public final void initData() {
        // The observer turns off the Bluetooth state receiver and installs a crash logger. It
        // reverses both in onDestroy, so they are bound to this activity's lifetime.
        FirmwareUpdateActivity$initData$1 listener = new FirmwareUpdateActivity$initData$1(this);
        d.a(listener);
    }

    @Override
    public final void initView() {
        ActivityFirmwareUpdateBinding binding = (ActivityFirmwareUpdateBinding) getBinding();
        ClickDispatcher navigationClick = new ClickDispatcher(1, this);
        // The toolbar navigation icon is routed through ClickDispatcher with index 1.
        binding.toolbar.setNavigationOnClickListener(navigationClick);
        r().a(this, new j0_2(this));
    }

    @Override
    public final void observeViewModel() {
        FirmwareUpdateViewModel value = (FirmwareUpdateViewModel) this.viewModel.getValue();
        // The state flow is collected in the lifecycle scope, so collection stops when the
        // activity is destroyed.
        e_2.A(e_2.E(new UpdateStateCollector(this, null), value.stateFlow), lifecycleScopeOf(this));
    }
}
