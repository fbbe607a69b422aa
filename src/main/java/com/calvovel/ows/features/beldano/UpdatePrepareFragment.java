/*
 * Shows the prepare step before a firmware update. It reads the bleAddress and clsAddress
 * arguments lazily and shares the activity-scoped FirmwareUpdateViewModel. UpdateStartAction
 * serves two roles: index 0 builds the lazily created alert dialog, and index 1 is the action
 * behind the start button. initViews shows an animated WebP and attaches the start button's click
 * listener.
 */
package com.calvovel.ows.features.beldano;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.bluetooth2.FragmentExtrasLazy;
import app.fota5.FirmwareUpdateViewModel;
import app.beldano.DebouncedClickListener;
import app.beldano.UpdateScreenFactory;
import app.beldano.UpdateStartAction;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.FragmentUpdatePrepareBinding;
import com.github.penfeizhou.animation.webp.WebPDrawable;
import com.google.android.material.button.MaterialButton;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


public final class UpdatePrepareFragment extends BaseFragment<FragmentUpdatePrepareBinding> {

    public static final int STABLE = 0;

    public final Lazy viewModel;

    public final Lazy bleAddress;

    public final Lazy clsAddress;

    public final Lazy<CustomAlertDialog> alertDialog;

    public UpdatePrepareFragment() {
        UpdateScreenFactory state6 = UpdateScreenFactory.FOURTH_VIEW_MODEL_FACTORY;
        // Resolved against requireActivity().getViewModelStore(), so the first read must happen
        // while the fragment is attached.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FirmwareUpdateViewModel.class), () -> requireActivity().getViewModelStore(), new FragmentExtrasLazy(this, 5), state6);
        // Both address lazies come from BaseFragment.argument with the named key. Neither is read
        // in this class's own methods.
        this.bleAddress = BaseFragment.argument(this, "bleAddress");
        this.clsAddress = BaseFragment.argument(this, "clsAddress");
        UpdateStartAction startAction = new UpdateStartAction(this, 0);
        // UpdateStartAction with index 0 builds the alert dialog. Index 1 is used for the start
        // button.
        this.alertDialog = LazyKt.lazy(startAction);
    }

    @Override
    public final void initViews() {
        // Decoded from resources on every initViews call, so a recreated view gets a fresh
        // animation.
        WebPDrawable drawable = WebPDrawable.fromResource(requireContext(), com.calvovel.ows.R.mipmap.anim_firmware_update_prepare);
        ((FragmentUpdatePrepareBinding) getBinding()).targetImage.setImageDrawable(drawable);
        MaterialButton startButton = ((FragmentUpdatePrepareBinding) getBinding()).startButton;
        // Throws if the binding's startButton is null, before any listener is attached.
        Intrinsics.checkNotNullExpressionValue(startButton, "updateStart");
        UpdateStartAction startAction = new UpdateStartAction(this, 1);
        // The start action is not set on the button directly. It is wrapped in
        // DebouncedClickListener together with the button, this fragment and the value 3000L.
        startButton.setOnClickListener(new DebouncedClickListener(this, startButton, 3000L, startAction));
    }
}
