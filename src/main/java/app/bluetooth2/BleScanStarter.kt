/*
 * Runs a BLE scan as a producer flow of scanned-device lists. A ScanResultHandler gathers matches
 * into one mutable list and sends them through the scope. A BleScanStateReceiver shares the
 * scanner holder, filters, callback and that list, so adapter on/off broadcasts act on the same
 * scan. The scan and the receiver stay active until the producer is closed or cancelled; then both
 * are released.
 */
package app.bluetooth2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.IntentFilter
import app.scan.ScanController
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.jvm.internal.Ref

class BleScanStarter(
    private val scanController: ScanController,
) {
    suspend fun start(scope: ProducerScope<List<ScannedDevice>>) {
        val bluetoothManager =
            scanController.context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter
        val leScannerHolder = Ref.ObjectRef<BluetoothLeScanner?>()
        // The scanner can be null, for example while the adapter is off, and any exception while
        // fetching it is turned into null. Then startScan is skipped and only the state receiver
        // is set up.
        leScannerHolder.element = runCatching { adapter?.bluetoothLeScanner }.getOrNull()

        // Collected devices
        val scannedDevices = arrayListOf<ScannedDevice>()

        // ScanCallback
        val scanCallback = ScanResultHandler(
            scanController,
            scannedDevices,
            scope
        )

        // A data mask must be as long as its data (ScanFilter.Builder rejects other masks), so the
        // filters without data carry an empty mask: they match on the manufacturer ID alone.
        val filterConfigs: List<ScanFilter> = listOf(
            ScanFilter.Builder().setManufacturerData(
                0x0000328F,
                byteArrayOf(),
                byteArrayOf()
            ).build(),

            ScanFilter.Builder().setManufacturerData(
                0x0000328F,
                byteArrayOf(0xC2.toByte(), 0x00),
                byteArrayOf(0x00, 0x00)
            ).build(),

            ScanFilter.Builder().setManufacturerData(
                0x0000328F,
                byteArrayOf(0xD0.toByte(), 0x00),
                byteArrayOf(0x00, 0x00)
            ).build(),

            ScanFilter.Builder().setManufacturerData(
                0x0000328F,
                byteArrayOf(0xBC.toByte(), 0x00),
                byteArrayOf(0x00, 0x00)
            ).build(),

            ScanFilter.Builder().setManufacturerData(
                0x00000E03,
                byteArrayOf(0xBC.toByte(), 0x00),
                byteArrayOf(0x00, 0x00)
            ).build(),

            ScanFilter.Builder().setManufacturerData(
                0x00000502,
                byteArrayOf(),
                byteArrayOf()
            ).build(),
            ScanFilter.Builder().setManufacturerData(
                0x00000801,
                byteArrayOf(),
                byteArrayOf()
            ).build()
        )

        // scan settings
        val scanSettings = ScanSettings.Builder().build()

        // start scan
        leScannerHolder.element?.startScan(filterConfigs, scanSettings, scanCallback)

        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        val bluetoothReceiver =
            BleScanStateReceiver(
                leScannerHolder,
                filterConfigs,
                scanCallback,
                scannedDevices,
                adapter
            )
        scanController.context.registerReceiver(bluetoothReceiver, filter)
        // This suspends until the flow's collector cancels or the channel closes. Only then are
        // the receiver and the scan released.
        scope.awaitClose {
            scanController.context.unregisterReceiver(bluetoothReceiver)
            // stopScan throws while the adapter is off, when the scan has ended with it.
            runCatching { leScannerHolder.element?.stopScan(scanCallback) }
        }
    }
}
