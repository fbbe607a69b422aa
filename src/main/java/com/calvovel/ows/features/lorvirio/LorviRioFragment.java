package com.calvovel.ows.features.lorvirio;

import androidx.fragment.app.m1_2;
import androidx.lifecycle.ViewModelLazy;

import app.ble.device.BleSession;
import app.datastore.SwitchTask;
import app.devicesearch.ViewModelExtrasProvider;
import app.devicesearch.ViewModelOwnerProvider;
import app.idle.LorviRioFactory;
import app.idle.LorviRioObserver;
import app.idle.IdleWatchdog;
import app.idle.TimerState;
import app.producers.ProducerLambda;

import kotlin.Lazy;
import b9.e_2;
import kotlin.LazyThreadSafetyMode;
import b9.l_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentLorviRioBinding;

import lorvirio.SterilizationViewModel;

import kotlin.jvm.internal.Reflection;

import app.coroutines.a0_2;

/**
 * Ear-protection screen. It watches the BLE main and event channels through a
 * SterilizationViewModel that is created lazily on first use.
 */
public final class LorviRioFragment extends BaseFragment<FragmentLorviRioBinding> {

    public static final int STABLE = 0;

    public final ViewModelLazy viewModel;

    public final l_2 loadingDialog;

    public final int maxDuration = 120;

    /**
     * maxDuration is an exact multiple of interval: 120 / 15 = 8.
     */
    public final int interval = 15;
    public int counter;
    public boolean isNotified;

    public final TimerState timerState;

    public LorviRioFragment() {
        LorviRioFactory mode = LorviRioFactory.VIEW_MODEL;
        m1_2 ownerProducer = new m1_2(this, 9);
        Lazy lazyOwner = e_2.B(LazyThreadSafetyMode.NONE, new ProducerLambda(ownerProducer, 3));
        this.viewModel = a0_2.f(this, Reflection.getOrCreateKotlinClass(SterilizationViewModel.class), new ViewModelOwnerProvider(lazyOwner, 2), new ViewModelExtrasProvider(lazyOwner, 2), mode);
        SwitchTask switchTask = new SwitchTask(13, this);
        this.loadingDialog = new l_2(switchTask);
        // The timer starts with both timestamps at 0 and running set to false.
        TimerState initialState = new TimerState();
        initialState.startTime = 0L;
        initialState.endTime = 0L;
        initialState.running = false;
        this.timerState = initialState;
    }

    @Override
    public final void initViews() {
        // This coroutine runs in the fragment's lifecycle scope and is cancelled when that scope
        // ends.
        e_2.z(lifecycleScopeOf(this), null, null, new IdleWatchdog(2, null), 3);
        // Both observers take this fragment as owner, so they stop with its lifecycle. Index 0
        // handles the main channel and index 1 the event channel.
        BleSession.mainChannel.c(this, new LorviRioObserver(this, 0));
        BleSession.eventChannel.c(this, new LorviRioObserver(this, 1));
    }
}
