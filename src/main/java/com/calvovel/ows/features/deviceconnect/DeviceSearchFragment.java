/*
 * Runs the device search screen. The constructor sets up a lazy helper, a RetryHandler and three
 * lazy view models: DataViewModel and AppUpdateViewModel come through providers built on this
 * fragment, and DeviceViewModel comes from the process-wide store. initView builds the looping
 * search animation, wires the search button and ties its state to DeviceViewModel.state. Each
 * onResume launches a new DeviceSearchCollectLambda job, which onPause or a hide cancels.
 * handleEvent turns a scan event into either a BLE session plus a device-name screen for the
 * matched model, or a search-failed fragment stacked on top of this one.
 */
package com.calvovel.ows.features.deviceconnect;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import android.util.Log;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.FlowExtKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelStore;

import app.audioeffect.CallbackDispatcher;
import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.ble.device.HardwareState;
import app.bluetooth2.BleScanListener;
import app.bluetooth2.DeviceModel;
import app.bluetooth2.DeviceViewModel;
import app.bluetooth2.EmptyScanListener;
import app.bluetooth2.FragmentExtrasLazy;
import app.bluetooth2.LazyHolder;
import app.bluetooth2.ScanListener;
import app.devicesearch.ClickDispatcher;
import app.devicesearch.DeviceSearchCollectLambda;
import app.devicesearch.EarphoneNameHolder;
import app.devicesearch.PermissionCheckAndStart;
import app.devicesearch.SearchButtonStateLambda;
import app.devicesearch.UserAgreementLambda;
import app.devicesearch.ViewModelExtrasProvider;
import app.devicesearch.ViewModelInitializer;
import app.devicesearch.ViewModelOwnerProvider;
import app.feedback.viewmodel.AppUpdateViewModel;
import app.fota5.AirflowType;
import app.retry.RetryHandler;
import app.steps.DataViewModel;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentDeviceSearchBinding;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class DeviceSearchFragment extends BaseFragment<FragmentDeviceSearchBinding> {

    public WebPDrawable webPDrawable;

    public final Lazy searchViewModel;

    public final ViewModelLazy deviceViewModel;

    public final Lazy connectViewModel;

    /**
     * Holds only the job from the latest onResume. It is null before the first resume and is not
     * cleared after cancelling.
     */
    public Job searchJob;

    public final Lazy lazyHelper;

    public final RetryHandler retryHandler;

    public static final int DEFAULT_STEP = 0;

    public DeviceSearchFragment() {
        ViewModelInitializer second = ViewModelInitializer.factoryIndex5;

        // This lazy only hands back this fragment. LazyThreadSafetyMode.NONE skips locking, so it
        // is meant to be read from a single thread.
        Lazy lazyState = LazyKt.lazy(

                LazyThreadSafetyMode.NONE,

                () -> this
        );

        ViewModelOwnerProvider ownerProvider = new ViewModelOwnerProvider(lazyState, 0);

        ViewModelExtrasProvider extrasProvider = new ViewModelExtrasProvider(lazyState, 0);

        // Nothing is created here. The DataViewModel is fetched from the owner's store on the
        // first getValue, using the owner and extras providers above and the factoryIndex5
        // initializer.
        this.searchViewModel = FragmentViewModelLazyKt.createViewModelLazy(

                this,

                Reflection.getOrCreateKotlinClass(DataViewModel.class),

                ownerProvider,

                extrasProvider,

                second
        );

        ViewModelInitializer third = ViewModelInitializer.factoryIndex1;

        // The device view model lives in the store shared by the whole process (LazyHolder), as
        // on the splash and main screens.
        kotlin.jvm.functions.Function0<ViewModelStore> ownerLambda = () -> (ViewModelStore) LazyHolder.storeLazy.getValue();

        // Unlike the two lazies built with createViewModelLazy, this one takes its store from
        // LazyHolder, so every screen that uses that store gets the same DeviceViewModel instance.
        this.deviceViewModel = new ViewModelLazy(

                Reflection.getOrCreateKotlinClass(DeviceViewModel.class),

                ownerLambda,

                third,

                new FragmentExtrasLazy(this, 0)
        );

        ViewModelInitializer third3 = ViewModelInitializer.factoryIndex0;

        // A separate lazy, so the owner and extras providers of the AppUpdateViewModel below share
        // no state with those of the DataViewModel.
        Lazy lazyState2 = LazyKt.lazy(

                LazyThreadSafetyMode.NONE,

                () -> this
        );

        ViewModelOwnerProvider ownerProvider2 = new ViewModelOwnerProvider(lazyState2, 1);

        ViewModelExtrasProvider extrasProvider2 = new ViewModelExtrasProvider(lazyState2, 1);

        this.connectViewModel = FragmentViewModelLazyKt.createViewModelLazy(

                this,

                Reflection.getOrCreateKotlinClass(AppUpdateViewModel.class),

                ownerProvider2,

                extrasProvider2,

                third3
        );

        UserAgreementLambda lambda = new UserAgreementLambda(this, 1);

        // Computed from UserAgreementLambda on the first getValue and cached after that.
        this.lazyHelper = LazyKt.lazy(lambda);

        this.retryHandler = new RetryHandler(this);
    }


    public static final void handleEvent(DeviceSearchFragment fragment,
            ScanListener event) {
        // Only BleScanListener and EmptyScanListener events are handled; any other ScanListener
        // passes through with no effect.
        if (event instanceof BleScanListener) {

            GattClient client = ((BleScanListener) event).bleClient;

            HardwareState state = client.clientState;

            GattClient currentClient = BleSession.client;

            // The found client becomes the BleSession client before any screen opens, for every
            // device type, including those the switch below ignores.
            BleSession.init(client);

            DeviceModel deviceType = state.deviceType;
            // For example, both OldAirFlow and AirFlow open the name screen as
            // AirflowType.AirFlow. A DeviceModel value not listed leaves the session set but opens
            // nothing.
            switch (deviceType) {
                case OldAirFlow:
                case AirFlow: {
                    EarphoneNameHolder.launch(fragment.requireContext(), AirflowType.AirFlow);
                    break;
                }
                case AirFlowZoom: {
                    EarphoneNameHolder.launch(fragment.requireContext(), AirflowType.AirFlowZoom);
                    break;
                }
                case AirComm: {
                    EarphoneNameHolder.launch(fragment.requireContext(), AirflowType.AirComm);
                    break;
                }
                case AirFlowSpecial: {
                    EarphoneNameHolder.launch(fragment.requireContext(), AirflowType.AirFlowSpecial);
                    break;
                }
                default:
                    break;
            }
        } else if (event instanceof EmptyScanListener) {
            Log.i(fragment.logTag, "handleEvent: DeviceSearchFailedFragment");
            String tag = Reflection.getOrCreateKotlinClass(DeviceSearchFailedFragment.class).getSimpleName();

            // No tag check is made here, so each EmptyScanListener event adds one more
            // DeviceSearchFailedFragment over this one.
            DeviceSearchFailedFragment fragment2 = new DeviceSearchFailedFragment();

            // The failed fragment is added instead of replacing, so this search fragment
            // stays in the container under it.
            fragment.getParentFragmentManager().beginTransaction().add(R.id.fragment_container, fragment2, tag).commit();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // webPDrawable is used without a null check, so this relies on initView having run before
        // the first hide. searchJob is null until onResume has run once.
        if (hidden) {
            WebPDrawable drawable = webPDrawable;
            drawable.stop();

            Job job = searchJob;
            if (job != null) {
                // Hiding does not take the fragment through onPause and onResume. Once it is shown
                // again, the search job restarts only on the next onResume, and nothing here
                // restarts the animation.
                job.cancel(null);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // This cancellation pairs with onResume. onResume stores a fresh job each time, so any job
        // not cancelled here would keep running once its reference is lost.
        Job job = searchJob;
        if (job != null) {
            job.cancel(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each resume starts a fresh collecting job in the lifecycle scope and keeps only its
        // handle. The scope also cancels the job when the lifecycle is destroyed.
        this.searchJob = BuildersKt.launch(lifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceSearchCollectLambda(this, null));
    }

    @Override
    public final void initListener() {
        // The permission check and start are launched once per initListener, separately from the
        // search job that onResume starts.
        BuildersKt.launch(lifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PermissionCheckAndStart(this, null));

        // A "retry" result from the search-failed screen presses the search button again.
        CallbackDispatcher dispatcher = new CallbackDispatcher(8, this);
        // With this fragment as lifecycle owner, a result is delivered only while it is at least
        // STARTED. Registering again under the same key replaces the earlier listener.
        getParentFragmentManager().setFragmentResultListener("retry", this, dispatcher);
    }

    @Override
    public final void initView() {
        // Created here because onHiddenChanged and the search image both depend on it. The drawable
        // is rebuilt each time the view is built.
        this.webPDrawable = WebPDrawable.fromResource(requireContext(), R.mipmap.anim_search_device);

        FragmentDeviceSearchBinding binding = getBinding();
        binding.searchStateImage.setImageDrawable(webPDrawable);

        // Loop the animation indefinitely
        webPDrawable.setLoopLimit(-1);

        FragmentDeviceSearchBinding binding1 = getBinding();
        ClickDispatcher dispatcher = new ClickDispatcher(0, this);
        // Search button clicks go to ClickDispatcher case 0 with this fragment.
        binding1.searchButton.setOnClickListener(dispatcher);

        DeviceViewModel viewModel = (DeviceViewModel) deviceViewModel.getValue();
        // The search button's state follows DeviceViewModel.state, collected while this fragment
        // is started, in the lifecycle scope.
        Flow flow = FlowKt.onEach(viewModel.state, new SearchButtonStateLambda(this, null));
        Lifecycle lifecycle = getLifecycle();
        // As with the step flows, collection stops below STARTED and restarts on return, so the
        // button follows each state emitted while the fragment is started.
        FlowKt.launchIn(FlowExtKt.flowWithLifecycle(flow, lifecycle, Lifecycle.State.STARTED), lifecycleScope(this));
    }
}
