/*
 * Connects to a found headset while keeping the view model's state flow in step. It sets
 * connecting, records the BLE MAC being connected, and then calls scanController.connect. After
 * the call returns or fails, it clears the MAC, emits a listener event for success or an empty one
 * for failure, and resets connecting.
 */
package app.headset

import app.ble.device.HardwareState
import app.bluetooth2.BleScanListener
import app.bluetooth2.EmptyScanListener
import app.bluetooth2.FoundDevice
import app.bluetooth2.ScanDeviceState
import app.bluetooth2.copy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal suspend fun CoroutineScope.connectHeadset(
    linker: HeadsetViewModel,
    params: FoundDevice,
) {
        // set loading state
        linker.state.update { it.copy(connecting = true) }
        // An exception thrown while building HardwareState, connecting or emitting the success
        // event is caught here, so the final reset of connecting still runs.
        runCatching {
            val hardwareState = HardwareState(
                params.deviceType,
                params.clsMacAddress,
                params.bleMacAddress
            )
            // Builds a new state from the current scanning and connecting flags plus the BLE MAC
            // being connected.
            linker.state.update { ScanDeviceState(it.scanning, it.connecting, hardwareState.bleMacAddress) }
            val controller = linker.scanController.connect(
                params.bleDevice,
                hardwareState
            )
            linker.state.update { it.copy(connectingBleMac = "") }
            linker.events.emit(BleScanListener(controller))
        }.onFailure {
            linker.state.update { it.copy(connectingBleMac = "") }
            linker.events.emit(EmptyScanListener())
        }
        // stop loading state
        linker.state.update { it.copy(connecting = false) }
}
