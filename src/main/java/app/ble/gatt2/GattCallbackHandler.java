/*
 * Receives every GATT callback for one GattClient and moves its handling onto the client's
 * single-thread executor by submitting a notifier task, so events reach listeners one at a time,
 * in submission order, on the same thread that runs the client's queued operations. Each override
 * rejects null arguments first, then picks the notifier and the kind that tells it which callback
 * variant it came from. Platform overloads that pass the value as a parameter use the kind-1
 * notifiers; the older ones read the value from the characteristic or descriptor and use kind 0.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import events.GattStatusNotifier;
import kotlin.jvm.internal.Intrinsics;

public final class GattCallbackHandler extends BluetoothGattCallback {
    public static final int ZERO = 0;
    /**
     * Owner whose executor and callbacks list every notifier uses; set once in GattClient's
     * constructor.
     */
    public final GattClient client;

    public GattCallbackHandler(GattClient cb) {
        super();
        this.client = cb;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        // Read here, on the callback's thread, rather than when the queued task runs; it may be
        // null, which the notifier rejects.
        byte[] value = characteristic.getValue();
        this.client.executor.submit(new CharacteristicChangeNotifier(0, gatt, characteristic, this.client, value));
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic,
                                              byte[] value) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        Intrinsics.checkNotNullParameter(value, "value");
        this.client.executor.submit(new CharacteristicChangeNotifier(1, gatt, characteristic, this.client, value));
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic,
                                           int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        // Same early read as for notifications; the kind-0 notifier then fails on a null value.
        byte[] value = characteristic.getValue();
        this.client.executor.submit(new CharacteristicResultNotifier(gatt, characteristic, value, status, this.client, 0));
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic,
                                           byte[] value,
                                           int i) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        Intrinsics.checkNotNullParameter(value, "value");
        // The parameter i is the read status.
        this.client.executor.submit(new CharacteristicResultNotifier(gatt, characteristic, value, i, this.client, 1));
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic,
                                            int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        // Kind 0 makes a CharacteristicResult, which CharacteristicMatcher kind 1 accepts for the
        // written characteristic.
        this.client.executor.submit(new WriteResultNotifier(gatt, characteristic, status, this.client, 0));
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt,
                                              int status,
                                              int newState) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        // newState is handed over but kind 0 emits only the status, as a GattResult;
        // ConnectRetryFilter reacts to these.
        this.client.executor.submit(new ConnectionStateNotifier(gatt, status, newState, this.client, 0));
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // Value captured now from the descriptor; the kind-0 notifier throws if it is null.
        byte[] value = descriptor.getValue();
        this.client.executor.submit(new DescriptorResultNotifier(gatt, descriptor, status, value, this.client, 0));
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status,
                                       byte[] value) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        Intrinsics.checkNotNullParameter(value, "value");
        this.client.executor.submit(new DescriptorResultNotifier(gatt, descriptor, status, value, this.client, 1));
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt,
                                        BluetoothGattDescriptor descriptor,
                                        int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // Kind 1 makes a DescriptorResult, matched by CharacteristicMatcher kind 0 through the
        // descriptor's characteristic.
        this.client.executor.submit(new WriteResultNotifier(gatt, descriptor, status, this.client, 1));
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt,
                                   int mtu,
                                   int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        // Argument order puts mtu in the notifier's status slot and status in its newState slot;
        // kind 1 publishes the latter as a GattCodeResult, which TypeFilter kind 1 selects.
        this.client.executor.submit(new ConnectionStateNotifier(gatt, mtu, status, this.client, 1));
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        // Kind 2 of GattStatusNotifier is used here, with the discovery status.
        this.client.executor.submit(new GattStatusNotifier(gatt, status, this.client, 2));
    }
}
