package com.calvovel.ows.features.deviceconnect;

import androidx.fragment.app.m1_2;
import androidx.fragment.app.s0_2;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.c0_2;
import androidx.viewpager.widget.ViewPager;

import app.audioeffect.CallbackDispatcher;
import app.bluetooth2.FragmentExtrasLazy;
import app.datastore.SwitchTask;
import app.devicesearch.DetailClickListener;
import app.devicesearch.DetailCollectLambda;
import app.devicesearch.DetailPageListener;
import app.devicesearch.DetailPagerAdapter;
import app.steps.Step;
import app.steps.StepViewModel;

import b9.e_2;
import b9.l_2;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentConnectTipsDetailBinding;

import java.util.ArrayList;

import o9.r_2;

import app.coroutines.a0_2;

import z9.h0_2;

public final class ConnectTipsDetailFragment extends BaseFragment<FragmentConnectTipsDetailBinding> {

    public final ViewModelLazy viewModel = a0_2.f(

            this,

            r_2.a(StepViewModel.class),

            new m1_2(this, 3),

            new FragmentExtrasLazy(this, 1),

            new m1_2(this, 4)
    );

    public final l_2 lazyHelper = new l_2(new SwitchTask(10, this));

    public static final int DEFAULT_STEP = 0;

    @Override
    public final void initListener() {

        FragmentConnectTipsDetailBinding binding = getBinding();
        // Each DetailClickListener gets its own index: 0 to 2 here and 3 in initView. Two buttons
        // given the same index would share one handler case.
        DetailClickListener listener = new DetailClickListener(this, 0);
        binding.nextStep.setOnClickListener(listener);

        FragmentConnectTipsDetailBinding binding1 = getBinding();
        DetailClickListener listener2 = new DetailClickListener(this, 1);
        binding1.gotoSetup.setOnClickListener(listener2);

        FragmentConnectTipsDetailBinding binding2 = getBinding();
        DetailClickListener listener3 = new DetailClickListener(this, 2);
        binding2.connectAgain.setOnClickListener(listener3);

        FragmentConnectTipsDetailBinding binding3 = getBinding();
        DetailPageListener detailPageListener = new DetailPageListener(this);
        // Registers the page change listener on the pager
        ViewPager viewPager = binding3.viewPager;
        // The pager's listener list starts out null until something is registered, so adding
        // without creating it first would throw.
        if (viewPager.Q == null) {
            viewPager.Q = new ArrayList<>();
        }
        viewPager.Q.add(detailPageListener);

        // Step changes come from stepView, collected through DetailCollectLambda. The collection
        // is tied to lifecycle N and launched in this fragment's lifecycle scope.
        StepViewModel viewModel = getViewModel();
        h0_2 flow = e_2.E(new DetailCollectLambda(this, null), viewModel.stepView);
        c0_2 lifecycle = N;
        e_2.A(com.bumptech.glide.c_2.s(flow, lifecycle), lifecycleScope(this));
    }

    @Override
    public final void initView() {

        FragmentConnectTipsDetailBinding binding = getBinding();
        DetailClickListener listener = new DetailClickListener(this, 3);
        binding.toolbar.setNavigationOnClickListener(listener);

        FragmentConnectTipsDetailBinding binding1 = getBinding();
        CallbackDispatcher dispatcher = new CallbackDispatcher(4, this);
        binding1.toolbar.setOnMenuItemClickListener(dispatcher);

        FragmentConnectTipsDetailBinding binding2 = getBinding();
        // The pager adapter is built on the fragment manager from k(), so its pages are fragments
        // held by that manager.
        s0_2 manager = k();
        DetailPagerAdapter adapter = new DetailPagerAdapter(this, manager);
        binding2.viewPager.setAdapter(adapter);

        // Every build of the view resets the step to Step1, whatever step the view model held
        // before.
        getViewModel().setStep(Step.Step1);
    }

    public final StepViewModel getViewModel() {
        return (StepViewModel) viewModel.getValue();
    }
}
