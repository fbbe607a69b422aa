/*
 * Two actions for the update-prepare screen, chosen by variant: variant 0 creates the screen's
 * alert dialog, and any other variant checks that an update may start and then starts it. The
 * start path reads earbud state from BleSession's main channel. It rejects the attempt with a
 * warning dialog when earbuds are disconnected or any battery is low. Otherwise it picks which
 * side to update by comparing firmware versions with the pending target, logs the choice, and
 * launches the pipeline matching the view model's firmware type in the view model's scope.
 */
package app.beldano;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.beldano.UpdatePrepareFragment;

import app.ble.device.BleSession;
import app.ble.device.DeviceState;
import app.ble.device.DeviceStateStore;

import app.fota.model.Side;
import app.fota.model.TransportType;

import connection.model.FirmwareVersion;

import app.device.settings.ConnectionState;

import app.fota5.DeviceScanCoroutine;
import app.fota5.EventReducerCoroutine;
import app.fota5.EventReducerLoop;
import app.fota5.EventReducerLoopAlt;
import app.fota5.ErrorLoop;
import app.fota5.FileDownloadSuspend;
import app.fota5.FileUploadCoroutine;
import app.fota5.FirmwareFetchFlow;
import app.fota5.FirmwareUpdateInfo;
import app.fota5.FirmwareUpdateViewModel;
import app.fota5.FotaUpdateCoroutineKt;
import app.fota5.RestartFotaCoroutineKt;
import app.fota5.ResetStateCoroutine;
import app.fota5.ResumeFotaCoroutineKt;
import app.fota5.StartFotaCoroutineKt;
import app.fota5.StartingLoop;
import app.fota5.StepFlowCollector;

import app.agreement.ToastIconType;
import app.fota.model.UpdateEvent;

import androidx.lifecycle.ViewModelKt;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import utils.CommonUtils;

public final class UpdateStartAction extends Lambda implements Function0 {
    public final int variant;
    public final UpdatePrepareFragment fragment;

