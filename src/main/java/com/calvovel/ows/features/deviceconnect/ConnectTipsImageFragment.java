package com.calvovel.ows.features.deviceconnect;

import kotlin.LazyKt;

import kotlin.Lazy;

import com.github.penfeizhou.animation.webp.WebPDrawable;

import app.datastore.SwitchTask;


import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentConnectTipsImageBinding;



public final class ConnectTipsImageFragment extends BaseFragment<FragmentConnectTipsImageBinding> {

    public final Lazy imgResId = BaseFragment.lazyArgument(this, "imgResId");

    public final Lazy drawableHolder = LazyKt.lazy(new SwitchTask(11, this));

    /**
     * Wipes the current frame to transparent and rewinds the animation to its first frame.
     */
    @Override
    public final void onPause() {
        super.onPause();
        WebPDrawable drawable = (WebPDrawable) drawableHolder.getValue();
        drawable.reset();
    }

    /**
     * Starts the animation unless the image view has already started it: restarting a running
     * drawable stops it on the decoder's thread, which can end after the new start and leave it
     * stopped.
     */
    @Override
    public final void onResume() {
        super.onResume();
        WebPDrawable drawable = (WebPDrawable) drawableHolder.getValue();
        if (!drawable.isRunning()) {
            drawable.start();
        }
    }

    /**
     * The fragment reads imgResId lazily as an argument, so it must be created with that argument
     * set.
     */
    @Override
    public final void initView() {
        FragmentConnectTipsImageBinding binding = getBinding();
        WebPDrawable drawable = (WebPDrawable) drawableHolder.getValue();
        binding.imagePreview.setImageDrawable(drawable);
    }
}
