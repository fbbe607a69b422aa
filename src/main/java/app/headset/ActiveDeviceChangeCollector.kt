package app.headset

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.scan.ScanController
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Listens for active headset device changes until the producer scope is closed.
 */
internal suspend fun ProducerScope<BluetoothDevice?>.collectActiveDeviceChanges(profileHolder: ScanController) {
    // Sends the new active headset (null when there is none) for each broadcast.
    val handle = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            trySend(intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE))
        }
    }
    // Only headset active-device broadcasts are delivered to the receiver.
    val filter = IntentFilter("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")
    profileHolder.context.registerReceiver(handle, filter)
    // Suspends until the channel is closed or cancelled; the receiver stays registered until then,
    // and it is then unregistered.
    awaitClose { profileHolder.context.unregisterReceiver(handle) }
}
