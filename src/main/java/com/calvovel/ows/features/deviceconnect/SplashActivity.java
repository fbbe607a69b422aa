/*
 * Shows the splash animation. initView decodes the anim_splash WebP, registers a
 * DrawableTintCallback on it and sets it on the image view. DeviceViewModel is declared lazily
 * with the activity's store and extras.
 */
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

import com.github.penfeizhou.animation.webp.WebPDrawable;

import kotlin.jvm.internal.Reflection;

public final class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    /**
     * Created only on the first viewModel.getValue, with ActivityViewModelLazy supplying the
     * store.
     */
    public final ViewModelLazy viewModel = new ViewModelLazy(

            Reflection.getOrCreateKotlinClass(DeviceViewModel.class),

            new ActivityViewModelLazy(this, 0),

            ViewModelInitializer.factoryIndex6,

            new ActivityExtrasLazy(this, 0)
    );

    @Override
    public final void initView() {
        // A new drawable is decoded on every initView and kept in no field of this activity; the
        // image view holds it.
        WebPDrawable drawable = WebPDrawable.fromResource(this, R.mipmap.anim_splash);

        DrawableTintCallback callback = new DrawableTintCallback(this, 0);

        drawable.registerAnimationCallback(callback);

        ActivitySplashBinding binding = getBinding();
        binding.imageView.setImageDrawable(drawable);
    }
}
