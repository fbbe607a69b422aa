package com.calvovel.ows.features.deviceconnect;

import androidx.activity.result.m_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.t0;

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

        m_2 t = this.t;

        // Adds the select-product fragment only when none with this tag exists. A recreated
        // activity then keeps the restored fragment instead of stacking a second copy on it.
        if (t.r().C("ConnectTipsSelectProductFragment") == null) {
            t0 manager = t.r();
            a_2 transaction = new a_2(manager);
            // Operation 2 replaces the container content
            transaction.f(R.id.fragment_container, new ConnectTipsSelectProductFragment(), "ConnectTipsSelectProductFragment", 2);
            transaction.d(false);
        }
    }
}
