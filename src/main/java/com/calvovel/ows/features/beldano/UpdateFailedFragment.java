package com.calvovel.ows.features.beldano;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.m1_2;
import androidx.lifecycle.ViewModelLazy;

import app.bluetooth2.FragmentExtrasLazy;
import app.datastore.IndexedFlowCollector;
import app.datastore.SwitchTask;
import app.device.DeviceValueProvider;
import app.fota5.FirmwareUpdateViewModel;
import app.beldano.FailureActionListener;
import app.beldano.UpdateFailedHandler;
import app.beldano.UpdateScreenFactory;

import b9.c_2;
import b9.e_2;
import b9.f_2;
import b9.l_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentUpdateFailedBinding;

import o9.r_2;

import app.coroutines.a0_2;

/**
 * Shown after a failed update. It offers a retry and a "next time" choice and keeps following the
 * shared update state.
 */
public final class UpdateFailedFragment extends BaseFragment<FragmentUpdateFailedBinding> {

    public static final int STABLE = 0;

    public final ViewModelLazy viewModel;

    public final l_2 backPressCallback;

    public final Handler mainHandler;

    public final c_2 debugMode;

    public UpdateFailedFragment() {
        UpdateScreenFactory state4 = UpdateScreenFactory.STATE_4;
        this.viewModel = a0_2.f(this, r_2.a(FirmwareUpdateViewModel.class), new m1_2(this, 10), new FragmentExtrasLazy(this, 3), state4);
        SwitchTask switchTask = new SwitchTask(15, this);
        this.backPressCallback = new l_2(switchTask);
        // Work posted here always runs on the main thread, whatever thread posts it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Lazily read from the "debugMode" value. It defaults to false when no value is present.
        this.debugMode = e_2.B(f_2.PUBLICATION, new DeviceValueProvider(this, Boolean.FALSE, "debugMode", 1));
    }

    @Override
    public final void initViews() {
        FirmwareUpdateViewModel value = (FirmwareUpdateViewModel) this.viewModel.getValue();
        IndexedFlowCollector collector = new IndexedFlowCollector(value.stateFlow, 3);
        // Collection runs in the fragment's lifecycle scope and is cancelled when that scope ends.
        e_2.A(e_2.E(new UpdateFailedHandler(this, null), collector), lifecycleScopeOf(this));
        FragmentUpdateFailedBinding binding = (FragmentUpdateFailedBinding) getBinding();
        // Both buttons use FailureActionListener. Index 0 is the retry path.
        FailureActionListener retryListener = new FailureActionListener(this, 0);
        binding.retryButton.setOnClickListener(retryListener);
        FragmentUpdateFailedBinding nextBinding = (FragmentUpdateFailedBinding) getBinding();
        // Index 1 is the "next time" path.
        FailureActionListener nextTimeListener = new FailureActionListener(this, 1);
        nextBinding.nextTimeButton.setOnClickListener(nextTimeListener);
    }
}
