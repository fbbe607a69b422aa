/*
 * The main activity, with observeViewModel doing most of its work. That method attaches a
 * CallbackDispatcher to BleSession.mainChannel and wires the toolbar's navigation and menu clicks.
 * It then collects the connection view model's connectionState and the device view model's devices
 * list. Finally it builds a LorvevelDevice for the current GATT session's clsMacAddress and asks
 * DeviceManager's connector to connect, unless the transport already reports that address as
 * connected. showDisconnectDialog warns on whichever activity ActivityTracker reports as current,
 * or queues the work when that activity is not active. The back key moves the app to the home
 * screen.
 */
package com.calvovel.ows.features.mainpanel;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModelLazy;

import app.actions.PendingAction;
import app.lorvevel.control.DeviceConnector;
import app.lorvevel.control.DeviceManager;
import app.audioeffect.CallbackDispatcher;
import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;
import app.bluetooth2.DeviceModel;
import app.bluetooth2.DeviceViewModel;
import app.bluetooth3.EqSessionController;
import app.devicesearch.ClickDispatcher;
import app.fota4.StatusCallback;
import app.fota5.FirmwareUpdateViewModel;
import app.firmware.ActivityTracker;
import app.firmware.ConnectAfterDismissListener;
import app.firmware.ConnectionEventLambda;
import app.firmware.DeviceListCheckLambda;
import app.firmware.ViewModelInitializer;
import app.activity.ActivityHolder;
import app.menu.MenuHelper;

import kotlin.Lazy;
import kotlinx.coroutines.flow.FlowKt;

import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.device.ApiStrategy;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.ConnectionUUID;
import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.UUID;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Main panel. It holds three lazily created view models and opens an Lorvevel SPP link to the
 * current GATT device.
 */
public final class MainActivity extends BaseActivity<ActivityMainBinding> {

    public static final int STABLE = 0;

    /**
     * Produced by BaseActivity.extra with the "firmwareType" key.
     */
    public final Lazy firmwareType;

    /**
     * Each ViewModelLazy defers creation to its first getValue. This one uses
     * ViewModelInitializer.stateFactory and the producers with indexes 11 and 5.
     */
    public final ViewModelLazy connectionViewModel;

    public DeviceModel menuState;

    public final ViewModelLazy deviceViewModel;

    public final ViewModelLazy updateViewModel;

    public final MenuHelper menuHelper;

    public final HashSet registeredAddresses;

