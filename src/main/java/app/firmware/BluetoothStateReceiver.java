/*
 * Turns Bluetooth system broadcasts into BluetoothEvent objects and offers them to the producer
 * channel held by the static controller. Adapter state changes become a BluetoothAdapterStateEvent
 * saying on or off. Connection state changes become a BluetoothDeviceConnectionEvent for the
 * device named in the intent. No event is sent while enabled is false or controller is null. The
 * active-device action is matched but produces no event.
 */
package app.firmware;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.bluetooth3.BluetoothAdapterStateEvent;
import app.bluetooth3.BluetoothDeviceConnectionEvent;
import app.bluetooth3.BluetoothEvent;
import app.fota4.StatusEmitter;
import kotlinx.coroutines.channels.ProducerScope;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * Its sink is cast to ProducerScope, so it must hold a channel producer for events to be
     * delivered; while it is null, broadcasts are only logged.
     */
    public static StatusEmitter controller;
    public static final BluetoothStateReceiver instance = new BluetoothStateReceiver();
    /**
     * Static gate: when false, broadcasts are still logged but no event is offered.
     */
    public static boolean enabled = true;

    @Override
    public final void onReceive(Context context, Intent intent) {
        BluetoothEvent bluetoothDeviceConnectionEvent;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Log.i("BluetoothStateReceiver", "onReceive: " + intent.getAction());
        boolean areEqual = Intrinsics.areEqual(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED");
        if (areEqual) {
            int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
            int intExtra2 = intent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_STATE", -1);
            // -1 is the default for a missing extra, so an intent lacking either the current or
            // the previous state is dropped.
            if (intExtra != -1 && intExtra2 != -1 && enabled) {
                StatusEmitter statusEmitter = controller;
                if (statusEmitter != null) {
                    ProducerScope eventFlow2 = (ProducerScope) statusEmitter.sink;
                    // 10 = adapter off, 12 = adapter on
                    if (intExtra != 10) {
                        if (intExtra != 12) {
                            // Any state other than 10 or 12 returns here without sending anything.
                            return;
                        }
                        bluetoothDeviceConnectionEvent = new BluetoothAdapterStateEvent(true);
                    } else {
                        bluetoothDeviceConnectionEvent = new BluetoothAdapterStateEvent(false);
                    }
                    // offer does not suspend and its result is ignored, so an event the channel
                    // cannot take at once is lost.
                    eventFlow2.offer(bluetoothDeviceConnectionEvent);
                }
            }
        } else if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            int intExtra3 = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", -1);
            int intExtra4 = intent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_CONNECTION_STATE", -1);
            // The device extra must also be present, since the connection event carries it.
            if (bluetoothDevice != null && intExtra3 != -1 && intExtra4 != -1 && enabled) {
                StatusEmitter statusEmitter2 = controller;
                if (statusEmitter2 != null) {
                    ProducerScope eventFlow2 = (ProducerScope) statusEmitter2.sink;
                    // 0 = disconnected, 2 = connected
                    if (intExtra3 == 0) {
                        bluetoothDeviceConnectionEvent = new BluetoothDeviceConnectionEvent(bluetoothDevice, false);
                        // States other than 0 or 2 match neither branch and send nothing.
                        eventFlow2.offer(bluetoothDeviceConnectionEvent);
                    } else if (intExtra3 == 2) {
                        bluetoothDeviceConnectionEvent = new BluetoothDeviceConnectionEvent(bluetoothDevice, true);
                        eventFlow2.offer(bluetoothDeviceConnectionEvent);
                    }
                }
            }
        } else if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")) {
            // The device is read, but no event is built from it.
            BluetoothDevice bluetoothDevice2 = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        }
    }
}
