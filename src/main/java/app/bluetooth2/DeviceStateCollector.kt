/*
 * Builds a GATT client for one device and drives its setup as a chain of steps, producing the
 * client through the given producer scope. The steps are stored in one list together with a shared
 * IntRef and a DialogActionHandler inside a ChainedResultCallback. Only the first step is started
 * here; it receives that callback object. The producer then stays open until it is closed or
 * cancelled.
 */
package app.bluetooth2

import android.bluetooth.BluetoothDevice
import app.ble.device.ChainedResultCallback
import app.ble.device.GattClient
import app.ble.device.GattAction
import app.ble.device.HardwareState
import app.ble.device.ResponseParserRef
import app.scan.ScanController
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.jvm.internal.Ref

class DeviceStateCollector(
    private val scanController: ScanController,
    val device: BluetoothDevice,
    private val hardwareState: HardwareState
) {

    suspend fun collect(flowScope: ProducerScope<GattClient>) {
        val gattClient =
            GattClient(app.ble.gatt2.GattClient(scanController.context, device), hardwareState)

        val onResult = DialogActionHandler(flowScope, 0, gattClient)

        val activeStatusCallback = GattAction(gattClient, 2)
        val lyricsCallback = GattAction(gattClient, 1)
        val electricQuantityCallback = GattAction(gattClient, 0)
        val connection = gattClient.gatt
        // 按顺序依次执行的步骤
        // connect, MTU, discover services, notifications, ready
        @Suppress("UNCHECKED_CAST")
        val result = arrayListOf(
            ResponseParserRef(0, connection),
            activeStatusCallback,
            ResponseParserRef(1, connection),
            lyricsCallback,
            electricQuantityCallback,
        ) as ArrayList<(ChainedResultCallback) -> Unit>

        // Ref.IntRef starts at 0, the index of the step that is started below.
        val chainedResultCallback = ChainedResultCallback(
            Ref.IntRef(), result, onResult
        )

        result.first().invoke(chainedResultCallback)
        // The close block is empty, so closing the flow releases nothing here.
        flowScope.awaitClose { }
    }
}
