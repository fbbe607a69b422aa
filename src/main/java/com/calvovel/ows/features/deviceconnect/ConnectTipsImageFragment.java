package com.calvovel.ows.features.deviceconnect;

import android.graphics.Bitmap;

import app.datastore.SwitchTask;

import b9.c_2;
import b9.l_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentConnectTipsImageBinding;

import d7.a_2;

import e7.b_2;
import e7.g_2;

public final class ConnectTipsImageFragment extends BaseFragment<FragmentConnectTipsImageBinding> {

    public final c_2 imgResId = BaseFragment.lazyArgument(this, "imgResId");

    public final l_2 drawableHolder = new l_2(new SwitchTask(11, this));

    /**
     * Wipes the current bitmap frame to transparent and posts a task to the decoder's handler.
     */
    @Override
    public final void G() {
        this.D = true;
        a_2 drawable = (i7.a_2) drawableHolder.getValue();
        Bitmap bitmap = drawable.f;
        // The null and recycled checks are needed because eraseColor on a recycled bitmap throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            drawable.f.eraseColor(0);
        }
        g_2 decoder = drawable.b;
        decoder.b.post(new b_2(decoder, 4));
    }

    @Override
    public final void H() {
        this.D = true;
        ((i7.a_2) drawableHolder.getValue()).start();
    }

    /**
     * The fragment reads imgResId lazily as an argument, so it must be created with that argument
     * set.
     */
    @Override
    public final void initView() {
        FragmentConnectTipsImageBinding binding = getBinding();
        i7.a_2 drawable = (i7.a_2) drawableHolder.getValue();
        binding.imagePreview.setImageDrawable(drawable);
    }
}
