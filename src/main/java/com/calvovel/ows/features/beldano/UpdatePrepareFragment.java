package com.calvovel.ows.features.beldano;

import androidx.fragment.app.m1_2;
import androidx.lifecycle.ViewModelLazy;

import app.animations.ToastIconDrawable;
import app.bluetooth2.FragmentExtrasLazy;
import app.fota5.FirmwareUpdateViewModel;
import app.beldano.DebouncedClickListener;
import app.beldano.UpdateScreenFactory;
import app.beldano.UpdateStartAction;

import b9.c_2;
import b9.l_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentUpdatePrepareBinding;
import com.google.android.material.button.MaterialButton;

import f9.h_2;

import o9.r_2;

import app.coroutines.a0_2;

/**
 * Pre-update screen. It reads the target addresses from its arguments and starts the update from a
 * debounced button.
 */
public final class UpdatePrepareFragment extends BaseFragment<FragmentUpdatePrepareBinding> {

    public static final int STABLE = 0;

    public final ViewModelLazy viewModel;

    public final c_2 bleAddress;

    public final c_2 clsAddress;

    public final l_2 backPressCallback;

    public UpdatePrepareFragment() {
        UpdateScreenFactory state6 = UpdateScreenFactory.STATE_6;
        this.viewModel = a0_2.f(this, r_2.a(FirmwareUpdateViewModel.class), new m1_2(this, 14), new FragmentExtrasLazy(this, 5), state6);
        // Bound to the "bleAddress" and "clsAddress" argument keys, which the caller must supply.
        this.bleAddress = BaseFragment.argument(this, "bleAddress");
        this.clsAddress = BaseFragment.argument(this, "clsAddress");
        UpdateStartAction startAction = new UpdateStartAction(this, 0);
        // UpdateStartAction with index 0 is used for back presses. Index 1 is used for the start
        // button.
        this.backPressCallback = new l_2(startAction);
    }

    @Override
    public final void initViews() {
        ToastIconDrawable drawable = ToastIconDrawable.fromResource(P(), com.calvovel.ows.R.mipmap.anim_firmware_update_prepare);
        ((FragmentUpdatePrepareBinding) getBinding()).targetImage.setImageDrawable(drawable);
        MaterialButton startButton = ((FragmentUpdatePrepareBinding) getBinding()).startButton;
        h_2.u(startButton, "updateStart");
        UpdateStartAction startAction = new UpdateStartAction(this, 1);
        // Taps that repeat within the 3000L window are dropped, so one press cannot start the
        // update twice.
        startButton.setOnClickListener(new DebouncedClickListener(this, startButton, 3000L, startAction));
    }
}
