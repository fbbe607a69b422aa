package com.calvovel.ows.features.deviceconnect;

import androidx.fragment.app.m1_2;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.c0_2;

import app.audioeffect.CallbackDispatcher;
import app.bluetooth2.FragmentExtrasLazy;
import app.devicesearch.SelectProductCollectLambda;
import app.devicesearch.SelectProductListener;
import app.product.ProductClickListener;
import app.steps.StepViewModel;
import app.ui.common.ProductModel;

import b9.e_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentConnectTipsSelectProductBinding;

import o9.r_2;

import app.coroutines.a0_2;

import z9.h0_2;

/**
 * Product picker. Its view model is of the same StepViewModel type as the detail fragment's, but
 * it is built from its own providers (m1_2 indices 5 and 6).
 */
public final class ConnectTipsSelectProductFragment extends BaseFragment<FragmentConnectTipsSelectProductBinding> {

    public final ViewModelLazy viewModel = a0_2.f(

            this,

            r_2.a(StepViewModel.class),

            new m1_2(this, 5),

            new FragmentExtrasLazy(this, 2),

            new m1_2(this, 6)
    );

    public static final int DEFAULT_PRODUCT = 0;

    @Override
    public final void initListener() {
        FragmentConnectTipsSelectProductBinding binding = getBinding();
        // SelectProductListener indices 1 to 3 are used here and 0 in initView. Each index is
        // bound to exactly one view.
        SelectProductListener listener = new SelectProductListener(this, 1);
        binding.toolbar.setNavigationOnClickListener(listener);

        FragmentConnectTipsSelectProductBinding binding1 = getBinding();
        CallbackDispatcher dispatcher = new CallbackDispatcher(5, this);
        binding1.toolbar.setOnMenuItemClickListener(dispatcher);

        FragmentConnectTipsSelectProductBinding binding2 = getBinding();
        SelectProductListener listener2 = new SelectProductListener(this, 2);
        binding2.connectTips.setOnClickListener(listener2);

        FragmentConnectTipsSelectProductBinding binding3 = getBinding();
        SelectProductListener listener3 = new SelectProductListener(this, 3);
        binding3.connectRetry.setOnClickListener(listener3);
    }

    @Override
    public final void initView() {
        // The product model is set before the click listener, so the tile is filled in before it
        // can be clicked.
        getBinding().airflowProduct.setProduct(ProductModel.AirFlow);

        FragmentConnectTipsSelectProductBinding binding = getBinding();
        SelectProductListener listener4 = new SelectProductListener(this, 0);
        binding.airflowProduct.setOnClickListener(listener4);

        FragmentConnectTipsSelectProductBinding binding1 = getBinding();
        // The AirComm tile uses ProductClickListener(3) rather than SelectProductListener, so it
        // does not pass through this fragment's handler.
        ProductClickListener listener5 = new ProductClickListener(3);
        binding1.aircommProduct.setOnClickListener(listener5);

        // The airFlowView flow is collected through SelectProductCollectLambda, tied to lifecycle
        // N and launched in the lifecycle scope.
        StepViewModel viewModel = (StepViewModel) this.viewModel.getValue();
        h0_2 flow = e_2.E(new SelectProductCollectLambda(this, null), viewModel.airFlowView);
        c0_2 lifecycle = N;
        e_2.A(com.bumptech.glide.c_2.s(flow, lifecycle), lifecycleScope(this));
    }
}
