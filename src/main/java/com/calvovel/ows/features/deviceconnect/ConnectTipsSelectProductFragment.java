package com.calvovel.ows.features.deviceconnect;

import kotlinx.coroutines.flow.FlowKt;

import kotlinx.coroutines.flow.Flow;
import androidx.lifecycle.Lifecycle;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.FlowExtKt;

import app.audioeffect.CallbackDispatcher;
import app.bluetooth2.FragmentExtrasLazy;
import app.devicesearch.ProductSelectClickListener;
import app.devicesearch.ProductSelectCoroutine;
import app.steps.StepViewModel;
import app.ui.common.ProductModel;


import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentConnectTipsSelectProductBinding;




/**
 * Product picker. Its view model is the activity's StepViewModel, the one the detail fragment
 * uses too.
 */
public final class ConnectTipsSelectProductFragment extends BaseFragment<FragmentConnectTipsSelectProductBinding> {

    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(

            this,

            Reflection.getOrCreateKotlinClass(StepViewModel.class),

            () -> requireActivity().getViewModelStore(),

            new FragmentExtrasLazy(this, 2),

            () -> requireActivity().getDefaultViewModelProviderFactory()
    );

    public static final int DEFAULT_PRODUCT = 0;

    @Override
    public final void initListener() {
        FragmentConnectTipsSelectProductBinding binding = getBinding();
        // ProductSelectClickListener indices 1 to 3 are used here and 0 in initView. Each index is
        // bound to exactly one view.
        ProductSelectClickListener listener = new ProductSelectClickListener(this, 1);
        binding.toolbar.setNavigationOnClickListener(listener);

        FragmentConnectTipsSelectProductBinding binding1 = getBinding();
        CallbackDispatcher dispatcher = new CallbackDispatcher(5, this);
        binding1.toolbar.setOnMenuItemClickListener(dispatcher);

        FragmentConnectTipsSelectProductBinding binding2 = getBinding();
        ProductSelectClickListener listener2 = new ProductSelectClickListener(this, 2);
        binding2.connectTips.setOnClickListener(listener2);

        FragmentConnectTipsSelectProductBinding binding3 = getBinding();
        ProductSelectClickListener listener3 = new ProductSelectClickListener(this, 3);
        binding3.connectRetry.setOnClickListener(listener3);
    }

    @Override
    public final void initView() {
        // The product model is set before the click listener, so the tile is filled in before it
        // can be clicked.
        getBinding().airflowProduct.setProduct(ProductModel.AirFlow);

        FragmentConnectTipsSelectProductBinding binding = getBinding();
        ProductSelectClickListener listener4 = new ProductSelectClickListener(this, 0);
        binding.airflowProduct.setOnClickListener(listener4);

        FragmentConnectTipsSelectProductBinding binding1 = getBinding();
        // The AirComm tile takes its own listener, which captures nothing, rather than
        // ProductSelectClickListener: a click on it selects nothing.
        binding1.aircommProduct.setOnClickListener(v -> {
        });

        // The airFlowView flow is collected through ProductSelectCoroutine while this fragment is
        // started, in the lifecycle scope.
        StepViewModel viewModel = (StepViewModel) this.viewModel.getValue();
        Flow flow = FlowKt.onEach(viewModel.airFlowView, new ProductSelectCoroutine(this, null));
        Lifecycle lifecycle = getLifecycle();
        FlowKt.launchIn(FlowExtKt.flowWithLifecycle(flow, lifecycle, Lifecycle.State.STARTED), lifecycleScope(this));
    }
}
