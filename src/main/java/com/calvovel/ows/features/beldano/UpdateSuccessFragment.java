package com.calvovel.ows.features.beldano;

import android.os.Handler;
import android.os.Looper;

import app.datastore.SwitchTask;
import app.devicesearch.ClickDispatcher;
import app.beldano.UpdateSuccessHandler;

import b9.e_2;
import b9.l_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentUpdateSuccessBinding;

/**
 * Shown after a successful update. The confirm button is its only click target.
 */
public final class UpdateSuccessFragment extends BaseFragment<FragmentUpdateSuccessBinding> {

    public static final int STABLE = 0;

    public final l_2 backPressCallback;

    public final Handler mainHandler;

    public UpdateSuccessFragment() {
        SwitchTask switchTask = new SwitchTask(16, this);
        this.backPressCallback = new l_2(switchTask);
        // Work posted here always runs on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void initViews() {
        // Runs in the lifecycle scope and is cancelled when that scope ends.
        e_2.z(lifecycleScopeOf(this), null, null, new UpdateSuccessHandler(this, null), 3);
        FragmentUpdateSuccessBinding binding = (FragmentUpdateSuccessBinding) getBinding();
        ClickDispatcher clickListener = new ClickDispatcher(2, this);
        binding.confirmButton.setOnClickListener(clickListener);
    }
}
