package app.bluetooth2;

import android.content.Intent;

import app.audioeffect.ConstantFunction;
import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;
import app.devices.FoundDeviceItem;
import app.fota5.AirflowType;
import app.fota5.FirmwareUpdateInfo;
import app.headset.ConnectCoroutine;
import app.headset.HeadsetViewModel;
import c.j_2;
import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;
import connection.model.CustomEqParams;
import o9.i_2;
import ui.touchpanel.MusicModeTapHandler;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * One class serves several callbacks. caseId picks the branch, and the types behind payload and
 * receiver depend on that branch.
 */
public final class DialogActionHandler extends i_2 implements n9.l_2 {
    public final int caseId;
    public final Object payload;
    public final Object receiver;

    /**
     * This constructor always sets caseId 3, with the search fragment as receiver and the result
     * channel as payload.
     */
    public DialogActionHandler(DeviceSearchFragment deviceSearchFragment, y9.v_2 channel) {
        super(1);
        this.caseId = 3;
        this.receiver = deviceSearchFragment;
        this.payload = channel;
    }

    /**
     * The first argument goes to payload and the last to receiver, so callers must match the casts
     * used by the chosen case.
     */
    public DialogActionHandler(Object obj, int i2, Object obj2) {
        super(1);
        this.caseId = i2;
        this.payload = obj;
        this.receiver = obj2;
    }

    /**
     * Called only from n, for cases 2 to 5. Case 5 and any unlisted value take the default branch.
     */
    public final void handleDialog(CommonDialog commonDialog) {
        switch (this.caseId) {
            case 2:
                f9.h_2.v(commonDialog, "it");
                ConnectManagerActivity connectManagerActivity = (ConnectManagerActivity) this.payload;
                int i2 = ConnectManagerActivity.FINISH_NONE;
                Iterable<FlowListenerAdapter> iterable = (Iterable) ((Ab1568RelayFotaControl) connectManagerActivity.manageViewModel.getValue()).e.a.getValue();
                FoundDeviceItem foundDeviceItem = (FoundDeviceItem) this.receiver;
                // Only the first entry whose address equals the found item's BLE MAC address is
                // connected.
                for (FlowListenerAdapter flowListenerAdapter : iterable) {
                    if (f9.h_2.h(flowListenerAdapter.f, foundDeviceItem.bleMacAddress)) {
                        HeadsetViewModel headsetViewModel = (HeadsetViewModel) connectManagerActivity.viewModel.getValue();
                        b9.e_2.z(com.bumptech.glide.c_2.w(headsetViewModel), null, null, new ConnectCoroutine(headsetViewModel, flowListenerAdapter, null), 3);
                        return;
                    }
                }
                // If the item is absent from the current list, this throws instead of returning
                // quietly.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            case 3:
                f9.h_2.v(commonDialog, "it");
                na.l_2.k(((DeviceSearchFragment) this.receiver).P());
                y9.v_2 resultChannel = (y9.v_2) this.payload;
                Boolean bool = Boolean.TRUE;
                y9.u_2 channel = (y9.u_2) resultChannel;
                // TRUE is sent before g(null) runs on the same channel.
                channel.j(bool);
                channel.g(null);
                return;
            case 4:
                f9.h_2.v(commonDialog, "dialog");
                int i3 = FirmwareUpdateActivity.initialStep;
                MainActivity mainActivity = (MainActivity) this.payload;
                int i4 = MainActivity.initialTab;
                AirflowType airflowType = (AirflowType) mainActivity.firmwareType.getValue();
                f9.h_2.v(airflowType, "firmwareType");
                Intent intent = new Intent(mainActivity, (Class<?>) FirmwareUpdateActivity.class);
                intent.putExtra("firmwareType", airflowType);
                // This path always starts the update with debugMode false.
                intent.putExtra("debugMode", false);
                mainActivity.menuHelper.n(new j_2(), intent, new androidx.fragment.app.f_2((FirmwareUpdateInfo) this.receiver, 4, commonDialog));
                return;
            case 5:
            default:
                f9.h_2.v(commonDialog, "it");
                // The four AirFlow values get three tap mappings, with triple tap set to previous
                // song. Every other value gets four, with triple tap set to the assistant and long
                // press set to LDecRInc.
                if (((Ab155xFotaControl) this.payload) == Ab155xFotaControl.OldAirFlow || ((Ab155xFotaControl) this.payload) == Ab155xFotaControl.AirFlow || ((Ab155xFotaControl) this.payload) == Ab155xFotaControl.AirFlowZoom || ((Ab155xFotaControl) this.payload) == Ab155xFotaControl.AirFlowSpecial) {
                    TouchActionModeMusicFragment touchActionModeMusicFragment = (TouchActionModeMusicFragment) this.receiver;
                    int i5 = TouchActionModeMusicFragment.DEFAULT_INDEX;
                    touchActionModeMusicFragment.getClass();
                    // requireClient is called again for every mapping, not cached across the
                    // calls.
                    BleSession.requireClient().sendKeyMapping(TapGesture.SingleTap, ChannelMode.LeftAndRight, KeyAction.PlayOrPause, new MusicModeTapHandler(touchActionModeMusicFragment, 0));
                    BleSession.requireClient().sendKeyMapping(TapGesture.DoubleTap, ChannelMode.LeftAndRight, KeyAction.NextSong, new MusicModeTapHandler(touchActionModeMusicFragment, 1));
                    BleSession.requireClient().sendKeyMapping(TapGesture.TripleTap, ChannelMode.LeftAndRight, KeyAction.PreviousSong, new MusicModeTapHandler(touchActionModeMusicFragment, 2));
                    return;
                }
                TouchActionModeMusicFragment touchActionModeMusicFragment2 = (TouchActionModeMusicFragment) this.receiver;
                int i6 = TouchActionModeMusicFragment.DEFAULT_INDEX;
                touchActionModeMusicFragment2.getClass();
                // Handler indices 3 to 6 here do not overlap the 0 to 2 used above.
                BleSession.requireClient().sendKeyMapping(TapGesture.SingleTap, ChannelMode.LeftAndRight, KeyAction.PlayOrPause, new MusicModeTapHandler(touchActionModeMusicFragment2, 3));
                BleSession.requireClient().sendKeyMapping(TapGesture.DoubleTap, ChannelMode.LeftAndRight, KeyAction.NextSong, new MusicModeTapHandler(touchActionModeMusicFragment2, 4));
                BleSession.requireClient().sendKeyMapping(TapGesture.TripleTap, ChannelMode.LeftAndRight, KeyAction.WakeAssistant, new MusicModeTapHandler(touchActionModeMusicFragment2, 5));
                BleSession.requireClient().sendKeyMapping(TapGesture.LongPress, ChannelMode.LeftAndRight, KeyAction.LDecRInc, new MusicModeTapHandler(touchActionModeMusicFragment2, 6));
                return;
        }
    }

