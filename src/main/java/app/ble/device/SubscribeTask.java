package app.ble.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import collections.EmptyItems;
import command.QueryCommand;
import command.ReaderAction;
import core.Outcome;
import functions.ModeChangedListener;
import gatt.GattClient;
import intrinsics.KotlinIntrinsics;
import util.Failures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finds the target characteristic, writes the query command to it, and gathers notifications for
 * 3000 ms before reporting what arrived.
 */
public final class SubscribeTask implements Runnable {
    public final DeviceClient owner;
    public final ModeChangedListener callback;
    public final ReaderAction command;
    public final long timeoutMs;

    public SubscribeTask(DeviceClient owner, Ab1562DeviceControl callback) {
        QueryCommand command = QueryCommand.INSTANCE;
        this.owner = owner;
        this.callback = callback;
        this.command = command;
        this.timeoutMs = 3000L;
    }

    @Override
    public final void run() {
        try {
            DeviceClient owner = this.owner;
            KotlinIntrinsics.checkNotNullParameter(owner, "this$0");
            ModeChangedListener modeChangedListener = this.callback;
            KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "$callback");
            ReaderAction command = this.command;
            KotlinIntrinsics.checkNotNullParameter(command, "$command");
            GattClient bluetoothGattClient = owner.gatt;
            BluetoothGatt bluetoothGatt = bluetoothGattClient.gatt;
            // With no GATT connection, the search runs over an empty list and ends in the
            // "characteristic not found" failure.
            Iterable servicesRef = (bluetoothGatt == null) ? null : bluetoothGatt.getServices();

            Object service = null;
            Iterator it = (servicesRef == null ? EmptyItems.INSTANCE : servicesRef).iterator();
            while (true) {
                // Stops either at the end of the list or at a null element.
                Object next = it.hasNext() ? it.next() : null;
                if (next == null) break;

                BluetoothGattService bluetoothGattService = (BluetoothGattService) next;
                // Takes the first service whose UUID equals owner.getCharacteristicUuid().
                if (KotlinIntrinsics.areEqual(bluetoothGattService.getUuid(), owner.getCharacteristicUuid())) {
                    service = next;
                    break;
                }
            }

            BluetoothGattCharacteristic bluetoothGattCharacteristic = null;
            BluetoothGattService bluetoothGattService2 = (BluetoothGattService) service;
            if (bluetoothGattService2 != null) {
                bluetoothGattCharacteristic = bluetoothGattService2.getCharacteristic(owner.getServiceUuid());
            }

            // A missing service and a missing characteristic both end here, and the command is
            // never written.
            if (bluetoothGattCharacteristic == null) {
                modeChangedListener.invoke(new Outcome(Failures.of(new RuntimeException("characteristic not found"))));
                return;
            }

            ArrayList arrayList = new ArrayList<>();
            // Notifications that pass this filter are appended to arrayList, which DispatchTask
            // reads when the time is up.
            NotifyFilter notifyCallback = new NotifyFilter(bluetoothGattCharacteristic, command, owner, arrayList, 1);
            if (!bluetoothGattClient.addCallback(notifyCallback)) {
                modeChangedListener.invoke(new Outcome(Failures.of(new RuntimeException("add notify callback failed"))));
            }
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The latch passed here is released by LatchReleaser. The await below depends on that.
            bluetoothGattClient.writeCharacteristic(bluetoothGattCharacteristic, command.payload(), new LatchReleaser(countDownLatch, owner, notifyCallback, modeChangedListener, 1));
            DispatchTask dispatchTask = new DispatchTask(owner, notifyCallback, arrayList, modeChangedListener);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // After timeoutMs, DispatchTask reports the collected list, or a TimeoutException if
            // the list is empty.
            owner.executor.schedule(dispatchTask, this.timeoutMs, timeUnit);
            // Blocks this thread until the latch is counted down. There is no time limit on the
            // wait.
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
