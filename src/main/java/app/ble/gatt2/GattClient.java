/*
 * Owns one device's BluetoothGatt, its task executor and the listener list, and routes both queued
 * operations and callback-driven notifications through that executor. Operations are queued with
 * enqueue, callbacks arrive through GattCallbackHandler, and listeners in callbacks receive the
 * resulting events. Listener registration is itself queued, so add and remove run on the same
 * thread as event dispatch.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import app.ble.device.DispatchTask;
import app.ble.device.LatchReleaser;
import app.device.DeviceValueProvider;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the GATT operations for one device, one at a time, on a single-threaded executor.
 */
public final class GattClient {
    public final Context context;
    public final BluetoothDevice device;
    /**
     * Null until GattConnector kind 1 connects and again after kind 0 closes; operations test for
     * null and report false.
     */
    public BluetoothGatt gatt;
    public final ScheduledExecutorService executor;

    public final long timeoutMillis;
    /**
     * Listeners that take one event argument; notifiers iterate a copy of this list.
     */
    public final ArrayList callbacks;
    public final GattCallbackHandler gattCallback;

    public GattClient(Context context, BluetoothDevice bluetoothDevice) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bluetoothDevice, "bluetoothDevice");
        this.context = context;
        this.device = bluetoothDevice;
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.timeoutMillis = 10000L;
        this.callbacks = new ArrayList();
        this.gattCallback = new GattCallbackHandler(this);
    }

    public final boolean addCallback(Function1 callback) throws InterruptedException, ExecutionException {
        Intrinsics.checkNotNullParameter(callback, "callback");
        CompletableFuture completableFuture = new CompletableFuture();
        enqueue(new CallbackToggle(this, callback, completableFuture, 0), null, null);
        // Blocks the caller until the toggle has run on the executor and completed the future; the
        // result is true for every add.
        Object obj = completableFuture.get();
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return ((Boolean) obj).booleanValue();
    }

    public final boolean removeCallback(Function1 callback) {
        try {
            Intrinsics.checkNotNullParameter(callback, "callback");
            CompletableFuture completableFuture = new CompletableFuture();
            enqueue(new CallbackToggle(this, callback, completableFuture, 1), null, null);
            Object obj = completableFuture.get();
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            return ((Boolean) obj).booleanValue();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void enqueue(
            Function0 task,
            Function1 onSuccess,
            Function1 onError) {
        // All queued work goes through DispatchTask on the single executor, so tasks run one after
        // another in submission order.
        this.executor.submit(new DispatchTask(onSuccess, onError, task, this));
    }

    public final void writeCharacteristic(BluetoothGattCharacteristic characteristic,
                                          byte[] data,
                                          LatchReleaser releaser) {
        // The matcher accepts only the CharacteristicResult produced by onCharacteristicWrite for
        // this characteristic; the releaser goes in the third slot.
        enqueue(
                new DeviceValueProvider(characteristic, this, data, 2),
                new CharacteristicMatcher(characteristic, 1),
                releaser);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