    public UpdateStartAction(UpdatePrepareFragment updatePrepareFragment, int i) {
        super(0);
        this.variant = i;
        this.fragment = updatePrepareFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        UpdatePrepareFragment updatePrepareFragment = this.fragment;
        switch (i) {
            case 0:
                // requireContext() throws if the fragment is not attached, so this dialog can only
                // be created while it is.
                return new CustomAlertDialog(updatePrepareFragment.requireContext());
            default:
                DeviceStateStore deviceStateStore = BleSession.mainChannel;
                DeviceState requireValue = deviceStateStore.requireValue();
                ConnectionState connectionState = ConnectionState.Connected;
                Unit unit = Unit.INSTANCE;
                // First gate: both earbuds must report Connected; otherwise a feature-disabled
                // warning is shown and nothing starts.
                if (requireValue.leftConnectState != connectionState || requireValue.rightConnectState != connectionState) {
                    CustomAlertDialog.showWarning((CustomAlertDialog) updatePrepareFragment.alertDialog.getValue(), R.string.alert_feature_disabled);
                    return unit;
                }
                // Second gate: each earbud battery must be at least 20. With left at 19 and right
                // at 80, the upgrade-condition warning is shown.
                if (requireValue.leftBatteryValue < 20 || requireValue.rightBatteryValue < 20) {
                    CustomAlertDialog.showWarning((CustomAlertDialog) updatePrepareFragment.alertDialog.getValue(), R.string.upgrade_condition_desc);
                    return unit;
                }
                Context l = updatePrepareFragment.getContext();
                Intent registerReceiver;
                if (l != null) {
                    // Registering a null receiver for the sticky battery broadcast returns the
                    // last battery intent without registering anything, a standard way to read the
                    // phone's battery level.
                    registerReceiver = l.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                } else {
                    registerReceiver = null;
                }
                // Throws if the fragment has no context or no battery intent came back, so the
                // start path needs an attached fragment.
                Intrinsics.checkNotNull(registerReceiver);
                // A missing level extra reads as 0, which then fails the phone battery gate below.
                int intExtra = registerReceiver.getIntExtra("level", 0);
                if (intExtra < 20) {
                    CustomAlertDialog.showWarning((CustomAlertDialog) updatePrepareFragment.alertDialog.getValue(), R.string.upgrade_condition_desc);
                    return unit;
                }
                // Device state is read again rather than reusing the first snapshot, so the side
                // choice uses the state as it is now.
                DeviceState requireValue2 = deviceStateStore.requireValue();
                Lazy viewModelLazy = updatePrepareFragment.viewModel;
                // The target version comes from the pending update info. When none is pending,
                // targetVersion is null and neither side counts as matching.
                FirmwareUpdateInfo firmwareUpdateInfo = (FirmwareUpdateInfo) ((FirmwareUpdateViewModel) viewModelLazy.getValue()).pendingFlow.getValue();
                String targetVersion = firmwareUpdateInfo != null ? firmwareUpdateInfo.firmwareVersion : null;
                boolean leftConnected = requireValue2.leftConnectState == connectionState;
                boolean rightConnected = requireValue2.rightConnectState == connectionState;
                boolean bothConnected = leftConnected && rightConnected;
                FirmwareVersion firmwareVersion = requireValue2.firmwareVersion;
                String leftVersion = firmwareVersion.left;
                boolean leftMatchesTarget = targetVersion != null && CommonUtils.compareVersions(leftVersion, targetVersion) == 0;
                String rightVersion = firmwareVersion.right;
                boolean rightMatchesTarget = targetVersion != null && CommonUtils.compareVersions(rightVersion, targetVersion) == 0;
                // Choose the update option from the connected earbuds and their current versions
                Side updateOption;
                // With both earbuds connected, Dual is used when areEqual holds for the two
                // versions or both versions match the target. Every other case with both connected
                // uses DualInSingle.
                if (bothConnected && Intrinsics.areEqual(leftVersion, rightVersion) || bothConnected && leftMatchesTarget && rightMatchesTarget) {
                    updateOption = Side.Dual;
                } else if (bothConnected && !leftMatchesTarget && !rightMatchesTarget || bothConnected && !leftMatchesTarget && rightMatchesTarget
                        || bothConnected && leftMatchesTarget && !rightMatchesTarget) {
                    // Example: versions 1.2 and 1.3 with target 1.3 are not equal and only the
                    // right side matches, so this branch picks DualInSingle. Versions 1.2 and 1.2
                    // would already have taken Dual.
                    updateOption = Side.DualInSingle;
                } else if (leftConnected) {
                    // With only one earbud connected, only that side is updated; the left side is
                    // checked first.
                    updateOption = Side.Left;
                } else {
                    if (!rightConnected) {
                        // Neither earbud is connected here. The warning spells out both states
                        // read fresh from the store and auto-dismisses after 3000 ms, and the
                        // update is not started.
                        String str4 = String.valueOf(deviceStateStore.requireValue().leftConnectState);
                        String str5 = String.valueOf(deviceStateStore.requireValue().rightConnectState);
                        CustomAlertDialog customAlertDialog = (CustomAlertDialog) updatePrepareFragment.alertDialog.getValue();
                        String message = "error: left state " + str4 + ", right state " + str5;
                        customAlertDialog.status = ToastIconType.WARNING;
                        customAlertDialog.message = message;
                        customAlertDialog.iconRes = 0;
                        customAlertDialog.durationMillis = 3000L;
                        customAlertDialog.autoDismiss = true;
                        customAlertDialog.show();
                        return unit;
                    }
                    updateOption = Side.Right;
                }
                // The transport is always SPP on this path.
                TransportType updateProtocol = TransportType.SPP;
                String valueOf2 = String.valueOf(updateOption);
                String valueOf3 = String.valueOf(updateProtocol);
                String str6 = (String) updatePrepareFragment.bleAddress.getValue();
                String str7 = (String) updatePrepareFragment.clsAddress.getValue();
                StringBuilder sb = new StringBuilder("startUpdate: ");
                sb.append(valueOf2);
                sb.append(" ");
                sb.append(valueOf3);
                sb.append(" ");
                sb.append(str6);
                sb.append(" ");
                sb.append(str7);
                // The chosen side, transport and both addresses are logged at error level under
                // the fragment's class name before the update starts.
                Log.e(updatePrepareFragment.getClass().getSimpleName(), sb.toString());
                FirmwareUpdateViewModel firmwareUpdateViewModel = (FirmwareUpdateViewModel) viewModelLazy.getValue();
                // Addresses are read again from the fragment's lazy values. The null checks below
                // throw before any update starts if either is missing.
                String str8 = (String) updatePrepareFragment.bleAddress.getValue();
                String str9 = (String) updatePrepareFragment.clsAddress.getValue();
                Intrinsics.checkNotNullParameter(str8, "bleAddress");
                Intrinsics.checkNotNullParameter(str9, "clsAddress");
                Intrinsics.checkNotNullParameter(updateOption, "updateOption");
                Intrinsics.checkNotNullParameter(updateProtocol, "updateProtocol");
                // Each firmware type gets its own pipeline. A firmwareType with no case here
                // launches nothing, and the action still returns Unit.
                switch (firmwareUpdateViewModel.firmwareType) {
                    case AirFlow:
                        // Upstream, flowOf(Unit) passes through two StepFlowCollector stages
                        // (steps 0 and 1), then flatMapLatest switches to FileUploadCoroutine.
                        // That part runs on the IO dispatcher because flowOn affects only the
                        // operators above it. UpdateFlows.timeout then wraps the result.
                        Flow timedFlow = UpdateFlows.timeout(FlowKt.flowOn(FlowKt.flatMapLatest(new StepFlowCollector(new StepFlowCollector(FlowKt.flowOf(unit), firmwareUpdateViewModel, 0), firmwareUpdateViewModel, 1), new FileUploadCoroutine(firmwareUpdateViewModel, str8, str9, updateOption, updateProtocol, null)), Dispatchers.getIO()), 5);
                        // Downstream, in order: onStart runs ResetStateCoroutine before
                        // collection, and each event goes to startFotaCoroutine with the BLE
                        // address and then to EventReducerLoop. catchErrors hands failures to
                        // DeviceScanCoroutine. launchIn collects in the view model scope, so the
                        // pipeline stops when that scope is cancelled.
                        FlowKt.launchIn(UpdateFlows.catchErrors(FlowKt.onEach(FlowKt.onEach(FlowKt.onStart(timedFlow, new ResetStateCoroutine(firmwareUpdateViewModel, null)), (event, continuation) -> StartFotaCoroutineKt.startFotaCoroutine(firmwareUpdateViewModel, str8, (UpdateEvent) event, continuation)), new EventReducerLoop(firmwareUpdateViewModel, null)), new DeviceScanCoroutine(firmwareUpdateViewModel, null, 1)), ViewModelKt.getViewModelScope(firmwareUpdateViewModel));
                        break;
                    case AirComm:
                        // AirComm skips the flow pipeline and launches one coroutine; the classic
                        // address is passed before the BLE address here.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(firmwareUpdateViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FotaUpdateCoroutineKt.fotaUpdateCoroutine(firmwareUpdateViewModel, str9, str8, continuation));
                        break;
                    case AirFlowZoom:
                        // Same shape as AirFlow but with step stages 4 and 5 and
                        // FirmwareFetchFlow. Its onStart runs ErrorLoop, and events go to
                        // resumeFotaCoroutine, then EventReducerCoroutine.
                        Flow timedFlow2 = UpdateFlows.timeout(FlowKt.flowOn(FlowKt.flatMapLatest(new StepFlowCollector(new StepFlowCollector(FlowKt.flowOf(unit), firmwareUpdateViewModel, 4), firmwareUpdateViewModel, 5), new FirmwareFetchFlow(firmwareUpdateViewModel, str8, str9, updateOption, updateProtocol, null)), Dispatchers.getIO()), 5);
                        FlowKt.launchIn(UpdateFlows.catchErrors(FlowKt.onEach(FlowKt.onEach(FlowKt.onStart(timedFlow2, new ErrorLoop(firmwareUpdateViewModel, null)), (event, continuation) -> ResumeFotaCoroutineKt.resumeFotaCoroutine(firmwareUpdateViewModel, str8, (UpdateEvent) event, continuation)), new EventReducerCoroutine(firmwareUpdateViewModel, null)), new DeviceScanCoroutine(firmwareUpdateViewModel, null, 3)), ViewModelKt.getViewModelScope(firmwareUpdateViewModel));
                        break;
                    case AirFlowSpecial:
                        // Same shape again, with step stages 2 and 3 and FileDownloadSuspend. Its
                        // onStart runs StartingLoop, and events go to restartFotaCoroutine, then
                        // EventReducerLoopAlt.
                        Flow timedFlow3 = UpdateFlows.timeout(FlowKt.flowOn(FlowKt.flatMapLatest(new StepFlowCollector(new StepFlowCollector(FlowKt.flowOf(unit), firmwareUpdateViewModel, 2), firmwareUpdateViewModel, 3), new FileDownloadSuspend(firmwareUpdateViewModel, str8, str9, updateOption, updateProtocol, null)), Dispatchers.getIO()), 5);
                        // Each pipeline passes a different final number to DeviceScanCoroutine: 1
                        // for AirFlow, 3 for AirFlowZoom and 2 here.
                        FlowKt.launchIn(UpdateFlows.catchErrors(FlowKt.onEach(FlowKt.onEach(FlowKt.onStart(timedFlow3, new StartingLoop(firmwareUpdateViewModel, null)), (event, continuation) -> RestartFotaCoroutineKt.restartFotaCoroutine(firmwareUpdateViewModel, str8, (UpdateEvent) event, continuation)), new EventReducerLoopAlt(firmwareUpdateViewModel, null)), new DeviceScanCoroutine(firmwareUpdateViewModel, null, 2)), ViewModelKt.getViewModelScope(firmwareUpdateViewModel));
                        break;
                }
                // Unit is returned right after launching. The update keeps running in the view
                // model scope, and this click handler does not wait for it.
                return unit;
        }
    }
}
