/*
 * Connects to one found device and reports the result as an event. While connecting, the
 * connecting flag is set and connectingBleMac holds the device's BLE address; both are reset on
 * success and on failure. On success, a trimmed device name is stored in BleSession before a
 * BleScanListener event carries the new client.
 */
package app.bluetooth2

import android.util.Log
import app.ble.device.BleSession
import app.ble.device.HardwareState
import kotlinx.coroutines.flow.update

class DeviceNameResolver(

    private val viewModel: DeviceViewModel,
    private val device: FoundDevice

) {

    suspend fun resolve() {

        viewModel.state.update { it.copy(connecting = true) }
        try {
            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------5------1"
            )
            val hardware = HardwareState(device.deviceType, device.clsMacAddress, device.bleMacAddress)
            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------5------2"
            )
            viewModel.state.update { it.copy(connectingBleMac = device.bleMacAddress) }
            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------5------3"
            )
            // If connect throws, execution jumps to the catch. That block clears connectingBleMac
            // too, so the address never stays set after a failure.
            val gattClient = viewModel.context.connect(device.clsDevice, hardware)
            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------5------4"
            )
            viewModel.state.update { it.copy(connectingBleMac = "") }

            val bleDevice = device.clsDevice
            val name = bleDevice?.name
            // With no classic device or no name, BleSession.address keeps its earlier value, but
            // the success event is still sent.
            if (bleDevice != null && name != null) {
                // 名称较长时去掉前 3 个字符
                val deviceName: String = if (name.length > 3) {
                    // Only names longer than 3 characters are trimmed: for example "ABCDEF"
                    // becomes "DEF", while "ABC" is kept whole.
                    bleDevice.name.substring(3)
                } else {
                    bleDevice.name
                }
                BleSession.address = deviceName
            }
            viewModel.events.emit(BleScanListener(gattClient))
        } catch (e: Throwable) {
            viewModel.state.update { it.copy(connectingBleMac = "") }
            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------5"
            )
            viewModel.events.emit(EmptyScanListener())
        }
        // Runs on both paths because every Throwable is caught above.
        viewModel.state.update { it.copy(connecting = false) }
    }
}
