/*
 * Filters GATT events and forwards the ones that match, either to work on another thread or to a
 * final receiver. In modes 0 and 1 a notification must come from the expected characteristic,
 * carry at least six bytes and have bytes 4 and 5 equal to the action's category and code. A match
 * is then queued on the GattClient executor, as a DispatchTask in mode 0 or as a TaskRunner over a
 * list in mode 1. Mode 2 runs a caller-supplied test, cancels a pending future and delivers to its
 * receiver at most once.
 */
package app.ble.device;

import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.StatusCheck;
import app.tasks.TaskRunner;
import action.ReaderAction;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * One filter type with several behaviours chosen by mode. Modes 0 and 1 match characteristic
 * notifications by the category and code bytes of a ReaderAction. Mode 2 is a one-shot callback
 * for app.ble.gatt2.GattClient. Fields are plain Objects because each mode casts them differently.
 */
public final class NotifyFilter implements Function1 {
    public final int mode;
    public final Object characteristic;
    /**
     * A ReaderAction in modes 0 and 1; the gatt2 client in mode 2.
     */
    public final Object match;
    /**
     * An app.ble.device.GattClient in modes 0 and 1; the final receiver in mode 2.
     */
    public final Object client;
    /**
     * The ResultHandler2 for DispatchTask in mode 0, an ArrayList for TaskRunner in mode 1, the
     * Boolean test in mode 2.
     */
    public final Object callback;

    public NotifyFilter(Object characteristic, Object match, Object client, Object callback, int mode) {
        this.mode = mode;
        this.characteristic = characteristic;
        this.match = match;
        this.client = client;
        this.callback = callback;
    }

    /**
     * Mode 2 layout: callback is the test returning Boolean, characteristic holds the Ref.ObjectRef whose
     * element is a ScheduledFuture, match is the gatt client holding callbacks, and client is the final
     * receiver.
     */
    public NotifyFilter(Function1 callback, Ref.ObjectRef result, app.ble.gatt2.GattClient clientGatt, Function1 cond) {
        this.mode = 2;
        this.callback = callback;
        this.characteristic = result;
        this.match = clientGatt;
        this.client = cond;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                onNotify((StatusCheck) obj);
                return unit;
            case 1:
                onNotify((StatusCheck) obj);
                return unit;
            default:
                onNotify((StatusCheck) obj);
                return unit;
        }
    }

    public final void onNotify(StatusCheck bleRet) {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(bleRet, "notifyCallbackObj");
                // Any other StatusCheck, or an event from another characteristic, is ignored and
                // the filter stays registered; this mode never removes itself.
                if (bleRet instanceof CharacteristicEvent) {
                    BluetoothGattCharacteristic eventCharacteristic = ((CharacteristicEvent) bleRet).characteristic;
                    Object expected = this.characteristic;
                    if (Intrinsics.areEqual(eventCharacteristic, (BluetoothGattCharacteristic) expected)) {
                        byte[] value = ((CharacteristicEvent) bleRet).value;
                        // Checked first so that wrap(value, 4, 2) and the two reads stay in
                        // bounds.
                        if (value.length >= 6) {
                            // bytes 4 and 5 hold the command kind and sub-kind
                            ByteBuffer byteBuffer = ByteBuffer.wrap(value, 4, 2);
                            // Masking makes each byte unsigned so it compares as 0 to 255; a byte
                            // of -127 (0x81) becomes 129.
                            int kind = byteBuffer.get() & 255;
                            int sub = byteBuffer.get() & 255;
                            ReaderAction action = (ReaderAction) this.match;
                            if (action.category == kind && action.code == sub) {
                                GattClient gattClient = (GattClient) this.client;
                                Executor executor = gattClient.executor;
                                Object target = this.callback;
                                // Only queued here, because the executor thread may still be
                                // blocked in send; the DispatchTask runs after that send returns.
                                executor.execute(new DispatchTask(gattClient, this, (Function1) target, bleRet));
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(bleRet, "notifyCallbackObj");
                if (bleRet instanceof CharacteristicEvent) {
                    BluetoothGattCharacteristic eventCharacteristic = ((CharacteristicEvent) bleRet).characteristic;
                    Object expected = this.characteristic;
                    if (Intrinsics.areEqual(eventCharacteristic, (BluetoothGattCharacteristic) expected)) {
                        byte[] value = ((CharacteristicEvent) bleRet).value;
                        if (value.length >= 6) {
                            ByteBuffer byteBuffer = ByteBuffer.wrap(value, 4, 2);
                            int kind = byteBuffer.get() & 255;
                            int sub = byteBuffer.get() & 255;
                            ReaderAction action = (ReaderAction) this.match;
                            if (action.category == kind && action.code == sub) {
                                Executor executor = ((GattClient) this.client).executor;
                                Object target = this.callback;
                                // The match rules are the same as in mode 0; only the queued work
                                // differs.
                                executor.execute(new TaskRunner((ArrayList) target, 12, bleRet));
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 2:
                Intrinsics.checkNotNullParameter(bleRet, "bleRet");
                // The test's result is cast and unboxed, so the test must return a non-null
                // Boolean.
                if (((Boolean) ((Function1) this.callback).invoke(bleRet)).booleanValue()) {
                    Future future = (ScheduledFuture) ((Ref.ObjectRef) this.characteristic).element;
                    if (future != null) {
                        // false lets the scheduled task finish if it has already started, rather
                        // than interrupting it.
                        future.cancel(false);
                    }
                    // Delivery depends on this removal succeeding. If another path has already
                    // removed the filter, or the test matches a second time, the receiver is not
                    // called again.
                    if (((app.ble.gatt2.GattClient) this.match).callbacks.remove(this)) {
                        ((Function1) this.client).invoke(bleRet);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
