package com.calvovel.ows.features.deviceconnect;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.m1_2;
import androidx.fragment.app.s0_2;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.c0_2;

import app.audioeffect.CallbackDispatcher;
import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.ble.device.HardwareState;
import app.bluetooth2.BleScanListener;
import app.bluetooth2.DeviceModel;
import app.bluetooth2.DeviceViewModel;
import app.bluetooth2.EmptyScanListener;
import app.bluetooth2.FragmentExtrasLazy;
import app.bluetooth2.ManagerCallback;
import app.devicesearch.ClickDispatcher;
import app.devicesearch.DeviceSearchCollectLambda;
import app.devicesearch.EarphoneNameHolder;
import app.devicesearch.PermissionCheckAndStart;
import app.devicesearch.SearchButtonStateLambda;
import app.devicesearch.UserAgreementLambda;
import app.devicesearch.ViewModelExtrasProvider;
import app.devicesearch.ViewModelInitializer;
import app.devicesearch.ViewModelOwnerProvider;
import app.fota5.AirflowType;
import app.steps.DataViewModel;
import app.retry.RetryHandler;
import app.viewmodels.LazyInitializer;

import app.feedback.viewmodel.AppUpdateViewModel;

import b9.c_2;
import b9.e_2;
import b9.f_2;
import b9.l_2;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentDeviceSearchBinding;
import com.calvovel.ows.features.mainpanel.MainActivity;

import i7.a_2;

import o9.r_2;

import app.coroutines.a0_2;
import app.coroutines.g1_2;
import app.coroutines.o1_2;

import z9.h0_2;

/**
 * Searches for a device while showing a looping animation. A found client opens the device screen
 * for its model; an empty result adds DeviceSearchFailedFragment over this one.
 */
public final class DeviceSearchFragment extends BaseFragment<FragmentDeviceSearchBinding> {

    public a_2 webPDrawable;

    public final ViewModelLazy searchViewModel;

    public final ViewModelLazy deviceViewModel;

    public final ViewModelLazy connectViewModel;

    public o1_2 searchJob;

    public final l_2 lazyHelper;

    public final RetryHandler retryHandler;

    public static final int DEFAULT_STEP = 0;

    /**
     * searchViewModel and connectViewModel each take their owner and extras providers from one
     * shared lazy state. Both providers in a pair therefore resolve the same owner object.
     */
    public DeviceSearchFragment() {
        ViewModelInitializer second = ViewModelInitializer.factoryIndex5;

        m1_2 third2 = new m1_2(this, 7);

        c_2 lazyState = e_2.B(

                f_2.NONE,

                new LazyInitializer(third2, 1)
        );

        ViewModelOwnerProvider ownerProvider = new ViewModelOwnerProvider(lazyState, 0);

        ViewModelExtrasProvider extrasProvider = new ViewModelExtrasProvider(lazyState, 0);

        this.searchViewModel = a0_2.f(

                this,

                r_2.a(DataViewModel.class),

                ownerProvider,

                extrasProvider,

                second
        );

        ViewModelInitializer third = ViewModelInitializer.factoryIndex1;

        m1_2 ownerLambda = new m1_2(this, 1);

        this.deviceViewModel = new ViewModelLazy(

                r_2.a(DeviceViewModel.class),

                ownerLambda,

                third,

                new FragmentExtrasLazy(this, 0)
        );

        ViewModelInitializer third3 = ViewModelInitializer.factoryIndex0;

        m1_2 ownerLambda2 = new m1_2(this, 8);

        c_2 lazyState2 = e_2.B(

                f_2.NONE,

                new LazyInitializer(ownerLambda2, 2)
        );

        ViewModelOwnerProvider ownerProvider2 = new ViewModelOwnerProvider(lazyState2, 1);

        ViewModelExtrasProvider extrasProvider2 = new ViewModelExtrasProvider(lazyState2, 1);

        this.connectViewModel = a0_2.f(

                this,

                r_2.a(AppUpdateViewModel.class),

                ownerProvider2,

                extrasProvider2,

                third3
        );

        UserAgreementLambda lambda = new UserAgreementLambda(this, 1);

        this.lazyHelper = new l_2(lambda);

        this.retryHandler = new RetryHandler(this);
    }


