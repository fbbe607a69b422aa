/*
 * Lists headsets through deviceAdapter and handles connecting to them. observeState redraws the
 * list on each session device state. It also passes each HeadsetViewModel event, with this
 * activity, to collectConnectState. handleResult turns a scan result into either a new session
 * device or a failure dialog. Tapping a row builds a confirmation dialog whose positive button
 * hands the item to DialogActionHandler.
 */
package com.calvovel.ows.features.connectmgr;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.audioeffect.CallbackDispatcher;
import app.ble.device.BleSession;
import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;
import app.bluetooth2.BleScanListener;
import app.bluetooth2.DeviceViewModel;
import app.bluetooth2.DialogActionHandler;
import app.bluetooth2.ScanListener;
import app.connectmgr.handlers.ConfigProvider;
import app.connectmgr.handlers.ConnectMgrClickListener;
import app.connectmgr.handlers.ConnectStateCollectorKt;
import app.datastore.SwitchTask;
import app.devices.DeviceListAdapter;
import app.devices.SpacingItemDecoration;
import app.headset.HeadsetViewModel;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityConnectManagerBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.flow.FlowKt;

/**
 * The headsets found nearby and the connected one. A connected row opens its settings; tapping
 * another asks and connects it. The switch opens the system Bluetooth settings and the menu the
 * connection history.
 */
public final class ConnectManagerActivity extends BaseActivity<ActivityConnectManagerBinding> {
    public static final int FINISH_NONE = 0;
    public final DeviceListAdapter deviceAdapter = new DeviceListAdapter();
    /**
     * Both view models are created on the first getValue call, not when the activity is
     * constructed.
     */
    public final ViewModelLazy manageViewModel;
    public final ViewModelLazy viewModel;
    /**
     * SwitchTask builds the dialog on first use; here that is the first failed connect.
     */
    public final Lazy alertDialog;

    public ConnectManagerActivity() {
        // Following ViewModelLazy's parameters, the pieces are the view model class, a store
        // producer, a factory producer and an extras producer.
        this.manageViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceViewModel.class), new ActivityViewModelLazy(this, 21), ConfigProvider.DEFAULT_TITLE, new ActivityExtrasLazy(this, 10));
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(HeadsetViewModel.class), new ActivityViewModelLazy(this, 23), ConfigProvider.ROUTE, new ActivityExtrasLazy(this, 11));
        this.alertDialog = LazyKt.lazy(new SwitchTask(6, this));
    }

    @Override
    public void initView() {
        getBinding().toolbar.setNavigationOnClickListener(new ConnectMgrClickListener(this, 0));
        // The menu goes through the same dispatcher class as the device-state observer, told apart
        // by index.
        getBinding().toolbar.setOnMenuItemClickListener(new CallbackDispatcher(2, this));
        getBinding().iconSwitch.setOnClickListener(new ConnectMgrClickListener(this, 1));
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.addItemDecoration(new SpacingItemDecoration(this));
        getBinding().recyclerView.setAdapter(this.deviceAdapter);
        // A disconnected headset is connected once the user confirms.
        this.deviceAdapter.itemClickListener = item -> {
            CommonDialogBuilder builder = new CommonDialogBuilder(this);
            builder.setTitle(R.string.connect_title);
            builder.setPositiveText(R.string.request_permission_confirm);
            builder.setNegativeText(R.string.request_cancel);
            builder.setPositiveListener(new DialogActionHandler(this, 2, item));
            // Each tap builds and shows a fresh dialog.
            builder.create().show();
            return Unit.INSTANCE;
        };
    }

    @Override
    public void observeState() {
        // Each device state refreshes the list from the found devices and the connect state.
        BleSession.mainChannel.observe(this, new CallbackDispatcher(3, this));
        // Reading the view model here creates it, so it exists from observeState on.
        HeadsetViewModel headsetViewModel = (HeadsetViewModel) this.viewModel.getValue();
        // Collection runs in the scope returned for this activity, and flow collection handles
        // each event in turn.
        FlowKt.launchIn(FlowKt.onEach(headsetViewModel.events, (result, continuation) -> ConnectStateCollectorKt.collectConnectState(this, (ScanListener) result, continuation)), lifecycleScopeOf(this));
    }

    /**
     * A connected headset becomes the session's device, whose state then fills the list; a failed
     * connect is reported.
     */
    public final void handleResult(ScanListener result) {
        // Every other result type, whatever it carries, counts as a failure.
        if (result instanceof BleScanListener) {
            BleSession.init(((BleScanListener) result).bleClient);
        } else {
            // Shows the generic operation-failed text, with no detail taken from the result.
            CustomAlertDialog.showFailed((CustomAlertDialog) this.alertDialog.getValue(), R.string.dialog_operation_failed);
        }
    }
}
