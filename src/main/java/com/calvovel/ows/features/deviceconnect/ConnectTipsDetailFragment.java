/*
 * Shows the step-by-step connection tips in a ViewPager and shares one StepViewModel with the
 * other fragments of its activity. initView installs the pager adapter and sets Step1.
 * initListener binds the buttons, toolbar navigation and page changes to ConnectTipsClickListener
 * cases and ConnectTipsPageListener. It also collects stepView through ConnectTipsStepCoroutine
 * while the fragment is started.
 */
package com.calvovel.ows.features.deviceconnect;

import kotlinx.coroutines.flow.FlowKt;
import kotlin.LazyKt;

import kotlinx.coroutines.flow.Flow;
import androidx.fragment.app.FragmentManager;
import kotlin.Lazy;
import androidx.lifecycle.Lifecycle;
import kotlin.jvm.internal.Reflection;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.FlowExtKt;
import androidx.viewpager.widget.ViewPager;

import app.audioeffect.CallbackDispatcher;
import app.bluetooth2.FragmentExtrasLazy;
import app.datastore.SwitchTask;
import app.devicesearch.ConnectTipsClickListener;
import app.devicesearch.ConnectTipsPageListener;
import app.devicesearch.ConnectTipsPagerAdapter;
import app.devicesearch.ConnectTipsStepCoroutine;
import app.steps.Step;
import app.steps.StepViewModel;


import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentConnectTipsDetailBinding;





public final class ConnectTipsDetailFragment extends BaseFragment<FragmentConnectTipsDetailBinding> {

    /**
     * Scoped to the activity's ViewModelStore with the activity's default factory, so within one
     * activity this is the same StepViewModel instance that ConnectTipsSelectProductFragment gets.
     * It is created or fetched on the first getValue.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(

            this,

            Reflection.getOrCreateKotlinClass(StepViewModel.class),

            () -> requireActivity().getViewModelStore(),

            new FragmentExtrasLazy(this, 1),

            () -> requireActivity().getDefaultViewModelProviderFactory()
    );

    public final Lazy pages = LazyKt.lazy(new SwitchTask(10, this));

    public static final int DEFAULT_STEP = 0;

    @Override
    public final void initListener() {

        FragmentConnectTipsDetailBinding binding = getBinding();
        // Each ConnectTipsClickListener gets its own index: 0 to 2 here and 3 in initView. Two buttons
        // given the same index would share one handler case.
        ConnectTipsClickListener listener = new ConnectTipsClickListener(this, 0);
        binding.nextStep.setOnClickListener(listener);

        FragmentConnectTipsDetailBinding binding1 = getBinding();
        ConnectTipsClickListener listener2 = new ConnectTipsClickListener(this, 1);
        binding1.gotoSetup.setOnClickListener(listener2);

        FragmentConnectTipsDetailBinding binding2 = getBinding();
        ConnectTipsClickListener listener3 = new ConnectTipsClickListener(this, 2);
        binding2.connectAgain.setOnClickListener(listener3);

        FragmentConnectTipsDetailBinding binding3 = getBinding();
        ConnectTipsPageListener detailPageListener = new ConnectTipsPageListener(this);
        // Registers the page change listener on the pager
        ViewPager viewPager = binding3.viewPager;
        // addOnPageChangeListener adds to the pager's listener list rather than replacing it, so
        // each run of initListener on the same pager registers one more listener.
        viewPager.addOnPageChangeListener(detailPageListener);

        // Step changes come from stepView, collected through ConnectTipsStepCoroutine while this
        // fragment is started, in its lifecycle scope.
        StepViewModel viewModel = getViewModel();
        Flow flow = FlowKt.onEach(viewModel.stepView, new ConnectTipsStepCoroutine(this, null));
        Lifecycle lifecycle = getLifecycle();
        // flowWithLifecycle cancels the collection when the lifecycle falls below STARTED and
        // starts a new one when it comes back. The launched job also ends when the lifecycle scope
        // is cancelled on destroy.
        FlowKt.launchIn(FlowExtKt.flowWithLifecycle(flow, lifecycle, Lifecycle.State.STARTED), lifecycleScope(this));
    }

    @Override
    public final void initView() {

        FragmentConnectTipsDetailBinding binding = getBinding();
        ConnectTipsClickListener listener = new ConnectTipsClickListener(this, 3);
        binding.toolbar.setNavigationOnClickListener(listener);

        FragmentConnectTipsDetailBinding binding1 = getBinding();
        CallbackDispatcher dispatcher = new CallbackDispatcher(4, this);
        binding1.toolbar.setOnMenuItemClickListener(dispatcher);

        FragmentConnectTipsDetailBinding binding2 = getBinding();
        // The pager adapter is built on the child fragment manager, so its pages are fragments
        // held by that manager.
        FragmentManager manager = getChildFragmentManager();
        ConnectTipsPagerAdapter adapter = new ConnectTipsPagerAdapter(this, manager);
        binding2.viewPager.setAdapter(adapter);

        // The view model outlives this view, so this call puts it back to Step1 each time the view
        // is built instead of keeping the last step.
        getViewModel().setStep(Step.Step1);
    }

    /**
     * The first call resolves the lazy through requireActivity, so it throws IllegalStateException
     * if the fragment is not attached to an activity.
     */
    public final StepViewModel getViewModel() {
        return (StepViewModel) viewModel.getValue();
    }
}
