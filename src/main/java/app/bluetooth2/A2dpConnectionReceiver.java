/*
 * Turns A2DP broadcasts into lists of ConnectedDevice values and sends them to a coroutine
 * producer channel. There are two triggers: a connection-state change, or an active-device change
 * after the new active device has been stored. In both, onReceive asks the bound BluetoothA2dp
 * proxy for its connected devices and marks the one equal to the stored active device. The proxy
 * and the active device live in Ref.ObjectRef holders shared with the code that creates the
 * receiver, so both can change between broadcasts.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.channels.ProducerScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class A2dpConnectionReceiver extends BroadcastReceiver {
    /**
     * Written on each active-device broadcast and read to set each entry's flag; a null value
     * leaves every entry unflagged.
     */
    public final Ref.ObjectRef activeDevice;
    /**
     * Read afresh on every broadcast; while it holds null, the list sent is empty.
     */
    public final Ref.ObjectRef a2dpProxy;
    public final ProducerScope callback;

    public A2dpConnectionReceiver(Ref.ObjectRef a2dpProxy, ProducerScope callback, Ref.ObjectRef activeDevice) {
        super();
        this.a2dpProxy = a2dpProxy;
        this.callback = callback;
        this.activeDevice = activeDevice;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        List list;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        boolean h = Intrinsics.areEqual(action, "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        Ref.ObjectRef proxyRef = this.a2dpProxy;
        // Stays CollectionsKt.emptyList() when no proxy is bound or the proxy returns no device list.
        Object collection = CollectionsKt.emptyList();
        ProducerScope channel = this.callback;
        Ref.ObjectRef activeDeviceRef = this.activeDevice;
        if (h) {
            BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxyRef.element;
            if (bluetoothA2dp != null) {
                Iterable<BluetoothDevice> connectedDevices = bluetoothA2dp.getConnectedDevices();
                if (connectedDevices != null) {
                    // Presized to the device count when the iterable is a Collection, otherwise to
                    // 10.
                    Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(connectedDevices, 10));
                    for (BluetoothDevice bluetoothDevice : connectedDevices) {
                        Intrinsics.checkNotNull(bluetoothDevice);
                        arrayList.add(new ConnectedDevice(bluetoothDevice, Intrinsics.areEqual(bluetoothDevice, activeDeviceRef.element)));
                    }
                    collection = arrayList;
                }
            }
            list = (List) collection;
        } else {
            // Any other action returns here, so nothing is sent to the channel.
            if (!Intrinsics.areEqual(action, "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED")) {
                return;
            }
            // Stored before the list is built so the newly active device is the one flagged true;
            // a missing extra stores null.
            activeDeviceRef.element = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            BluetoothA2dp bluetoothA2dp2 = (BluetoothA2dp) proxyRef.element;
            if (bluetoothA2dp2 != null) {
                Iterable<BluetoothDevice> connectedDevices2 = bluetoothA2dp2.getConnectedDevices();
                if (connectedDevices2 != null) {
                    Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(connectedDevices2, 10));
                    for (BluetoothDevice bluetoothDevice2 : connectedDevices2) {
                        Intrinsics.checkNotNull(bluetoothDevice2);
                        arrayList2.add(new ConnectedDevice(bluetoothDevice2, Intrinsics.areEqual(bluetoothDevice2, activeDeviceRef.element)));
                    }
                    collection = arrayList2;
                }
            }
            list = (List) collection;
        }
        // Both handled actions reach this line, so each one sends exactly one list, which is empty
        // when the proxy or its device list is null.
        channel.offer(list);
    }
}
