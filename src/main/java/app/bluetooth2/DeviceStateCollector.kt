package app.bluetooth2

import android.bluetooth.BluetoothDevice
import app.ble.connection.GattConnection
import app.ble.device.ChainedResultCallback
import app.ble.gatt2.GattClient
import app.ble.gatt2.GattConnectionStep
import app.ble.device.HardwareState
import app.ble.device.ResponseParserRef
import app.scanner.ScanController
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
            GattClient(GattConnection(scanController.context, device), hardwareState)

        val onResult = Listener(flowScope, 0, gattClient)

        val activeStatusCallback = ResponseParserRef(gattClient, 2)
        val lyricsCallback = ResponseParserRef(gattClient, 1)
        val electricQuantityCallback = ResponseParserRef(gattClient, 0)
        val connection = gattClient.connection
        // 按顺序依次执行的步骤
        val result = arrayListOf<(ChainedResultCallback) -> Unit>(
            GattConnectionStep(0, connection),
            activeStatusCallback,
            GattConnectionStep(1, connection),
            lyricsCallback,
            electricQuantityCallback,
        )

        val chainedResultCallback = ChainedResultCallback(
            Ref.IntRef(), result, onResult
        )

        result.first().invoke(chainedResultCallback)
        flowScope.awaitClose { }
    }
}
