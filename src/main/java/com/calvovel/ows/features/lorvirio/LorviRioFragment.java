/*
 * Fragment screen backed by SterilizationViewModel, created lazily with LorviRioFactory.VIEW_MODEL
 * over providers that use the fragment itself as owner. It keeps simple timer state, plus counter
 * and notification fields that it hands to shared code by reference. initViews starts an
 * IdleWatchdog coroutine and observes both BleSession channels through LorviRioObserver. Both
 * observers hold this fragment, so they can read and change its public fields.
 */
package com.calvovel.ows.features.lorvirio;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.ble.device.BleSession;
import app.datastore.SwitchTask;
import app.devicesearch.ViewModelExtrasProvider;
import app.devicesearch.ViewModelOwnerProvider;
import app.idle.LorviRioFactory;
import app.idle.LorviRioObserver;
import app.idle.IdleWatchdog;
import app.idle.TimerState;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentLorviRioBinding;

import lorvirio.SterilizationViewModel;

import kotlin.jvm.internal.Reflection;

public final class LorviRioFragment extends BaseFragment<FragmentLorviRioBinding> {

    public static final int STABLE = 0;

    public final Lazy viewModel;

    public final Lazy loadingDialog;

    /**
     * Fixed values, 120 here and 15 for interval. Their units are not set in this class.
     */
    public final int maxDuration = 120;

    public final int interval = 15;
    /**
     * Mutable and public, with no synchronization. counter starts at 0 and isNotified at false.
     */
    public int counter;
    public boolean isNotified;

    public final TimerState timerState;

    public LorviRioFragment() {
        LorviRioFactory mode = LorviRioFactory.VIEW_MODEL;
        // NONE skips locking. The value is just this fragment, so concurrent first reads would at
        // worst compute the same reference twice.
        Lazy lazyOwner = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> this);
        // The view model is created on first read. The store and extras both come from providers
        // built over lazyOwner with index 2.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SterilizationViewModel.class), new ViewModelOwnerProvider(lazyOwner, 2), new ViewModelExtrasProvider(lazyOwner, 2), mode);
        SwitchTask switchTask = new SwitchTask(13, this);
        this.loadingDialog = LazyKt.lazy(switchTask);
        // The start and end times are set to 0L and running to false explicitly, so the timer
        // begins stopped with no recorded span.
        TimerState initialState = new TimerState();
        initialState.startTime = 0L;
        initialState.endTime = 0L;
        initialState.running = false;
        this.timerState = initialState;
    }

    @Override
    public final void initViews() {
        // IdleWatchdog(2, null) runs as its own coroutine in the scope from
        // lifecycleScopeOf(this), and each initViews call starts another one.
        BuildersKt.launch(lifecycleScopeOf(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IdleWatchdog(2, null));
        // Both observers take the fragment's view as owner, so they stop with the view. Index 0
        // handles the main channel and index 1 the event channel.
        BleSession.mainChannel.observe(getViewLifecycleOwner(), new LorviRioObserver(this, 0));
        BleSession.eventChannel.observe(getViewLifecycleOwner(), new LorviRioObserver(this, 1));
    }
}
