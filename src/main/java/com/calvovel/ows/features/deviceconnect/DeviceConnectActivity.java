package com.calvovel.ows.features.deviceconnect;

import kotlin.jvm.internal.Reflection;

import app.audioeffect.CallbackDispatcher;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityDeviceConnectBinding;


public final class DeviceConnectActivity extends BaseActivity<ActivityDeviceConnectBinding> {

    public static final int DEFAULT_FRAGMENT = 0;

    @Override
    public final void initListener() {
        ActivityDeviceConnectBinding binding = getBinding();
        CallbackDispatcher dispatcher = new CallbackDispatcher(6, this);
        binding.toolbar.setOnMenuItemClickListener(dispatcher);
    }

    @Override
    public final void initView() {
        // Transparent status bar with dark icons, content laid out behind it
        getWindow().getDecorView().setSystemUiVisibility(9216);
        getWindow().addFlags(Integer.MIN_VALUE);
        getWindow().setStatusBarColor(0);

        ActivityDeviceConnectBinding binding = getBinding();
        // Visibility 0 is View.VISIBLE. The toolbar is shown explicitly before the search fragment
        // goes in.
        binding.toolbar.setVisibility(0);

        DeviceSearchFragment fragment = new DeviceSearchFragment();
        // A DeviceSearchFragment is added only when none with its tag is present yet.
        // Adding keeps any earlier content in the container.
        String name = Reflection.getOrCreateKotlinClass(DeviceSearchFragment.class).getSimpleName();
        if (getSupportFragmentManager().findFragmentByTag(name) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, name).commit();
        }
    }
}