    /**
     * Handles only BleScanListener and EmptyScanListener; any other event is ignored.
     */
    public static final void handleEvent(DeviceSearchFragment fragment,
            ManagerCallback event) {
        if (event instanceof BleScanListener) {

            GattClient client = ((BleScanListener) event).bleClient;

            HardwareState state = client.clientState;

            GattClient currentClient = BleSession.client;

            // The found client is made the session client before the device screen launches, so
            // that screen can read it from BleSession.
            BleSession.init(client);

            DeviceModel deviceType = state.deviceType;
            // OldAirFlow and AirFlow both launch as AirFlow. Any unlisted type still replaces the
            // session client but opens nothing.
            switch (deviceType) {
                case OldAirFlow:
                case AirFlow: {
                    int tab = MainActivity.initialTab;
                    EarphoneNameHolder.launch(fragment.P(), AirflowType.AirFlow);
                    break;
                }
                case AirFlowZoom: {
                    int tab = MainActivity.initialTab;
                    EarphoneNameHolder.launch(fragment.P(), AirflowType.AirFlowZoom);
                    break;
                }
                case AirComm: {
                    int tab = MainActivity.initialTab;
                    EarphoneNameHolder.launch(fragment.P(), AirflowType.AirComm);
                    break;
                }
                case AirFlowSpecial: {
                    int tab = MainActivity.initialTab;
                    EarphoneNameHolder.launch(fragment.P(), AirflowType.AirFlowSpecial);
                    break;
                }
                default:
                    break;
            }
        } else if (event instanceof EmptyScanListener) {
            Log.i(fragment.logTag, "handleEvent: DeviceSearchFailedFragment");
            String tag = r_2.a(DeviceSearchFailedFragment.class).b();

            DeviceSearchFailedFragment fragment2 = new DeviceSearchFailedFragment();

            s0_2 manager = fragment.o();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
            // Operation 1 adds the failed fragment instead of replacing, so this search fragment
            // stays in the container under it.
            transaction.f(R.id.fragment_container, fragment2, tag, 1);
            transaction.d(false);
        }
    }

    @Override
    public final void F(boolean hidden) {
        // webPDrawable is used without a null check, so this relies on initView having run before
        // the first hide. searchJob is null until H has run once.
        if (hidden) {
            d7.a_2 drawable = webPDrawable;
            drawable.b();

            g1_2 job = searchJob;
            if (job != null) {
                job.a(null);
            }
        }
    }

    @Override
    public final void G() {
        this.D = true;

        // This cancellation pairs with H. H stores a fresh job each time, so any job not cancelled
        // here would keep running once its reference is lost.
        g1_2 job = searchJob;
        if (job != null) {
            job.a(null);
        }
    }

    @Override
    public final void H() {
        this.D = true;

        // Each call launches a new search coroutine and overwrites searchJob. Only the latest job
        // can be cancelled through this field.
        this.searchJob = e_2.z(lifecycleScope(this), null, null, new DeviceSearchCollectLambda(this, null), 3);
    }

    @Override
    public final void initListener() {
        // The permission check and start are launched once per initListener, separately from the
        // search job that H starts.
        e_2.z(lifecycleScope(this), null, null, new PermissionCheckAndStart(this, null), 3);

        s0_2 manager = o();
        CallbackDispatcher dispatcher = new CallbackDispatcher(8, this);
        manager.Y(this, dispatcher);
    }

    @Override
    public final void initView() {
        // Created here because F and the search image both depend on it. The drawable is rebuilt
        // each time the view is built.
        this.webPDrawable = a_2.c(l(), R.mipmap.anim_search_device);

        FragmentDeviceSearchBinding binding = getBinding();
        binding.searchStateImage.setImageDrawable(webPDrawable);

        d7.a_2 drawable = webPDrawable;
        // Loop the animation indefinitely
        Integer integer = -1;
        drawable.b.f = integer;

        FragmentDeviceSearchBinding binding1 = getBinding();
        ClickDispatcher dispatcher = new ClickDispatcher(0, this);
        binding1.searchButton.setOnClickListener(dispatcher);

        DeviceViewModel viewModel = (DeviceViewModel) deviceViewModel.getValue();
        // The search button's state follows DeviceViewModel.state, collected under lifecycle N in
        // the lifecycle scope.
        h0_2 flow = e_2.E(new SearchButtonStateLambda(this, null), viewModel.state);
        c0_2 lifecycle = N;
        e_2.A(com.bumptech.glide.c_2.s(flow, lifecycle), lifecycleScope(this));
    }
}
