package com.calvovel.ows.features.deviceconnect;

import androidx.lifecycle.ViewModelLazy;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivitySplashBinding;

import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;
import app.bluetooth2.DeviceViewModel;
import app.devicesearch.DrawableTintCallback;
import app.devicesearch.ViewModelInitializer;

import d7.a_2;

import o9.r_2;

public final class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    /**
     * The view model is made with factory index 6 and is only created on the first getValue.
     */
    public final ViewModelLazy viewModel = new ViewModelLazy(

            r_2.a(DeviceViewModel.class),

            new ActivityViewModelLazy(this, 0),

            ViewModelInitializer.factoryIndex6,

            new ActivityExtrasLazy(this, 0)
    );

    @Override
    public final void initView() {
        a_2 drawable = i7.a_2.c(this, R.mipmap.anim_splash);

        DrawableTintCallback callback = new DrawableTintCallback(this, 0);

        // The callback is registered before the drawable is attached to the image view, so it is
        // already in place before the drawable is shown.
        drawable.e.add(callback);

        ActivitySplashBinding binding = getBinding();
        binding.imageView.setImageDrawable(drawable);
    }
}
