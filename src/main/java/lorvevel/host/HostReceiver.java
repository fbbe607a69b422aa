/*
 * One receiver class serves two targets. kind decides how target is cast and which broadcast is
 * handled, and any other broadcast is ignored.
 */
package lorvevel.host;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import spp.SppConnection;

/**
 * Bluetooth broadcasts a link cares about. kind 1 (a host): the adapter turning off closes the
 * host's link. kind 2 (an SPP link): the device's A2DP connecting is a moment to retry a pending
 * SPP connect.
 */
public final class HostReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public HostReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any kind other than 1 is treated as an SPP link, so target must then be an
        // SppConnection.
        if (kind == 1) {
            GeneralHost host = (GeneralHost) target;
            // With a default of -1, a broadcast that lacks the state extra never matches.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                host.logger.d("GeneralHost", "state = Bluetooth adapter turned off");
                // Only a connected host is closed, so a link that is already down is left alone.
                if (host.isConnected()) {
                    host.closeBus2();
                }
            }
            return;
        }
        SppConnection connection = (SppConnection) target;
        if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                && intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_CONNECTED) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A broadcast that carries no device is skipped.
            if (device != null) {
                connection.onA2dpConnected(device);
            }
        }
    }
}
