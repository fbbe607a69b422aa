package com.calvovel.ows.features.beldano;

import androidx.fragment.app.m1_2;
import androidx.lifecycle.ViewModelLazy;

import app.animations.ToastIconDrawable;
import app.bluetooth2.FragmentExtrasLazy;
import app.drawables.MicBoomDrawable;
import app.fota5.FirmwareUpdateViewModel;
import app.beldano.UpdateProgressCollector;
import app.beldano.UpdateScreenFactory;

import b9.e_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentUpdateInProgressBinding;

import o9.r_2;

import app.coroutines.a0_2;

/**
 * Shows the in-progress animation and follows update progress from FirmwareUpdateViewModel.
 */
public final class UpdateInProgressFragment extends BaseFragment<FragmentUpdateInProgressBinding> {

    public static final int STABLE = 0;

    public final ViewModelLazy viewModel;

    public UpdateInProgressFragment() {
        UpdateScreenFactory state5 = UpdateScreenFactory.STATE_5;
        this.viewModel = a0_2.f(this, r_2.a(FirmwareUpdateViewModel.class), new m1_2(this, 12), new FragmentExtrasLazy(this, 4), state5);
    }

    @Override
    public final void initViews() {
        MicBoomDrawable drawable = ToastIconDrawable.fromResource(l(), com.calvovel.ows.R.mipmap.anim_search_device);
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
        Integer tintColor = -1;
        // The tint is set on the drawable state before the drawable is attached to the image view.
        drawable.state.tintColor = tintColor;
        ((FragmentUpdateInProgressBinding) getBinding()).animeImage.setImageDrawable(drawable);
        FirmwareUpdateViewModel value = (FirmwareUpdateViewModel) this.viewModel.getValue();
        // Progress is collected in the lifecycle scope and stops when that scope ends.
        e_2.A(e_2.E(new UpdateProgressCollector(this, null), value.stateFlow), lifecycleScopeOf(this));
    }
}
