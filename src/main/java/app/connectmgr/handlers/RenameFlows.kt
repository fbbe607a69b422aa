/*
 * Turns the system's name-changed broadcast into a flow that emits the connected headset once it
 * reports a new name, then ends. Also offers a wrapper that bounds any flow with a timeout and
 * ends it without an error.
 */
@file:JvmName("RenameFlows")

package app.connectmgr.handlers

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.ble.device.BleSession
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.timeout
import kotlin.time.Duration.Companion.seconds

/**
 * The renamed earbuds, once the system reports a new name (not [deviceName]) for the connected
 * headset; the flow then ends.
 */
fun renamedDevice(context: Context, deviceName: String): Flow<BluetoothDevice> = callbackFlow {
    // Read once when collection starts; only broadcasts for this address count.
    val address = BleSession.requireGatt().clsMacAddress
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            @Suppress("DEPRECATION")
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            val name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME)
            // A missing name, or one equal to deviceName, is ignored.
            if (device.address == address && name != null && name != deviceName) {
                trySend(device)
                // Closing after the first match ends the flow and runs the awaitClose block.
                close()
            }
        }
    }
    context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED))
    awaitClose { context.unregisterReceiver(receiver) }
}

/** [flow] given at most [seconds]; a timeout or another failure ends it quietly. */
@OptIn(FlowPreview::class)
fun <T> withinSeconds(flow: Flow<T>, seconds: Int): Flow<T> = flow.timeout(seconds.seconds).catch { }
