/*
 * Shows the update-in-progress screen. initViews loads an animated WebP, tints it with a solid
 * color and places it in animeImage. It then collects the shared FirmwareUpdateViewModel's
 * stateFlow through UpdateProgressCollector, within the fragment's lifecycle scope. The view model
 * comes from the activity's ViewModelStore, so it is the same instance the other update fragments
 * read.
 */
package com.calvovel.ows.features.beldano;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.bluetooth2.FragmentExtrasLazy;
import app.fota5.FirmwareUpdateViewModel;
import app.beldano.UpdateProgressCollector;
import app.beldano.UpdateScreenFactory;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentUpdateInProgressBinding;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.flow.FlowKt;

public final class UpdateInProgressFragment extends BaseFragment<FragmentUpdateInProgressBinding> {

    public static final int STABLE = 0;

    public final Lazy viewModel;

    public UpdateInProgressFragment() {
        UpdateScreenFactory state5 = UpdateScreenFactory.THIRD_VIEW_MODEL_FACTORY;
        // The store lambda calls requireActivity() on first read, which happens in initViews, so
        // the fragment must be attached by then.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FirmwareUpdateViewModel.class), () -> requireActivity().getViewModelStore(), new FragmentExtrasLazy(this, 4), state5);
    }

    @Override
    public final void initViews() {
        // A new drawable is decoded from resources on every initViews call.
        WebPDrawable drawable = WebPDrawable.fromResource(requireContext(), com.calvovel.ows.R.mipmap.anim_search_device);
        // As an ARGB color int, -1 is 0xFFFFFFFF (opaque white). With SRC_IN every visible pixel
        // of the animation is painted white, and transparent pixels stay transparent.
        Integer tintColor = -1;
        // The tint is set on the drawable before the drawable is attached to the image view.
        drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        ((FragmentUpdateInProgressBinding) getBinding()).animeImage.setImageDrawable(drawable);
        FirmwareUpdateViewModel value = (FirmwareUpdateViewModel) this.viewModel.getValue();
        // UpdateProgressCollector is passed straight to onEach as the action. Collection ends when
        // the scope from lifecycleScopeOf(this) is cancelled.
        FlowKt.launchIn(FlowKt.onEach(value.stateFlow, new UpdateProgressCollector(this, null)), lifecycleScopeOf(this));
    }
}