    public MainActivity() {
        this.firmwareType = BaseActivity.extra(this, "firmwareType");
        ViewModelInitializer stateInitializer = ViewModelInitializer.stateFactory;
        // The first argument is the store producer, followed by the factory and extras producers.
        // The view model is not built here.
        this.connectionViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(EqSessionController.class), new ActivityViewModelLazy(this, 11), stateInitializer, new ActivityExtrasLazy(this, 5));
        ViewModelInitializer defaultInitializer = ViewModelInitializer.defaultFactory;
        this.deviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceViewModel.class), new ActivityViewModelLazy(this, 0), defaultInitializer, new ActivityExtrasLazy(this, 0));
        ViewModelInitializer sharedInitializer = ViewModelInitializer.sharedFactory;
        this.updateViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(FirmwareUpdateViewModel.class), new ActivityViewModelLazy(this, 13), sharedInitializer, new ActivityExtrasLazy(this, 6));
        this.menuHelper = new MenuHelper(this);
        this.registeredAddresses = new HashSet();
    }

    @Override
    public final void observeViewModel() {
        GattClient client = BleSession.client;
        // The activity itself is passed as owner, so the observer is tied to this activity's
        // lifecycle.
        BleSession.mainChannel.observe(this, new CallbackDispatcher(7, this));
        ((ActivityMainBinding) getBinding()).toolbar.setNavigationOnClickListener(new ClickDispatcher(3, this));
        ((ActivityMainBinding) getBinding()).toolbar.setOnMenuItemClickListener(new CallbackDispatcher(9, this));
        SharedFlow connectionFlow = ((EqSessionController) this.connectionViewModel.getValue()).connectionState;
        // Reading getValue here creates the EqSessionController if it does not exist yet. Each
        // connection event then goes to ConnectionEventLambda inside the scope from
        // lifecycleScopeOf(this).
        FlowKt.launchIn(FlowKt.onEach(connectionFlow, new ConnectionEventLambda(this, null)), lifecycleScopeOf(this));
        StateFlow deviceFlow = ((DeviceViewModel) this.deviceViewModel.getValue()).devices;
        // A StateFlow delivers its current list to a new collector at once, so
        // DeviceListCheckLambda runs even before any change.
        FlowKt.launchIn(FlowKt.onEach(deviceFlow, new DeviceListCheckLambda(this, null)), lifecycleScopeOf(this));

        EqSessionController value = (EqSessionController) connectionViewModel.getValue();
        // requireGatt() supplies the current GATT session, and its clsMacAddress becomes the SPP
        // target.
        String address = BleSession.requireGatt().clsMacAddress;
        // Throws if the address is null, before any device object is built or any connection is
        // tried.
        Intrinsics.checkNotNullParameter(address, "address");
        LorvevelDevice device = new LorvevelDevice();
        device.setApiStrategy(new ApiStrategy());
        device.setTargetAddr(address);
        // SPP is set as the preferred protocol. The fixed UUID below goes to connect3 along with
        // the device.
        device.setPreferredProtocol(ConnectionProtocol.PROTOCOL_SPP);
        ConnectionUUID uuid = new ConnectionUUID(UUID.fromString("00000000-0000-0000-0099-AABBCCDDEEFF"));
        DeviceConnector connector = DeviceManager.INSTANCE.connector;
        // A mutable box that starts at true. StatusCallback receives the box itself, so a change
        // made through it stays visible to anyone holding the same reference.
        Ref.BooleanRef options = new Ref.BooleanRef();
        options.element = true;
        // Skipping the connect when the transport already reports this address keeps repeated
        // observeViewModel calls from opening a second link.
        if (!connector.transport.isConnected(address)) {
            StatusCallback callback = new StatusCallback(options, 1, value);
            connector.logger.d("LorvevelConnector", "function = connect(): " + device.getTargetAddr());
            // Setting statusListener and starting connect3 under the same lock keeps other code
            // that locks connector.listeners from running between the two steps.
            synchronized (connector.listeners) {
                connector.statusListener = callback;
                connector.connect3(device, uuid);
            }
        }
    }

    /**
     * Three cases: if no activity is tracked, nothing happens. If one is tracked but not active, a
     * PendingAction with index 7 is queued. Otherwise the warning dialog is shown on the tracked
     * activity, which need not be this one.
     */
    public final void showDisconnectDialog() {
        ActivityTracker tracker = ActivityTracker.instance;
        ActivityHolder holder = ActivityTracker.currentActivity;
        if (holder == null || !holder.active) {
            if (holder != null) {
                PendingAction pendingAction = new PendingAction(this, 7, holder);
                // The holder is stored in the pending action, so the queued work stays tied to
                // that activity.
                ActivityTracker.pendingActions.add(pendingAction);
            }
        } else {
            Activity activity = (Activity) holder.activity;
            CustomAlertDialog dialog = new CustomAlertDialog(activity);
            // The dismiss listener gets both this activity and the dialog's host activity, so its
            // follow-up runs only after the user closes the warning.
            dialog.setOnDismissListener(new ConnectAfterDismissListener(this, activity));
            CustomAlertDialog.showWarning(dialog, R.string.alert_earphone_disconnected);
        }
    }

    // The back key sends the app to the home screen instead of finishing this activity.
    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
            // Returning true consumes the key, so super.onKeyDown is skipped and the default back
            // handling never finishes this activity.
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
