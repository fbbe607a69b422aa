/*
 * Sends commands to a device over GATT and hands each result back on the main thread. Each public
 * set or read method pairs a ReaderAction with a reply parser and calls execute, which queues send
 * on one single-threaded executor. send registers a NotifyFilter for the reply, writes the payload
 * and blocks that thread until the write callback arrives. A matching notification, a failed write
 * or the scheduled timeout then reaches ResultHandler2, which parses the bytes and posts a
 * CallbackTask to the main Handler. Writes therefore happen one at a time, in the order the tasks
 * were queued.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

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
import connection.model.CustomEqParams;
import connection.model.LorviRioParams;
import action.ReaderAction;
import query.GetUseTime;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class GattClient {
    public final app.ble.gatt2.GattClient gatt;
    public final HardwareState clientState;
    /**
     * Single thread: send, DispatchTask and the timeout tasks all run here one after another, so
     * nothing else on this executor can run while send waits on its latch.
     */
    public final ScheduledExecutorService executor;
    /**
     * Bound to the main looper, so every result callback and every commandListener call runs on
     * the main thread.
     */
    public final Handler handler;
    /**
     * Ten seconds; the delay before send's NotifyTimeoutTask runs.
     */
    public final long timeoutMillis;
    public final int mtu;
    public final ResultHandler responseHandler;
    /**
     * Optional; when non-null, CallbackTask calls it with the command and the Result before the
     * caller's callback.
     */
    public Function2 commandListener;
    public Function2 errorListener;

    public GattClient(app.ble.gatt2.GattClient gatt, HardwareState clientState) {
        Intrinsics.checkNotNullParameter(clientState, "clientState");
        this.gatt = gatt;
        this.clientState = clientState;
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.timeoutMillis = 10000L;
        this.mtu = 515;
        this.responseHandler = new ResultHandler(1, this);
    }

    /**
     * Depends on clientState.deviceType. The four AirFlow models share one UUID, AirComm has
     * another, and any other model throws NoWhenBranchMatchedException, so deviceType must be one
     * of these five before any command.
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
                throw new NoWhenBranchMatchedException();
        }
        return uuid;
    }

    /**
     * send passes this value to getService, so it selects the service, while getServiceUuid's
     * value selects the characteristic inside it. A null deviceType makes the switch throw
     * NullPointerException, and an unlisted model throws NoWhenBranchMatchedException.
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
                throw new NoWhenBranchMatchedException();
        }
        return uuid;
    }

    /**
     * The listener receives a Result holding whatever ResponseParserRef produces from the reply
     * bytes.
     */
    public final void readUseTime(Function1 listener) {
        execute(GetUseTime.INSTANCE, new ResponseParserRef(10, HeaderDecoder.INSTANCE), listener);
    }

    /**
     * As in the other set methods, the Function1 argument goes into execute's last parameter, so
     * it receives the final Result, success or failure, on the main thread. A matching reply comes
     * back as Boolean.TRUE from ResponseMapper.
     */
    public final void sendKeyConfig(TapGesture keyValue, ChannelMode keyBind, KeyAction keyAction, Function1 mic_param) {
        Intrinsics.checkNotNullParameter(keyValue, "keyValue");
        Intrinsics.checkNotNullParameter(keyBind, "keyBind");
        Intrinsics.checkNotNullParameter(keyAction, "keyAction");
        execute(new SetCallModeKeyBinding(keyValue, keyBind, keyAction), new ResponseMapper(2), mic_param);
    }

    public final void sendParamCommand(CustomEqParams params, Function1 listener) {
        execute(new SetCustomEqParams(params), new ResponseMapper(3), listener);
    }

    public final void sendCommand(LorviRioParams params, Function1 callback) {
        execute(new SetLorviRioState(params), new ResponseMapper(4), callback);
    }

    public final void sendKeyMapping(TapGesture keyValue, ChannelMode keyBind, KeyAction keyAction, Function1 listener) {
        Intrinsics.checkNotNullParameter(keyValue, "keyValue");
        Intrinsics.checkNotNullParameter(keyBind, "keyBind");
        Intrinsics.checkNotNullParameter(keyAction, "keyAction");
        execute(new SetMusicModeKeyBinding(keyValue, keyBind, keyAction), new ResponseMapper(7), listener);
    }

    public final void sendIndexCommand(int index, Function1 handler) {
        execute(new SetVolumeValue(index), new ResponseMapper(12), handler);
    }

    /**
     * Returns at once and only hands the work to the executor thread. responseCallback parses the
     * reply bytes on that thread. errorCallback is the function CallbackTask calls on the main
     * thread with every final Result, success or failure. Anything the parser throws becomes a
     * failure Result and never reaches the caller.
     */
    public final void execute(ReaderAction action, Function1 responseCallback, Function1 errorCallback) {
        ResultHandler2 resultHandler = new ResultHandler2(this, responseCallback, action, errorCallback, 0);
        Runnable runnable = () -> send(action, resultHandler);
        this.executor.execute(runnable);
    }

    /**
     * Listens for the reply with the action's category and code, writes the request and waits
     * until the write is done. No reply within timeoutMillis ends in a TimeoutException.
     */
    private void send(ReaderAction action, ResultHandler2 resultHandler) {
        BluetoothGatt bluetoothGatt = this.gatt.gatt;
        // No BluetoothGatt, no service and no characteristic all end in the same failure, and
        // nothing is written.
        BluetoothGattService service = bluetoothGatt == null ? null : bluetoothGatt.getService(getCharacteristicUuid());
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(getServiceUuid());
        if (characteristic == null) {
            resultHandler.invoke(ResultBox.box(ResultKt.createFailure(new RuntimeException("characteristic not found"))));
            return;
        }
        // Registered before the write, so the filter is already in place when the device replies.
        NotifyFilter notifyCallback = new NotifyFilter(characteristic, action, this, resultHandler, 0);
        try {
            if (!this.gatt.addCallback(notifyCallback)) {
                resultHandler.invoke(ResultBox.box(ResultKt.createFailure(new RuntimeException("add notify callback failed"))));
                return;
            }
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // LatchReleaser counts this latch down when the write callback fires, whether the
            // write succeeded or failed.
            this.gatt.writeCharacteristic(characteristic, action.payload(), new LatchReleaser(countDownLatch, this, notifyCallback, resultHandler, 0));
            // Scheduled on the same executor, so it cannot run while the await below is blocking
            // that thread.
            this.executor.schedule(new NotifyTimeoutTask(this, notifyCallback, resultHandler, 0), this.timeoutMillis, TimeUnit.MILLISECONDS);
            // Blocks the executor thread until the write callback. A DispatchTask for the reply is
            // queued behind this and runs only after send returns.
            countDownLatch.await();
        } catch (InterruptedException | ExecutionException e) {
            // These leave the executor task as unchecked exceptions; resultHandler is not given a
            // failure Result here.
            throw new RuntimeException(e);
        }
    }
}
