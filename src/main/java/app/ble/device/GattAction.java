package app.ble.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import collections.EmptyItems;
import core.UnitValue;
import functions.ModeChangedListener;
import app.ble.gatt2.ConnectionState;
import gatt.GattClient;
import gatt.MethodCall;
import gatt.MethodResult;
import app.ble.gatt2.MtuRequester;
import app.ble.gatt2.TypeFilter;
import intrinsics.KotlinIntrinsics;
import refs.FunctionBase;
import app.tasks.TaskRunner;

import java.util.Iterator;
import java.util.UUID;

/**
 * One listener type for three GATT steps, chosen by kind. Kind 0 hands work to the executor, kind
 * 1 turns on notifications, and any other kind requests the MTU.
 */
public final class GattAction extends FunctionBase implements ModeChangedListener {
    public final int kind;
    public final DeviceClient owner;

    public GattAction(DeviceClient owner, int kind) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    public final void execute(ModeChangedListener modeChangedListener) {
        int kind = this.kind;
        DeviceClient owner = this.owner;

        switch (kind) {
            case 0:
                KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "callback");
                // Runs on the owner's executor, not on the calling thread.
                owner.executor.execute(new TaskRunner(owner, 11, modeChangedListener));
                return;

            case 1:
                KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "callback");
                BluetoothGatt bluetoothGatt = owner.gatt.gatt;
                Iterable servicesRef = (bluetoothGatt == null) ? null : bluetoothGatt.getServices();

                Object service = null;
                Iterator it = (servicesRef == null ? EmptyItems.INSTANCE : servicesRef).iterator();
                while (true) {
                    Object next = it.hasNext() ? it.next() : null;
                    if (next == null) break;

                    BluetoothGattService bluetoothGattService = (BluetoothGattService) next;
                    // Takes the first service whose UUID equals owner.getCharacteristicUuid(). If
                    // none matches, ConnectionState(0) is reported.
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

                if (bluetoothGattCharacteristic == null) {
                    modeChangedListener.invoke(new ConnectionState(0));
                    return;
                }

                GattClient bluetoothGattClient = owner.gatt;
                bluetoothGattClient.getClass();
                // The Client Characteristic Configuration descriptor. Writing it switches
                // notifications or indications on.
                String str = "00002902-0000-1000-8000-00805f9b34fb";

                BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString(str));
                // Bit 16 is PROPERTY_NOTIFY. A characteristic with that bit gets the notification
                // value, and all others get the indication value.
                byte[] value = (bluetoothGattCharacteristic.getProperties() & 16) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;

                MethodCall methodCall = new MethodCall(bluetoothGattClient, bluetoothGattCharacteristic, bluetoothGattDescriptor, value, 0);
                MethodResult resultFilter = new MethodResult(bluetoothGattCharacteristic, 0);
                // The write is queued on the client. Only results that pass resultFilter reach the
                // callback.
                bluetoothGattClient.enqueue(methodCall, resultFilter, modeChangedListener);
                return;

            default:
                KotlinIntrinsics.checkNotNullParameter(modeChangedListener, "callback");
                GattClient bluetoothGattClient2 = owner.gatt;
                // ResultHandler kind 0 waits 2 s before forwarding the MTU result.
                ResultHandler resultHandler = new ResultHandler(0, modeChangedListener);
                bluetoothGattClient2.getClass();
                bluetoothGattClient2.enqueue(new MtuRequester(bluetoothGattClient2, owner.mtu), TypeFilter.DEFAULT, resultHandler);
        }
    }

    @Override
    public final Object invoke(Object modeChangedListener) {
        UnitValue unit = UnitValue.INSTANCE;

        switch (this.kind) {
            case 0:
                execute((ModeChangedListener) modeChangedListener);
                return unit;

            case 1:
                execute((ModeChangedListener) modeChangedListener);
                return unit;

            default:
                execute((ModeChangedListener) modeChangedListener);
                return unit;
        }
    }
}
