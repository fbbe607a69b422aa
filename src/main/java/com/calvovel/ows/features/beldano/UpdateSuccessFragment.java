/*
 * Shows the update-success screen. When the view is set up, it launches a coroutine that runs
 * UpdateSuccessHandler.checkEarphoneConnection once, and it binds the confirm button to
 * ClickDispatcher with index 2. A lazily built CustomAlertDialog and a main-looper Handler are
 * held for use by other code.
 */
package com.calvovel.ows.features.beldano;

import android.os.Handler;
import android.os.Looper;

import app.datastore.SwitchTask;
import app.devicesearch.ClickDispatcher;
import app.beldano.UpdateSuccessHandler;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.FragmentUpdateSuccessBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class UpdateSuccessFragment extends BaseFragment<FragmentUpdateSuccessBinding> {

    public static final int STABLE = 0;

    public final Lazy<CustomAlertDialog> backPressCallback;

    public final Handler mainHandler;

    public UpdateSuccessFragment() {
        SwitchTask switchTask = new SwitchTask(16, this);
        // SwitchTask(16, this) runs on first read only, and the dialog is then reused.
        this.backPressCallback = (Lazy) LazyKt.lazy(switchTask);
        // Runnables posted here run on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void initViews() {
        UpdateSuccessHandler handler = new UpdateSuccessHandler(this);
        // EmptyCoroutineContext adds nothing to the scope's own context, and
        // CoroutineStart.DEFAULT schedules the check right away. Each initViews call starts one
        // more check.
        BuildersKt.launch(lifecycleScopeOf(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> handler.checkEarphoneConnection((CoroutineScope) scope, continuation));
        FragmentUpdateSuccessBinding binding = (FragmentUpdateSuccessBinding) getBinding();
        ClickDispatcher clickListener = new ClickDispatcher(2, this);
        // Index 2 selects this fragment's branch of ClickDispatcher, the same class the firmware
        // update activity uses with index 1.
        binding.confirmButton.setOnClickListener(clickListener);
    }
}
