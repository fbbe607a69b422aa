package app.bluetooth2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import o9.q_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sends the connected A2DP devices on the channel. Each device is flagged when it equals the
 * current active device.
 */
public final class A2dpConnectionReceiver extends BroadcastReceiver {
    public final q_2 activeDevice;
    public final q_2 a2dpProxy;
    public final y9.v_2 callback;

    public A2dpConnectionReceiver(q_2 a2dpProxy, y9.v_2 callback, q_2 activeDevice) {
        super();
        this.a2dpProxy = a2dpProxy;
        this.callback = callback;
        this.activeDevice = activeDevice;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        List list;
        f9.h_2.v(context, "context");
        f9.h_2.v(intent, "intent");
        String action = intent.getAction();
        boolean h = f9.h_2.h(action, "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        q_2 proxyRef = this.a2dpProxy;
        // Stays c9.n_2.a when no proxy is bound or the proxy returns no device list.
        Object collection = c9.n_2.a;
        y9.v_2 channel = this.callback;
        q_2 activeDeviceRef = this.activeDevice;
        if (h) {
            BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxyRef.a;
            if (bluetoothA2dp != null) {
                Iterable<BluetoothDevice> connectedDevices = bluetoothA2dp.getConnectedDevices();
                if (connectedDevices != null) {
                    Collection arrayList = new ArrayList(c9.i_2.c0(connectedDevices));
                    for (BluetoothDevice bluetoothDevice : connectedDevices) {
                        f9.h_2.s(bluetoothDevice);
                        arrayList.add(new ConnectedDevice(bluetoothDevice, f9.h_2.h(bluetoothDevice, activeDeviceRef.a)));
                    }
                    collection = arrayList;
                }
            }
            list = (List) collection;
        } else {
            // Any other action returns without sending anything.
            if (!f9.h_2.h(action, "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")) {
                return;
            }
            // The active device is stored before the list is rebuilt, so the flags reflect the new
            // device.
            activeDeviceRef.a = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            BluetoothA2dp bluetoothA2dp2 = (BluetoothA2dp) proxyRef.a;
            if (bluetoothA2dp2 != null) {
                Iterable<BluetoothDevice> connectedDevices2 = bluetoothA2dp2.getConnectedDevices();
                if (connectedDevices2 != null) {
                    Collection arrayList2 = new ArrayList(c9.i_2.c0(connectedDevices2));
                    for (BluetoothDevice bluetoothDevice2 : connectedDevices2) {
                        f9.h_2.s(bluetoothDevice2);
                        arrayList2.add(new ConnectedDevice(bluetoothDevice2, f9.h_2.h(bluetoothDevice2, activeDeviceRef.a)));
                    }
                    collection = arrayList2;
                }
            }
            list = (List) collection;
        }
        ((y9.u_2) channel).j(list);
    }
}
