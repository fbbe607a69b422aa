/*
 * Starts the connection-tips flow. initView makes the status bar transparent, then puts a
 * ConnectTipsSelectProductFragment into fragment_container under a fixed tag unless one is already
 * there.
 */
package com.calvovel.ows.features.deviceconnect;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityConnectTipsBinding;

public final class ConnectTipsActivity extends BaseActivity<ActivityConnectTipsBinding> {

    @Override
    public final void initView() {
        // Transparent status bar with dark icons, content laid out behind it
        getWindow().getDecorView().setSystemUiVisibility(9216);
        getWindow().addFlags(Integer.MIN_VALUE);
        getWindow().setStatusBarColor(0);

        // The tag check stops a fragment that the fragment manager restored on recreation from
        // being replaced by a fresh copy.
        if (getSupportFragmentManager().findFragmentByTag("ConnectTipsSelectProductFragment") == null) {
            // Replaces the container content
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ConnectTipsSelectProductFragment(), "ConnectTipsSelectProductFragment").commit();
        }
    }
}
