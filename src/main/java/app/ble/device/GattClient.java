package app.ble.device;

import android.os.Handler;
import android.os.Looper;

import androidx.datastore.preferences.protobuf.u1_2;

import app.ble.gatt2.DescriptorUuids;
import app.ble.gatt2.ServiceUuids;
import app.bluetooth2.DeviceModel;
import app.device.command.SetCallModeKeyBinding;
import app.device.command.SetCustomEqParams;
import app.device.command.SetLorviRioState;
import app.device.command.SetMusicModeKeyBinding;
import app.device.command.SetVolumeValue;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;
import c6.DefaultErrorHandler;
import connection.model.CustomEqParams;
import connection.model.LorviRioParams;
import app.idle.IdleCallback;
import n5.ReaderAction;
import n5.ReaderActions;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Sends device commands through app.ble.gatt2.GattClient. Commands run one at a time on a
 * single-thread scheduled executor, and results are delivered on the main looper.
 */
public final class GattClient {
    public final app.ble.gatt2.GattClient gatt;
    public final HardwareState clientState;
    public final ScheduledExecutorService executor;
    public final Handler handler;
    public final long timeoutMillis;
    public final int mtu;
    public final ResultHandler responseHandler;
    public n9.p_2 commandListener;
    public n9.p_2 errorListener;

    public GattClient(app.ble.gatt2.GattClient gatt, HardwareState clientState) {
        f9.h_2.v(clientState, "clientState");
        this.gatt = gatt;
        this.clientState = clientState;
        // One thread: commands queued through execute run in submission order and never overlap.
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        // 10000 ms is 10 s. mtu is fixed at 515 here.
        this.timeoutMillis = 10000L;
        this.mtu = 515;
        this.responseHandler = new ResultHandler(1, this);
    }

    /**
     * Depends on clientState.deviceType. The four AirFlow models share one UUID, AirComm has
     * another, and any other model throws u1_2, so deviceType must be one of these five before any
     * command.
     */
    public final UUID getServiceUuid() {
        DeviceModel deviceType = this.clientState.deviceType;
        UUID uuid;
        switch (deviceType) {
            case OldAirFlow:
            case AirFlow:
            case AirFlowZoom:
            case AirFlowSpecial: {
                UUID descriptorUuid = DescriptorUuids.descriptorUuid;
                uuid = DescriptorUuids.clientConfigUuid;
                break;
            }
            case AirComm: {
                UUID serviceUuid = ServiceUuids.serviceUuid;
                uuid = ServiceUuids.characteristicUuid;
                break;
            }
            default:
                throw new u1_2(0, 0);
        }
        return uuid;
    }

    /**
     * Same model split as getServiceUuid, with the same exception for other models.
     */
    public final UUID getCharacteristicUuid() {
        DeviceModel deviceType = this.clientState.deviceType;
        UUID uuid;
        switch (deviceType) {
            case OldAirFlow:
            case AirFlow:
            case AirFlowZoom:
            case AirFlowSpecial: {
                UUID descriptorUuid = DescriptorUuids.descriptorUuid;
                uuid = DescriptorUuids.descriptorUuid;
                break;
            }
            case AirComm: {
                UUID serviceUuid = ServiceUuids.serviceUuid;
                uuid = ServiceUuids.serviceUuid;
                break;
            }
            default:
                throw new u1_2(0, 0);
        }
        return uuid;
    }

    public final void readUseTime(n9.l_2 listener) {
        execute(ReaderActions.USE_TIME, new ResponseParserRef(10, HeaderDecoder.INSTANCE), listener);
    }

    /**
     * mic_param is the listener that finally receives the result.
     */
    public final void sendKeyConfig(TapGesture keyValue, ChannelMode keyBind, KeyAction keyAction, n9.l_2 mic_param) {
        f9.h_2.v(keyValue, "keyValue");
        f9.h_2.v(keyBind, "keyBind");
        f9.h_2.v(keyAction, "keyAction");
        // Passing any index from 1 to 14 only changes the label. The response maps to TRUE unless
        // parsing throws.
        execute(new SetCallModeKeyBinding(keyValue, keyBind, keyAction), new ResponseMapper(2), mic_param);
    }

    public final void sendParamCommand(CustomEqParams params, n9.l_2 listener) {
        execute(new SetCustomEqParams(params), new ResponseMapper(3), listener);
    }

    public final void sendCommand(LorviRioParams params, IdleCallback callback) {
        execute(new SetLorviRioState(params), new ResponseMapper(4), callback);
    }

    public final void sendKeyMapping(TapGesture keyValue, ChannelMode keyBind, KeyAction keyAction, n9.l_2 listener) {
        f9.h_2.v(keyValue, "keyValue");
        f9.h_2.v(keyBind, "keyBind");
        f9.h_2.v(keyAction, "keyAction");
        execute(new SetMusicModeKeyBinding(keyValue, keyBind, keyAction), new ResponseMapper(7), listener);
    }

    public final void sendIndexCommand(int index, DefaultErrorHandler handler) {
        execute(new SetVolumeValue(index), new ResponseMapper(12), handler);
    }

    /**
     * ResultHandler2 is built in mode 0, so responseCallback must accept a byte[] frame.
     * errorCallback is what CallbackTask finally calls. The work is always queued, never run on
     * the caller's thread.
     */
    public final void execute(ReaderAction action, n9.l_2 responseCallback, n9.l_2 errorCallback) {
        ResultHandler2 resultHandler = new ResultHandler2(this, responseCallback, action, errorCallback, 0);
        androidx.emoji2.text.n_2 runnable = new androidx.emoji2.text.n_2(this, resultHandler, action, 6);
        this.executor.execute(runnable);
    }
}
