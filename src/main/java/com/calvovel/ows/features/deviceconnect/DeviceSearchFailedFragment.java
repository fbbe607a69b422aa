/*
 * Shows the search-failed screen. initView creates a RetryHandler for this fragment and sends
 * clicks on the tips and retry buttons to SearchFailedClickListener cases 0 and 1.
 */
package com.calvovel.ows.features.deviceconnect;

import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentDeviceSearchFailedBinding;

import app.devicesearch.SearchFailedClickListener;

import app.retry.RetryHandler;

public final class DeviceSearchFailedFragment extends BaseFragment<FragmentDeviceSearchFailedBinding> {

    public RetryHandler retryHandler;

    public static final int DEFAULT_RETRY = 0;

    @Override
    public final void initView() {
        // retryHandler stays null until the view is first built and is replaced with a new handler
        // each time the view is rebuilt.
        this.retryHandler = new RetryHandler(this);

        FragmentDeviceSearchFailedBinding binding = getBinding();
        SearchFailedClickListener listener = new SearchFailedClickListener(this, 0);
        binding.connectTips.setOnClickListener(listener);

        FragmentDeviceSearchFailedBinding binding1 = getBinding();
        SearchFailedClickListener listener2 = new SearchFailedClickListener(this, 1);
        binding1.connectRetry.setOnClickListener(listener2);
    }
}
