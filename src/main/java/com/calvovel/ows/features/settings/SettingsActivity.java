package com.calvovel.ows.features.settings;

import android.content.pm.PackageInfo;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.c0_2;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivitySettingsBinding;

import app.devicesearch.EarphoneNameHolder;

import flow.ModeFlow;

import launcher.ActivityLauncher;

import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;

import reflect.ClassResolver;

import t6.ConstantProvider;
import t6.SettingsClickListener;
import t6.VersionCheckJob;

import support.CoroutineUtils;
import support.LazyValue;

import app.feedback.viewmodel.AppUpdateViewModel;

/**
 * Settings screen: shows the app version, links to the sub pages, and collects the app update
 * state.
 */
public final class SettingsActivity extends BaseActivity<ActivitySettingsBinding> {
    public static final EarphoneNameHolder Companion = new EarphoneNameHolder(8, 0);
    public final LazyValue firmwareType;
    public final ViewModelLazy viewModel;

    public SettingsActivity() {
        ConstantProvider factoryProducer = ConstantProvider.ONE;
        this.viewModel = new ViewModelLazy(ClassResolver.resolve(AppUpdateViewModel.class), new ActivityViewModelLazy(this, 17), factoryProducer, new ActivityExtrasLazy(this, 8));
        this.firmwareType = BaseActivity.lazyExtra(this, "firmwareType");
    }

    @Override
    public void initView() {
        getBinding().toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 0));
        ActivitySettingsBinding binding = getBinding();
        String packageVersion = getString(R.string.current_version_name);
        PackageInfo packageInfo = ActivityLauncher.getPackageInfo(this);
        // Shows label + 'V' + versionName, e.g. "Version " and "1.2.0" give "Version V1.2.0". If
        // package info is null, string concatenation prints the text "null".
        binding.currentVersionText.setText(packageVersion + 'V' + (packageInfo != null ? packageInfo.versionName : null));
        getBinding().languageSettingText.setOnClickListener(new SettingsClickListener(this, 1));
        getBinding().userManualText.setOnClickListener(new SettingsClickListener(this, 2));
        getBinding().aboutCompanyText.setOnClickListener(new SettingsClickListener(this, 3));
        getBinding().legalDeclareText.setOnClickListener(new SettingsClickListener(this, 4));
        getBinding().otherProductsImage.setOnClickListener(new SettingsClickListener(this, 5));
        ViewModelLazy value = this.viewModel;
        ModeFlow updateFlow = CoroutineUtils.onEach(new VersionCheckJob(this, null), ((AppUpdateViewModel) value.getValue()).updateState);
        // The activity lifecycle held in d is combined with the update flow, so collection follows
        // that lifecycle.
        c0_2 lifecycle = this.d;
        CoroutineUtils.launchIn(com.bumptech.glide.c_2.s(updateFlow, lifecycle), lifecycleScopeOf(this));
    }
}
