/*
 * Exposes three flows built around one ScanController: a state flow for connection progress, a
 * shared flow for outcomes, and a cold flow that starts its own collection for each collector.
 */
package app.headset

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.ViewModel
import app.bluetooth2.ScanDeviceState
import app.bluetooth2.ScanListener
import app.scan.ScanController
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The connection manager's view model: connects a chosen headset over GATT (connectHeadset), with
 * the progress in [state] and the outcome on [events]; [headsets] follows the headset profile's
 * active device.
 */
class HeadsetViewModel(@JvmField val scanController: ScanController) : ViewModel() {

    /**
     * A state flow keeps only its latest value. It starts from a default ScanDeviceState, hands
     * that value to each new collector at once, and skips an update that equals the current one.
     */
    @JvmField
    val state = MutableStateFlow(ScanDeviceState())

    // Like DeviceViewModel.events: an emit never waits, and a late collector gets no earlier events.
    @JvmField
    val events = MutableSharedFlow<ScanListener>(0, 1, BufferOverflow.DROP_OLDEST)

    /**
     * callbackFlow is cold, so collectActiveDeviceChanges runs once per collector; two collectors
     * run it twice, each with its own channel.
     */
    @JvmField
    val headsets: Flow<BluetoothDevice?> = callbackFlow { collectActiveDeviceChanges(scanController) }
}