    @Override
    public final Object n(Object obj) {
        b9.n_2 unit = b9.n_2.a;
        switch (this.caseId) {
            case 0:
                // The GATT client is sent only on a true result, but g(null) follows either way.
                if (((Boolean) obj).booleanValue()) {
                    ((y9.u_2) ((y9.v_2) this.payload)).j((GattClient) this.receiver);
                }
                ((y9.u_2) ((y9.v_2) this.payload)).g(null);
                return unit;
            case 1:
                ArrayList arrayList = (ArrayList) obj;
                f9.h_2.v(arrayList, "eqNodes");
                // The first field is fixed at 1 and the second is copied from payload. The same
                // node list also goes to the activity after the send.
                CustomEqParams customEqParams = new CustomEqParams(1, ((CustomEqParams) this.payload).b, arrayList);
                BleSession.requireClient().sendParamCommand(customEqParams, ConstantFunction.one);
                ((AudioEffectCustomActivity) this.receiver).sendCustomEq(arrayList);
                return unit;
            case 2:
                handleDialog((CommonDialog) obj);
                return unit;
            case 3:
                handleDialog((CommonDialog) obj);
                return unit;
            case 4:
                handleDialog((CommonDialog) obj);
                return unit;
            case 5:
                handleDialog((CommonDialog) obj);
                return unit;
            case 6:
                // The Throwable is not read. Only the callback cleanup below matters.
                Throwable th = (Throwable) obj;
                // caseId is always 6 here, so only removeCallbacks runs.
                switch (this.caseId) {
                    case 6:
                        ((x9.d_2) this.payload).c.removeCallbacks((Runnable) this.receiver);
                        break;
                    default:
                        ((ea.d_2) this.payload).d(this.receiver);
                        break;
                }
                return unit;
            default:
                Throwable th2 = (Throwable) obj;
                // caseId is never 6 in this branch, so only d(receiver) runs.
                switch (this.caseId) {
                    case 6:
                        ((x9.d_2) this.payload).c.removeCallbacks((Runnable) this.receiver);
                        break;
                    default:
                        ((ea.d_2) this.payload).d(this.receiver);
                        break;
                }
                return unit;
        }
    }
}
