package app.ble.device;

import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.StatusCheck;
import app.tasks.TaskRunner;
import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;
import n5.ReaderAction;
import n6.CommandDispatcher;
import n6.CommandTask;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

/**
 * One filter type with several behaviours chosen by mode. Modes 0 and 1 match characteristic
 * notifications by the kind and sub bytes of a ReaderAction. Mode 2 is a one-shot callback for
 * app.ble.gatt2.GattClient. Any other mode matches Command objects against a Request. Fields are
 * plain Objects because each mode casts them differently.
 */
public final class NotifyFilter implements n9.l_2 {
    public final int mode;
    public final Object characteristic;
    public final Object match;
    public final Object client;
    public final Object callback;

    public NotifyFilter(Object characteristic, Object match, Object client, Object callback, int mode) {
        this.mode = mode;
        this.characteristic = characteristic;
        this.match = match;
        this.client = client;
        this.callback = callback;
    }

    /**
     * Mode 2 layout: callback is the test returning Boolean, characteristic holds the o9.q_2 whose
     * a is a ScheduledFuture, match is the gatt client holding callbacks, and client is the final
     * receiver.
     */
    public NotifyFilter(n9.l_2 callback, o9.q_2 result, app.ble.gatt2.GattClient clientGatt, n9.l_2 cond) {
        this.mode = 2;
        this.callback = callback;
        this.characteristic = result;
        this.match = clientGatt;
        this.client = cond;
    }

    @Override
    public final Object n(Object obj) {
        b9.n_2 unit = b9.n_2.a;
        switch (this.mode) {
            case 0:
                onNotify((StatusCheck) obj);
                return unit;
            case 1:
                onNotify((StatusCheck) obj);
                return unit;
            case 2:
                onNotify((StatusCheck) obj);
                return unit;
            default: {
                Command command = (Command) obj;
                f9.h_2.v(command, "command");
                Request request = (Request) this.match;
                // Only a command with the same code as the request and command type 2 is
                // dispatched. Anything else is ignored and unit is still returned.
                Command matched = command.getCommand() == request.getCommand() ? command : null;
                if (matched != null) {
                    if (!(matched.getCommandType() == 2)) {
                        matched = null;
                    }
                    if (matched != null) {
                        CommandDispatcher commandDispatcher = (CommandDispatcher) this.characteristic;
                        Executor executor = commandDispatcher.executor;
                        // With no executor on the dispatcher, a matching command is dropped.
                        if (executor != null) {
                            executor.execute(new CommandTask(commandDispatcher, this, (o9.q_2) this.client, (n9.l_2) this.callback, matched));
                        }
                    }
                }
                return unit;
            }
        }
    }

    public final void onNotify(StatusCheck bleRet) {
        switch (this.mode) {
            case 0: {
                f9.h_2.v(bleRet, "notifyCallbackObj");
                if (bleRet instanceof CharacteristicEvent) {
                    BluetoothGattCharacteristic eventCharacteristic = ((CharacteristicEvent) bleRet).characteristic;
                    Object expected = this.characteristic;
                    if (f9.h_2.h(eventCharacteristic, (BluetoothGattCharacteristic) expected)) {
                        byte[] value = ((CharacteristicEvent) bleRet).value;
                        // Frames shorter than 6 bytes cannot hold offsets 4 and 5 and are ignored.
                        // A 6-byte frame reads value[4] and value[5].
                        if (value.length >= 6) {
                            // bytes 4 and 5 hold the command kind and sub-kind
                            ByteBuffer byteBuffer = ByteBuffer.wrap(value, 4, 2);
                            // Masking with 255 reads the byte unsigned, so 0xF0 compares as 240
                            // rather than -16 against action.kind.
                            int kind = byteBuffer.get() & 255;
                            int sub = byteBuffer.get() & 255;
                            ReaderAction action = (ReaderAction) this.match;
                            if (action.kind == kind && action.sub == sub) {
                                GattClient gattClient = (GattClient) this.client;
                                Executor executor = gattClient.executor;
                                Object target = this.callback;
                                // The filter stays in place after queuing, so every later matching
                                // frame queues another DispatchTask.
                                executor.execute(new DispatchTask(gattClient, this, (n9.l_2) target, bleRet));
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                f9.h_2.v(bleRet, "notifyCallbackObj");
                if (bleRet instanceof CharacteristicEvent) {
                    BluetoothGattCharacteristic eventCharacteristic = ((CharacteristicEvent) bleRet).characteristic;
                    Object expected = this.characteristic;
                    if (f9.h_2.h(eventCharacteristic, (BluetoothGattCharacteristic) expected)) {
                        byte[] value = ((CharacteristicEvent) bleRet).value;
                        if (value.length >= 6) {
                            ByteBuffer byteBuffer = ByteBuffer.wrap(value, 4, 2);
                            int kind = byteBuffer.get() & 255;
                            int sub = byteBuffer.get() & 255;
                            ReaderAction action = (ReaderAction) this.match;
                            if (action.kind == kind && action.sub == sub) {
                                Executor executor = ((GattClient) this.client).executor;
                                Object target = this.callback;
                                // Mode 1 hands callback to TaskRunner as an ArrayList rather than
                                // calling it.
                                executor.execute(new TaskRunner((ArrayList) target, 12, bleRet));
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 2:
                f9.h_2.v(bleRet, "bleRet");
                // Events that fail the test are ignored and the filter stays registered.
                if (((Boolean) ((n9.l_2) this.callback).n(bleRet)).booleanValue()) {
                    Future future = (ScheduledFuture) ((o9.q_2) this.characteristic).a;
                    if (future != null) {
                        // cancel(false) stops the scheduled task if still pending and does not
                        // interrupt it if already running. A null future is skipped.
                        future.cancel(false);
                    }
                    // Only the call that actually removes this filter forwards the event. A later
                    // matching event finds it gone and is dropped, so the receiver gets at most
                    // one.
                    if (((app.ble.gatt2.GattClient) this.match).callbacks.remove(this)) {
                        ((n9.l_2) this.client).n(bleRet);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
