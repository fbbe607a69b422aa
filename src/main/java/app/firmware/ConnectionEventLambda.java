/*
 * Coroutine body run for each BluetoothEvent on behalf of MainActivity. It ends the open BLE
 * session and shows the disconnect dialog when the adapter turns off, or when the session's own
 * device reports a disconnect. create stores the event on a fresh copy, and invoke runs that copy
 * at once without suspending. While BleSession.client is null, every event is ignored.
 */
package app.firmware;

import com.calvovel.ows.features.mainpanel.MainActivity;

import app.bluetooth3.BluetoothAdapterStateEvent;
import app.bluetooth3.BluetoothDeviceConnectionEvent;
import app.bluetooth3.BluetoothEvent;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.ble.device.BleSession;
import app.ble.device.GattClient;

public final class ConnectionEventLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create on the new copy; invokeSuspend casts it to BluetoothEvent.
     */
    public Object event;
    public final MainActivity activity;

    public ConnectionEventLambda(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs its own instance from create, so one call's event field is never
        // overwritten by the next.
        ConnectionEventLambda connectionEventLambda = (ConnectionEventLambda) create((BluetoothEvent) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        connectionEventLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ConnectionEventLambda connectionEventLambda = new ConnectionEventLambda(this.activity, continuation);
        connectionEventLambda.event = obj;
        return connectionEventLambda;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        BluetoothEvent bluetoothEvent = (BluetoothEvent) this.event;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        GattClient client = BleSession.client;
        // This check comes first so that requireGatt below is reached only while a session exists.
        if (BleSession.client != null) {
            // Drop the session when Bluetooth is turned off or the connected device disconnects
            if (bluetoothEvent instanceof BluetoothAdapterStateEvent) {
                // Adapter-on events fall through and leave the session as it is.
                if (!((BluetoothAdapterStateEvent) bluetoothEvent).enabled) {
                    // The session is closed before the dialog is shown, so the dialog appears with
                    // no session open.
                    BleSession.close();
                    mainActivity.showDisconnectDialog();
                }
            } else if (bluetoothEvent instanceof BluetoothDeviceConnectionEvent) {
                BluetoothDeviceConnectionEvent bluetoothDeviceConnectionEvent = (BluetoothDeviceConnectionEvent) bluetoothEvent;
                // Only a disconnect whose device address equals the session's bleMacAddress
                // counts; a disconnect from another device with a different address, or any
                // connected event, leaves the session open.
                if (!bluetoothDeviceConnectionEvent.connected && Intrinsics.areEqual(bluetoothDeviceConnectionEvent.device.getAddress(), BleSession.requireGatt().bleMacAddress)) {
                    BleSession.close();
                    mainActivity.showDisconnectDialog();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
