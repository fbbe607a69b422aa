/*
 * Builds the settings screen. It shows the app version, gives the toolbar and five rows each a
 * SettingsClickListener told apart by an index, and feeds AppUpdateViewModel's update state to
 * VersionCheckJob. The firmware type passed in by Companion.start is kept as a lazy extra for
 * later use. Update collection runs only while the activity is at least STARTED.
 */
package com.calvovel.ows.features.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.lifecycle.FlowExtKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelLazy;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivitySettingsBinding;

import app.fota5.AirflowType;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import util.PackageInfoUtils;

import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;

import t6.ConstantProvider;
import t6.SettingsClickListener;
import t6.VersionCheckJob;

import app.feedback.viewmodel.AppUpdateViewModel;

public final class SettingsActivity extends BaseActivity<ActivitySettingsBinding> {
    public static final Companion Companion = new Companion();
    /**
     * Read lazily from the "firmwareType" extra. Companion.start documents that it can be null, so
     * readers must handle null.
     */
    public final Lazy firmwareType;
    public final ViewModelLazy viewModel;

    public SettingsActivity() {
        ConstantProvider factoryProducer = ConstantProvider.NEW_FACTORY;
        // The AppUpdateViewModel is created on the first getValue, which happens in initView.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(AppUpdateViewModel.class), new ActivityViewModelLazy(this, 17), factoryProducer, new ActivityExtrasLazy(this, 8));
        this.firmwareType = BaseActivity.lazyExtra(this, "firmwareType");
    }

    @Override
    public void initView() {
        // Index 0 is the back action. Indices 1 to 5 below select the row behaviours inside the
        // shared listener class.
        getBinding().toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 0));
        ActivitySettingsBinding binding = getBinding();
        String packageVersion = getString(R.string.current_version_name);
        PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(this);
        // The label is the version string, then the letter V, then the version name. For example,
        // "Current version " and "1.2.3" give "Current version V1.2.3". If no package info is
        // found, Java string concatenation gives "...Vnull".
        binding.currentVersionText.setText(packageVersion + 'V' + (packageInfo != null ? packageInfo.versionName : null));
        getBinding().languageSettingText.setOnClickListener(new SettingsClickListener(this, 1));
        getBinding().userManualText.setOnClickListener(new SettingsClickListener(this, 2));
        getBinding().aboutCompanyText.setOnClickListener(new SettingsClickListener(this, 3));
        getBinding().legalDeclareText.setOnClickListener(new SettingsClickListener(this, 4));
        getBinding().otherProductsImage.setOnClickListener(new SettingsClickListener(this, 5));
        ViewModelLazy value = this.viewModel;
        // onEach only attaches VersionCheckJob; nothing runs until the flow is launched below.
        Flow updateFlow = FlowKt.onEach(((AppUpdateViewModel) value.getValue()).updateState, new VersionCheckJob(this, null));
        // The activity lifecycle is combined with the update flow, so collection follows that
        // lifecycle.
        Lifecycle lifecycle = getLifecycle();
        // Collection stops when the activity drops below STARTED and starts again when it returns,
        // so VersionCheckJob is not invoked while the screen is stopped.
        FlowKt.launchIn(FlowExtKt.flowWithLifecycle(updateFlow, lifecycle, Lifecycle.State.STARTED), lifecycleScopeOf(this));
    }

    public static final class Companion {
        /** Opens the settings; the firmware type (null before a device is set up) is handed on. */
        public final void start(Context context, AirflowType firmwareType) {
            // The key must match the one firmwareType reads, or the lazy extra resolves to its
            // missing value.
            context.startActivity(new Intent(context, SettingsActivity.class).putExtra("firmwareType", firmwareType));
        }
    }
}
