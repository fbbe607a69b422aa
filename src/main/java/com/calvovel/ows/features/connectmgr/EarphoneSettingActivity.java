/*
 * Binds the settings screen of the connected earbuds. initView wires the toolbar, three card masks
 * and the settings rows to one click-listener class, told apart by index. observeState follows the
 * session's device state and two flows of the firmware view model, pendingFlow and connected, for
 * as long as this activity's scope lives. updateAncSwitch decides from a firmware offer whether
 * the firmware row is shown checked.
 */
package com.calvovel.ows.features.connectmgr;

import android.app.Dialog;

import androidx.lifecycle.ViewModelLazy;

import app.audioeffect.CallbackDispatcher;
import app.ble.device.BleSession;
import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;
import app.connectmgr.handlers.BooleanStateCollector;
import app.connectmgr.handlers.ConfigProvider;
import app.connectmgr.handlers.ConnectionStateCollector;
import app.connectmgr.handlers.EarphoneClickListener;
import app.datastore.SwitchTask;
import app.fota5.FirmwareUpdateInfo;
import app.fota5.FirmwareUpdateViewModel;
import app.upgrade.FirmwareUpdateRules;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityEarPhoneSettingsBinding;

import connection.model.FirmwareVersion;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.flow.FlowKt;

/**
 * Settings of the connected earbuds: name, voice prompt language, firmware version (leading to
 * the update when one is pending), factory reset and, from the menu, shutdown.
 */
public final class EarphoneSettingActivity extends BaseActivity<ActivityEarPhoneSettingsBinding> {
    public static final int EARPHONE_NONE = 0;
    /**
     * Looked up lazily under the key firmwareType.
     */
    public final Lazy firmwareType;
    /**
     * SwitchTask builds the dialog on the first getValue call.
     */
    public final Lazy alertDialog;
    /**
     * Created on the first getSettingsViewModel call, which observeState makes.
     */
    public final ViewModelLazy settingsViewModel;
    public Dialog commonDialog;

    public EarphoneSettingActivity() {
        this.firmwareType = BaseActivity.lazyExtra(this, "firmwareType");
        this.alertDialog = LazyKt.lazy(new SwitchTask(7, this));
        this.settingsViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(FirmwareUpdateViewModel.class), new ActivityViewModelLazy(this, 25), ConfigProvider.DEVICE_ID, new ActivityExtrasLazy(this, 12));
    }

    public final CustomAlertDialog getAlertDialog() {
        return (CustomAlertDialog) this.alertDialog.getValue();
    }

    /**
     * Casts the lazy's value; the first call creates the view model.
     */
    public final FirmwareUpdateViewModel getSettingsViewModel() {
        return (FirmwareUpdateViewModel) this.settingsViewModel.getValue();
    }

    /**
     * The firmware row is checked, and then opens the update screen, when the main panel's check
     * would offer the pending firmware: not listed as barred, and newer or the buds' versions differ.
     */
    public final void updateAncSwitch(FirmwareUpdateInfo info) {
        FirmwareVersion version = BleSession.mainChannel.requireValue().firmwareVersion;
        // No offer leaves the row unchecked, and a barred device version wins over everything
        // else. With left 1.3, right 1.4 and offer 1.3, the row is checked because the strings
        // differ, even though the offer is not newer than the older bud. With both buds at 1.3 and
        // offer 1.3, it stays unchecked.
        getBinding().firmwareVersionValue.setChecked(info != null && !FirmwareUpdateRules.isNotAllowed(version, info)
                && (!version.left.equals(version.right) || FirmwareUpdateRules.isOptionalUpgrade(version, info)));
    }

    @Override
    public void initView() {
        // Each click target gets the same listener class with its own index, 0 to 7.
        getBinding().toolbar.setNavigationOnClickListener(new EarphoneClickListener(this, 0));
        getBinding().toolbar.setOnMenuItemClickListener(new CallbackDispatcher(3, this));
        getBinding().cardMask.setOnClickListener(new EarphoneClickListener(this, 1));
        getBinding().cardMask2.setOnClickListener(new EarphoneClickListener(this, 2));
        getBinding().cardMask3.setOnClickListener(new EarphoneClickListener(this, 3));
        getBinding().earphoneNameValue.setOnClickListener(new EarphoneClickListener(this, 4));
        getBinding().firmwareVersionValue.setOnClickListener(new EarphoneClickListener(this, 5));
        getBinding().factoryReset.setOnClickListener(new EarphoneClickListener(this, 6));
        getBinding().earphonePromptVoiceName.setOnClickListener(new EarphoneClickListener(this, 7));
    }

    @Override
    public void observeState() {
        // Each device state is handled by the dispatcher class also used for the menu, with
        // another index.
        BleSession.mainChannel.observe(this, new CallbackDispatcher(4, this));
        FirmwareUpdateViewModel viewModel = getSettingsViewModel();
        // Each pendingFlow emission goes to ConnectionStateCollector along with this activity.
        FlowKt.launchIn(FlowKt.onEach(viewModel.pendingFlow, new ConnectionStateCollector(this, null)), lifecycleScopeOf(this));
        // The firmware check runs again once the network is back.
        FlowKt.launchIn(FlowKt.onEach(viewModel.connected, new BooleanStateCollector(this, null)), lifecycleScopeOf(this));
    }
}
