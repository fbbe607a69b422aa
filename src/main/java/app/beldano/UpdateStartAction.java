package app.beldano;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.lifecycle.f1_2;

import b7.AppServices;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.beldano.UpdatePrepareFragment;

import app.devicesearch.EarphoneNameHolder;

import app.ble.device.BleSession;
import app.ble.device.DeviceState;
import app.ble.device.DeviceStateStore;

import l6.UpdateOption;
import l6.UpdateProtocol;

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
import app.fota5.FotaUpdateCoroutine;
import app.fota5.RestartFotaCoroutine;
import app.fota5.ResetStateCoroutine;
import app.fota5.ResumeFotaCoroutine;
import app.fota5.StartFotaCoroutine;
import app.fota5.StartingLoop;
import app.fota5.StepFlowCollector;

import app.agreement.AlertType;

import app.coroutines.g0_2;

import z9.b0_2;
import z9.d0_2;

/**
 * Variant 0 builds the alert dialog. Any other variant checks the start conditions and then starts
 * the update.
 */
public final class UpdateStartAction extends o9.i_2 implements n9.a_2 {
    public final int variant;
    public final UpdatePrepareFragment fragment;

    public UpdateStartAction(UpdatePrepareFragment updatePrepareFragment, int i) {
        super(0);
        this.variant = i;
        this.fragment = updatePrepareFragment;
    }

