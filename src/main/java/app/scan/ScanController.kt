package app.scan

import android.bluetooth.BluetoothDevice
import android.content.Context
import app.ble.device.GattClient
import app.ble.device.HardwareState
import app.bluetooth2.DeviceStateCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

/**
 * Holds the context the Bluetooth scanners and receivers register on, and opens the GATT link to a
 * found earbud. [flags] is the constant the view model factory passes (11 or 12); it is not read.
 */
class ScanController(@JvmField val context: Context, @Suppress("UNUSED_PARAMETER") flags: Int) {

    /** Runs the GATT set-up steps of [DeviceStateCollector] and returns the client once they all succeed. */
    suspend fun connect(device: BluetoothDevice, hardwareState: HardwareState): GattClient =
        callbackFlow { DeviceStateCollector(this@ScanController, device, hardwareState).collect(this) }.first()
}
