package app.headset

import android.app.Application
import android.content.IntentFilter
import app.callbacks.ActiveDeviceCallback
import app.profile.ProfileHolder
import app.tasks.HostReceiver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Listens for active headset device changes until the producer scope is closed.
 */
internal suspend fun ProducerScope<*>.collectActiveDeviceChanges(profileHolder: ProfileHolder) {
    val handle = HostReceiver(5, this@collectActiveDeviceChanges)
    // Only headset active-device broadcasts are delivered to the receiver.
    val filter = IntentFilter("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")
    (profileHolder.application as Application).registerReceiver(handle, filter)
    // Suspends until the channel is closed or cancelled; the receiver stays registered until then,
    // and the callback then runs.
    awaitClose(ActiveDeviceCallback(profileHolder, 2, handle))
}