    @Override // n9.a_2
    public final Object c() {
        int i = this.variant;
        UpdatePrepareFragment updatePrepareFragment = this.fragment;
        switch (i) {
            case 0:
                return new CustomAlertDialog(updatePrepareFragment.P());
            default:
                // The update needs both earbuds connected, each earbud at battery 20 or more, and
                // the phone at level 20 or more. Each failed check shows a warning and returns
                // without starting.
                DeviceStateStore deviceStateStore = BleSession.mainChannel;
                DeviceState requireValue = deviceStateStore.requireValue();
                ConnectionState connectionState = ConnectionState.Connected;
                b9.n_2 unit = b9.n_2.a;
                if (requireValue.leftConnectState != connectionState || requireValue.rightConnectState != connectionState) {
                    int i2 = UpdatePrepareFragment.initialStep;
                    CustomAlertDialog.showWarning((CustomAlertDialog) updatePrepareFragment.alertDialog.getValue(), R.string.alert_feature_disabled);
                    return unit;
                }
                if (requireValue.leftBatteryValue < 20 || requireValue.rightBatteryValue < 20) {
                    int i3 = UpdatePrepareFragment.initialStep;
                    CustomAlertDialog.showWarning((CustomAlertDialog) updatePrepareFragment.alertDialog.getValue(), R.string.upgrade_condition_desc);
                    return unit;
                }
                Context l = updatePrepareFragment.l();
                Intent registerReceiver;
                if (l != null) {
                    // With a null receiver this returns the last sticky battery broadcast and
                    // registers nothing.
                    registerReceiver = l.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                } else {
                    registerReceiver = null;
                }
                f9.h_2.s(registerReceiver);
                // A missing "level" extra reads as 0, so it counts as too low.
                int intExtra = registerReceiver.getIntExtra("level", 0);
                if (intExtra < 20) {
                    CustomAlertDialog.showWarning((CustomAlertDialog) updatePrepareFragment.alertDialog.getValue(), R.string.upgrade_condition_desc);
                    return unit;
                }
                // The state is read again here. Because both earbuds had to be connected above,
                // the Left, Right and error branches run only if the state changed in between.
                DeviceState requireValue2 = deviceStateStore.requireValue();
                f1_2 viewModelLazy = updatePrepareFragment.viewModel;
                FirmwareUpdateInfo firmwareUpdateInfo = (FirmwareUpdateInfo) ((FirmwareUpdateViewModel) viewModelLazy.getValue()).pendingFlow.a.getValue();
                // With no pending update info, targetVersion is null and neither side counts as
                // matching.
                String targetVersion = firmwareUpdateInfo != null ? firmwareUpdateInfo.version : null;
                boolean leftConnected = requireValue2.leftConnectState == connectionState;
                boolean rightConnected = requireValue2.rightConnectState == connectionState;
                boolean bothConnected = leftConnected && rightConnected;
                FirmwareVersion firmwareVersion = requireValue2.firmwareVersion;
                String leftVersion = firmwareVersion.leftVersion;
                boolean leftMatchesTarget = targetVersion != null && b9.e_2.R(leftVersion, targetVersion) == 0;
                String rightVersion = firmwareVersion.rightVersion;
                boolean rightMatchesTarget = targetVersion != null && b9.e_2.R(rightVersion, targetVersion) == 0;
                // Choose the update option from the connected earbuds and their current versions
                UpdateOption updateOption;
                // With both earbuds connected, Dual is used when f9.h_2.h holds for the two
                // versions or both versions match the target. Every other case with both connected
                // uses DualInSingle.
                if (bothConnected && f9.h_2.h(leftVersion, rightVersion) || bothConnected && leftMatchesTarget && rightMatchesTarget) {
                    updateOption = UpdateOption.Dual;
                } else if (bothConnected && !leftMatchesTarget && !rightMatchesTarget || bothConnected && !leftMatchesTarget && rightMatchesTarget
                        || bothConnected && leftMatchesTarget && !rightMatchesTarget) {
                    updateOption = UpdateOption.DualInSingle;
                } else if (leftConnected) {
                    updateOption = UpdateOption.Left;
                } else {
                    // Neither earbud is connected. The warning shows the left and right states and
                    // dismisses itself after 3000 ms.
                    if (!rightConnected) {
                        EarphoneNameHolder earphoneNameHolder = AppServices.earphoneNameHolder;
                        String str4 = earphoneNameHolder.current().status.leftState;
                        String str5 = earphoneNameHolder.current().status.rightState;
                        CustomAlertDialog customAlertDialog = (CustomAlertDialog) updatePrepareFragment.alertDialog.getValue();
                        String message = "error: left state " + str4 + ", right state " + str5;
                        customAlertDialog.alertType = AlertType.WARNING;
                        customAlertDialog.message = message;
                        customAlertDialog.messageRes = 0;
                        customAlertDialog.duration = 3000L;
                        customAlertDialog.autoDismiss = true;
                        customAlertDialog.show();
                        return unit;
                    }
                    updateOption = UpdateOption.Right;
                }
                // The protocol is always SPP on this path.
                UpdateProtocol updateProtocol = UpdateProtocol.SPP;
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
                Log.e(updatePrepareFragment.tag, sb.toString());
                FirmwareUpdateViewModel firmwareUpdateViewModel = (FirmwareUpdateViewModel) viewModelLazy.getValue();
                String str8 = (String) updatePrepareFragment.bleAddress.getValue();
                String str9 = (String) updatePrepareFragment.clsAddress.getValue();
                firmwareUpdateViewModel.getClass();
                f9.h_2.v(str8, "bleAddress");
                f9.h_2.v(str9, "clsAddress");
                f9.h_2.v(updateOption, "updateOption");
                f9.h_2.v(updateProtocol, "updateProtocol");
                // A firmware type not listed here starts nothing, and a null firmwareType throws.
                switch (firmwareUpdateViewModel.firmwareType) {
                    // AirFlow, AirFlowZoom and AirFlowSpecial each combine their own coroutine
                    // classes with StepFlowCollector variants (0/1, 4/5, 2/3) and a
                    // DeviceScanCoroutine variant (1, 3, 2). Keep these pairings together when
                    // changing a type. Each is built with 5 and MINUTES.
                    case AirFlow:
                        int i4 = v9.a_2.c;
                        z9.j_2 timedFlow = b9.e_2.N(b9.e_2.v(b9.e_2.t(new FileUploadCoroutine(firmwareUpdateViewModel, str8, str9, updateOption, updateProtocol, null), new StepFlowCollector(new StepFlowCollector(b9.e_2.u(unit), firmwareUpdateViewModel, 0), firmwareUpdateViewModel, 1)), g0_2.b), b9.e_2.P(5, v9.c_2.MINUTES));
                        b9.e_2.A(new d0_2(b9.e_2.E(new EventReducerLoop(firmwareUpdateViewModel, null), b9.e_2.E(new StartFotaCoroutine(firmwareUpdateViewModel, str8, null), new b0_2(new ResetStateCoroutine(firmwareUpdateViewModel, null), timedFlow))), new DeviceScanCoroutine(firmwareUpdateViewModel, null, 1)), com.bumptech.glide.c_2.w(firmwareUpdateViewModel));
                        break;
                    case AirComm:
                        // FotaUpdateCoroutine takes the cls address before the BLE address, which
                        // is the reverse of the order the other types use.
                        b9.e_2.z(com.bumptech.glide.c_2.w(firmwareUpdateViewModel), null, null, new FotaUpdateCoroutine(firmwareUpdateViewModel, str9, str8, null), 3);
                        break;
                    case AirFlowZoom:
                        int i5 = v9.a_2.c;
                        z9.j_2 timedFlow2 = b9.e_2.N(b9.e_2.v(b9.e_2.t(new FirmwareFetchFlow(firmwareUpdateViewModel, str8, str9, updateOption, updateProtocol, null), new StepFlowCollector(new StepFlowCollector(b9.e_2.u(unit), firmwareUpdateViewModel, 4), firmwareUpdateViewModel, 5)), g0_2.b), b9.e_2.P(5, v9.c_2.MINUTES));
                        b9.e_2.A(new d0_2(b9.e_2.E(new EventReducerCoroutine(firmwareUpdateViewModel, null), b9.e_2.E(new ResumeFotaCoroutine(firmwareUpdateViewModel, str8, null), new b0_2(new ErrorLoop(firmwareUpdateViewModel, null), timedFlow2))), new DeviceScanCoroutine(firmwareUpdateViewModel, null, 3)), com.bumptech.glide.c_2.w(firmwareUpdateViewModel));
                        break;
                    case AirFlowSpecial:
                        int i6 = v9.a_2.c;
                        z9.j_2 timedFlow3 = b9.e_2.N(b9.e_2.v(b9.e_2.t(new FileDownloadSuspend(firmwareUpdateViewModel, str8, str9, updateOption, updateProtocol, null), new StepFlowCollector(new StepFlowCollector(b9.e_2.u(unit), firmwareUpdateViewModel, 2), firmwareUpdateViewModel, 3)), g0_2.b), b9.e_2.P(5, v9.c_2.MINUTES));
                        b9.e_2.A(new d0_2(b9.e_2.E(new EventReducerLoopAlt(firmwareUpdateViewModel, null), b9.e_2.E(new RestartFotaCoroutine(firmwareUpdateViewModel, str8, null), new b0_2(new StartingLoop(firmwareUpdateViewModel, null), timedFlow3))), new DeviceScanCoroutine(firmwareUpdateViewModel, null, 2)), com.bumptech.glide.c_2.w(firmwareUpdateViewModel));
                        break;
                }
                // Every path returns unit. DebouncedClickListener ignores the result.
                return unit;
        }
    }
}
