package app.bluetooth3

import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import app.firmware.BluetoothStateReceiver
import app.fota4.StatusEmitter
import app.scan.ScanController
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Registers [BluetoothStateReceiver] for Bluetooth adapter and headset changes, handing it an
 * emitter for [scope], and suspends until [scope] is closed.
 */
suspend fun ScanController.BluetoothStateObserver(scope: ProducerScope<*>) {
    // Created before registering so the receiver already has a sink when the first broadcast
    // arrives.
    val sink = StatusEmitter(scope)
    // The controller is a single shared property, so a second observer replaces the sink of the
    // first.
    BluetoothStateReceiver.controller = sink
    // A receiver of its own, so that each observer's unregister finds its registration.
    val receiver = BluetoothStateReceiver()
    context.registerReceiver(receiver, IntentFilter().apply {
        addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")
    })
    // Suspends until the channel is closed or cancelled, then unregisters.
    scope.awaitClose { context.unregisterReceiver(receiver) }
}
