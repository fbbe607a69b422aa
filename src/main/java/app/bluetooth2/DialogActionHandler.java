/*
 * Packs several one-argument callbacks into one Function1 and picks the behaviour by caseId.
 * invoke handles cases 0 and 1 itself: case 0 finishes a GATT connect wait on a producer channel,
 * and case 1 sends custom EQ nodes. For cases 2 to 5, invoke passes the CommonDialog argument to
 * handleDialog. There the dialog cases connect a chosen headset, report a search result on a
 * channel, open the firmware update screen, or send music-mode tap mappings to the device. payload
 * and receiver hold whatever objects the chosen case casts them to.
 */
package app.bluetooth2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.channels.ProducerScope;
import kotlin.Unit;
import androidx.lifecycle.ViewModelKt;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;

import app.audioeffect.ConstantFunction;
import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;
import app.devices.FoundDeviceItem;
import app.fota5.AirflowType;
import app.fota5.FirmwareUpdateInfo;
import app.headset.ConnectCoroutineKt;
import app.headset.HeadsetViewModel;
import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;
import connection.model.CustomEqParams;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import ui.touchpanel.MusicModeTapHandler;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class DialogActionHandler extends Lambda implements Function1 {
    /**
     * Selects the branch in both invoke and handleDialog; values outside 0 to 5 make invoke return
     * Unit and do nothing.
     */
    public final int caseId;
    public final Object payload;
    public final Object receiver;

    /**
     * Builds case 3: the fragment supplies a context and the channel receives the result.
     */
    public DialogActionHandler(DeviceSearchFragment deviceSearchFragment, ProducerScope channel) {
        super(1);
        this.caseId = 3;
        this.receiver = deviceSearchFragment;
        this.payload = channel;
    }

    /**
     * Argument order is payload, caseId, receiver; the objects must match the casts of the chosen
     * case, or a ClassCastException is thrown when that case runs.
     */
    public DialogActionHandler(Object obj, int i2, Object obj2) {
        super(1);
        this.caseId = i2;
        this.payload = obj;
        this.receiver = obj2;
    }

    /**
     * invoke calls this only for cases 2 to 5; in each case checkNotNullParameter throws on a null
     * dialog.
     */
    public final void handleDialog(CommonDialog commonDialog) {
        switch (this.caseId) {
            case 2:
                Intrinsics.checkNotNullParameter(commonDialog, "it");
                ConnectManagerActivity connectManagerActivity = (ConnectManagerActivity) this.payload;
                Iterable<FoundDevice> iterable = ((DeviceViewModel) connectManagerActivity.manageViewModel.getValue()).devices.getValue();
                FoundDeviceItem foundDeviceItem = (FoundDeviceItem) this.receiver;
                // Linear search for the first device whose BLE MAC address equals the clicked
                // item's. The connect coroutine is launched in the HeadsetViewModel scope, and
                // this method returns without waiting for it.
                for (FoundDevice foundDevice : iterable) {
                    if (Intrinsics.areEqual(foundDevice.bleMacAddress, foundDeviceItem.bleMacAddress)) {
                        HeadsetViewModel headsetViewModel = (HeadsetViewModel) connectManagerActivity.viewModel.getValue();
                        BuildersKt.launch(ViewModelKt.getViewModelScope(headsetViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> ConnectCoroutineKt.connectHeadset((CoroutineScope) scope, headsetViewModel, foundDevice, continuation));
                        return;
                    }
                }
                // Reached when no device in the view model's list has the item's MAC address,
                // which includes an empty list.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            case 3:
                Intrinsics.checkNotNullParameter(commonDialog, "it");
                na.l_2.k(((DeviceSearchFragment) this.receiver).requireContext());
                ProducerScope resultChannel = (ProducerScope) this.payload;
                Boolean bool = Boolean.TRUE;
                ProducerScope channel = (ProducerScope) resultChannel;
                // TRUE is sent before close(null) runs on the same channel.
                channel.offer(bool);
                channel.close(null);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(commonDialog, "dialog");
                MainActivity mainActivity = (MainActivity) this.payload;
                // The current firmware type is passed to the update screen as an extra, along with
                // debugMode set to false.
                AirflowType airflowType = (AirflowType) mainActivity.firmwareType.getValue();
                Intrinsics.checkNotNullParameter(airflowType, "firmwareType");
                Intent intent = new Intent(mainActivity, (Class<?>) FirmwareUpdateActivity.class);
                intent.putExtra("firmwareType", airflowType);
                intent.putExtra("debugMode", false);
                // The dialog closes once the update screen reports success.
                mainActivity.menuHelper.launch(new ActivityResultContracts.StartActivityForResult(), intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        commonDialog.dismiss();
                    }
                });
                return;
            case 5:
            default:
                Intrinsics.checkNotNullParameter(commonDialog, "it");
                // The four AirFlow models get three gestures, with previous-song on triple tap.
                // Every other model gets four, with triple tap waking the assistant and long press
                // mapped to LDecRInc.
                if (((DeviceModel) this.payload) == DeviceModel.OldAirFlow || ((DeviceModel) this.payload) == DeviceModel.AirFlow || ((DeviceModel) this.payload) == DeviceModel.AirFlowZoom || ((DeviceModel) this.payload) == DeviceModel.AirFlowSpecial) {
                    TouchActionModeMusicFragment touchActionModeMusicFragment = (TouchActionModeMusicFragment) this.receiver;
                    touchActionModeMusicFragment.getClass();
                    // Each mapping uses ChannelMode.LeftAndRight and is sent with a
                    // MusicModeTapHandler for the same fragment. Each handler gets its own index:
                    // 0 to 2 here and 3 to 6 below.
                    BleSession.requireClient().sendKeyMapping(TapGesture.SingleTap, ChannelMode.LeftAndRight, KeyAction.PlayOrPause, new MusicModeTapHandler(touchActionModeMusicFragment, 0));
                    BleSession.requireClient().sendKeyMapping(TapGesture.DoubleTap, ChannelMode.LeftAndRight, KeyAction.NextSong, new MusicModeTapHandler(touchActionModeMusicFragment, 1));
                    BleSession.requireClient().sendKeyMapping(TapGesture.TripleTap, ChannelMode.LeftAndRight, KeyAction.PreviousSong, new MusicModeTapHandler(touchActionModeMusicFragment, 2));
                    return;
                }
                TouchActionModeMusicFragment touchActionModeMusicFragment2 = (TouchActionModeMusicFragment) this.receiver;
                BleSession.requireClient().sendKeyMapping(TapGesture.SingleTap, ChannelMode.LeftAndRight, KeyAction.PlayOrPause, new MusicModeTapHandler(touchActionModeMusicFragment2, 3));
                BleSession.requireClient().sendKeyMapping(TapGesture.DoubleTap, ChannelMode.LeftAndRight, KeyAction.NextSong, new MusicModeTapHandler(touchActionModeMusicFragment2, 4));
                BleSession.requireClient().sendKeyMapping(TapGesture.TripleTap, ChannelMode.LeftAndRight, KeyAction.WakeAssistant, new MusicModeTapHandler(touchActionModeMusicFragment2, 5));
                BleSession.requireClient().sendKeyMapping(TapGesture.LongPress, ChannelMode.LeftAndRight, KeyAction.LDecRInc, new MusicModeTapHandler(touchActionModeMusicFragment2, 6));
                return;
        }
    }

    /**
     * Casts obj according to caseId: a Boolean for case 0, the EQ node list for case 1, and a
     * CommonDialog for cases 2 to 5. A wrong type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.caseId) {
            case 0:
                // The GATT client is sent only on a true result, but close(null) follows either way.
                if (((Boolean) obj).booleanValue()) {
                    ((ProducerScope) this.payload).offer((GattClient) this.receiver);
                }
                ((ProducerScope) this.payload).close(null);
                return unit;
            case 1:
                ArrayList arrayList = (ArrayList) obj;
                Intrinsics.checkNotNullParameter(arrayList, "eqNodes");
                // The nodes go to the device as CustomEqParams, with a first argument of 1 and the
                // name taken from the payload params. The same list is then handed to the
                // activity.
                CustomEqParams customEqParams = new CustomEqParams(1, ((CustomEqParams) this.payload).name, arrayList);
                BleSession.requireClient().sendParamCommand(customEqParams, ConstantFunction.one);
                ((AudioEffectCustomActivity) this.receiver).sendCustomEq(arrayList);
                return unit;
            case 2:
                // Cases 2 to 5 share handleDialog, which switches on caseId again.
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
            default:
                return unit;
        }
    }
}
