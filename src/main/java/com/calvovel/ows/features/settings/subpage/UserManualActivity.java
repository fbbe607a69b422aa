package com.calvovel.ows.features.settings.subpage;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityUserManualBinding;

import app.common.NoOpClickListener;
import app.feedback.ui.UserManualClickListener;

import app.ui.common.ProductModel;

/**
 * Lists the products that have a user manual.
 */
public final class UserManualActivity extends BaseActivity<ActivityUserManualBinding> {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void initView() {
        getBinding().toolbar.setNavigationOnClickListener(new UserManualClickListener(this, 0));
        // Only the AirFlow tile gets a product model and this activity's listener. The Aircomm
        // tile has no manual list, so its clicks do nothing.
        getBinding().productAirflow.setProduct(ProductModel.AirFlow);
        getBinding().productAirflow.setOnClickListener(new UserManualClickListener(this, 1));
        getBinding().b.setOnClickListener(new NoOpClickListener(4));
    }
}
