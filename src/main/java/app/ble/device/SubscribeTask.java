/*
 * Runnable that sends the GetConnectionRecords command to the device characteristic and gathers
 * the notifications that answer it. It finds the characteristic, registers a NotifyFilter that
 * collects into a new list, and writes the command payload with a LatchReleaser. It then schedules
 * a kind 0 DispatchTask to hand over the list, or a timeout failure, after timeoutMs, and blocks
 * on a latch. Each failure before the write reaches the callback as a boxed failure.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import action.ReaderAction;
import query.GetConnectionRecords;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SubscribeTask implements Runnable {
    public final GattClient owner;
    public final Function1 callback;
    public final ReaderAction command;
    /**
     * Fixed at 3000 ms. This is the delay before the DispatchTask checks the collected list.
     */
    public final long timeoutMs;

    public SubscribeTask(GattClient owner, Function1 callback) {
        GetConnectionRecords command = GetConnectionRecords.INSTANCE;
        this.owner = owner;
        this.callback = callback;
        this.command = command;
        this.timeoutMs = 3000L;
    }

    @Override
    public final void run() {
        try {
            GattClient owner = this.owner;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Function1 modeChangedListener = this.callback;
            Intrinsics.checkNotNullParameter(modeChangedListener, "$callback");
            ReaderAction command = this.command;
            Intrinsics.checkNotNullParameter(command, "$command");
            app.ble.gatt2.GattClient bluetoothGattClient = owner.gatt;
            BluetoothGatt bluetoothGatt = bluetoothGattClient.gatt;
            // Without a BluetoothGatt, the search runs over an empty list and ends in the
            // "characteristic not found" failure.
            Iterable servicesRef = (bluetoothGatt == null) ? null : bluetoothGatt.getServices();

            Object service = null;
            Iterator it = (servicesRef == null ? CollectionsKt.emptyList() : servicesRef).iterator();
            while (true) {
                Object next = it.hasNext() ? it.next() : null;
                if (next == null) break;

                BluetoothGattService bluetoothGattService = (BluetoothGattService) next;
                // The service is matched against getCharacteristicUuid, and the characteristic
                // inside it against getServiceUuid, as named on the owner.
                if (Intrinsics.areEqual(bluetoothGattService.getUuid(), owner.getCharacteristicUuid())) {
                    service = next;
                    break;
                }
            }

            BluetoothGattCharacteristic bluetoothGattCharacteristic = null;
            BluetoothGattService bluetoothGattService2 = (BluetoothGattService) service;
            if (bluetoothGattService2 != null) {
                bluetoothGattCharacteristic = bluetoothGattService2.getCharacteristic(owner.getServiceUuid());
            }

            if (bluetoothGattCharacteristic == null) {
                modeChangedListener.invoke(ResultBox.box(ResultKt.createFailure(new RuntimeException("characteristic not found"))));
                return;
            }

            ArrayList arrayList = new ArrayList<>();
            NotifyFilter notifyCallback = new NotifyFilter(bluetoothGattCharacteristic, command, owner, arrayList, 1);
            // If the gatt client refuses the filter, nothing is written and the callback gets a
            // failure at once.
            if (!bluetoothGattClient.addCallback(notifyCallback)) {
                modeChangedListener.invoke(ResultBox.box(ResultKt.createFailure(new RuntimeException("add notify callback failed"))));
                return;
            }
            // The latch starts at 1 and is given only to the LatchReleaser, so the await below
            // returns once that releaser counts it down.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            bluetoothGattClient.writeCharacteristic(bluetoothGattCharacteristic, command.payload(), new LatchReleaser(countDownLatch, owner, notifyCallback, modeChangedListener, 1));
            DispatchTask dispatchTask = new DispatchTask(owner, notifyCallback, arrayList, modeChangedListener);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // Scheduled after the write call, so the 3000 ms window starts from that point.
            owner.executor.schedule(dispatchTask, this.timeoutMs, timeUnit);
            // This await has no timeout, so the running thread blocks until the latch is released.
            // An interrupt leaves as InterruptedException through sneakyThrow.
            countDownLatch.await();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
