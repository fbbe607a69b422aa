package com.calvovel.ows.features.settings.subpage;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityUserManualBinding;

import common.IndexedClickListener;

import app.ui.common.ProductModel;

import subpageui.UserManualClickListener;

/**
 * Lists the products that have a user manual.
 */
public final class UserManualActivity extends BaseActivity<ActivityUserManualBinding> {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void initView() {
        getBinding().toolbar.setNavigationOnClickListener(new UserManualClickListener(this, 0));
        // Only the AirFlow tile gets a product model and this activity's listener. The Aircomm
        // tile uses IndexedClickListener(4) instead.
        getBinding().productAirflow.setProduct(ProductModel.AirFlow);
        getBinding().productAirflow.setOnClickListener(new UserManualClickListener(this, 1));
        getBinding().productAircomm.setOnClickListener(new IndexedClickListener(4));
    }
}
