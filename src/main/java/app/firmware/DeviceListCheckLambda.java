/*
 * Coroutine body that receives a list of FoundDevice entries for MainActivity. While a BLE session
 * is open, it closes the session and shows the disconnect dialog if the connected device's
 * clsMacAddress is missing from the list. create stores the list on a fresh copy, and invoke runs
 * it at once without suspending. With no session open, the list is ignored.
 */
package app.firmware;

import com.calvovel.ows.features.mainpanel.MainActivity;

import app.bluetooth2.FoundDevice;
import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.ble.device.HardwareState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DeviceListCheckLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create; its elements must be FoundDevice, or the cast in the scan throws.
     */
    public Object devices;
    public final MainActivity activity;

    public DeviceListCheckLambda(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DeviceListCheckLambda deviceListCheckLambda = (DeviceListCheckLambda) create((List) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        deviceListCheckLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        DeviceListCheckLambda deviceListCheckLambda = new DeviceListCheckLambda(this.activity, continuation);
        deviceListCheckLambda.devices = obj;
        return deviceListCheckLambda;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        List list = (List) this.devices;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        GattClient client = BleSession.client;
        if (BleSession.client != null) {
            HardwareState requireGatt = BleSession.requireGatt();
            Collection collection = list;
            // Stays false for an empty list because the scan is skipped, so an empty list always
            // closes an open session.
            boolean found = false;
            // Keep the session only while the connected device is still in the list
            if (!(collection instanceof Collection) || !collection.isEmpty()) {
                Iterator it = collection.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (Intrinsics.areEqual(((FoundDevice) it.next()).clsMacAddress, requireGatt.clsMacAddress)) {
                        // Example: the list holds devices with addresses A and B and the session's
                        // address is B. The second element matches, found becomes true, the loop
                        // stops and the session is kept.
                        found = true;
                        break;
                    }
                }
            }
            // No entry matched, so the session is dropped just as for a Bluetooth disconnect.
            if (!found) {
                GattClient gattClient = BleSession.client;
                BleSession.close();
                mainActivity.showDisconnectDialog();
            }
        }
        return Unit.INSTANCE;
    }
}
