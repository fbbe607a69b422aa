package com.calvovel.ows.features.touchpanel;

import app.ble.device.BleSession;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentTouchActionModeMusicBinding;

import app.audioeffect.CallbackDispatcher;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.datastore.SwitchTask;

public final class TouchActionModeMusicFragment extends BaseFragment<FragmentTouchActionModeMusicBinding> {
    public static final int $stable = 0;

    public final Lazy modeLazy = LazyKt.lazy(new SwitchTask(21, this));

    @Override // com.calvovel.ows.base.BaseFragment
    public final void initView() {
        // Registered with the fragment's view as owner. Each touch-panel page uses its own dispatcher
        // code.
        BleSession.mainChannel.observe(getViewLifecycleOwner(), new CallbackDispatcher(11, this));
    }
}
