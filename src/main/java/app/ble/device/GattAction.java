/*
 * Function1 that takes a callback and starts one of three GATT steps on the owning device client,
 * chosen by kind. Kind 0 hands a TaskRunner to the client's executor. Kind 1 enables notifications
 * or indications on the device's characteristic. Any other kind requests the MTU stored on the
 * client. The last two go through the gatt2 client's enqueue, with a request object and a filter
 * that picks out the matching result for the callback. invoke only casts its argument and calls
 * execute.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.ble.gatt2.ConnectionState;
import app.ble.gatt2.CharacteristicMatcher;
import app.ble.gatt2.GattClient;
import app.ble.gatt2.GattSetupTask;
import app.ble.gatt2.MtuRequester;
import app.ble.gatt2.TypeFilter;
import app.tasks.TaskRunner;

import java.util.Iterator;
import java.util.UUID;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GattAction extends Lambda implements Function1 {
    public final int kind;
    public final app.ble.device.GattClient owner;

    public GattAction(app.ble.device.GattClient owner, int kind) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Every branch checks the callback for null first, so a null callback throws before any GATT
     * work starts.
     */
    public final void execute(Function1 modeChangedListener) {
        int kind = this.kind;
        app.ble.device.GattClient owner = this.owner;

        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(modeChangedListener, "callback");
                owner.executor.execute(new TaskRunner(owner, 11, modeChangedListener));
                return;

            case 1:
                Intrinsics.checkNotNullParameter(modeChangedListener, "callback");
                BluetoothGatt bluetoothGatt = owner.gatt.gatt;
                // With no BluetoothGatt, the search runs over an empty list and the characteristic
                // lookup fails below.
                Iterable servicesRef = (bluetoothGatt == null) ? null : bluetoothGatt.getServices();

                Object service = null;
                Iterator it = (servicesRef == null ? CollectionsKt.emptyList() : servicesRef).iterator();
                while (true) {
                    Object next = it.hasNext() ? it.next() : null;
                    // A null element ends the loop just as running out of elements does, and
                    // leaves service null.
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

                // If either lookup failed, the callback is answered at once with
                // ConnectionState(0) and nothing is enqueued.
                if (bluetoothGattCharacteristic == null) {
                    modeChangedListener.invoke(new ConnectionState(0));
                    return;
                }

                GattClient bluetoothGattClient = owner.gatt;
                // getClass here only forces a null check on the client.
                bluetoothGattClient.getClass();
                String str = "00002902-0000-1000-8000-00805f9b34fb";

                BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString(str));
                // Bit 16 is BluetoothGattCharacteristic.PROPERTY_NOTIFY. A characteristic that can
                // notify gets ENABLE_NOTIFICATION_VALUE, and any other gets
                // ENABLE_INDICATION_VALUE.
                byte[] value = (bluetoothGattCharacteristic.getProperties() & 16) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;

                // getDescriptor returns null when the characteristic has no descriptor with this
                // UUID, and that null is passed on as it is.
                GattSetupTask methodCall = new GattSetupTask(bluetoothGattClient, bluetoothGattCharacteristic, bluetoothGattDescriptor, value, 0);
                CharacteristicMatcher resultFilter = new CharacteristicMatcher(bluetoothGattCharacteristic, 0);
                bluetoothGattClient.enqueue(methodCall, resultFilter, modeChangedListener);
                return;

            default:
                Intrinsics.checkNotNullParameter(modeChangedListener, "callback");
                GattClient bluetoothGattClient2 = owner.gatt;
                // Wrapping the callback in ResultHandler kind 0 makes the MTU result wait 2000 ms,
                // on the thread that delivers it, before the caller sees it.
                ResultHandler resultHandler = new ResultHandler(0, modeChangedListener);
                bluetoothGattClient2.getClass();
                bluetoothGattClient2.enqueue(new MtuRequester(bluetoothGattClient2, owner.mtu), TypeFilter.isTypeEvent, resultHandler);
        }
    }

    @Override
    public final Object invoke(Object modeChangedListener) {
        Unit unit = Unit.INSTANCE;

        switch (this.kind) {
            case 0:
                execute((Function1) modeChangedListener);
                return unit;

            case 1:
                execute((Function1) modeChangedListener);
                return unit;

            default:
                execute((Function1) modeChangedListener);
                return unit;
        }
    }
}
