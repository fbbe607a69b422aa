/*
 * Waits for the first found device and starts connecting to it, keeping the scanning flag set
 * while it waits. The connection itself runs in the view model's scope, so this method returns
 * before the connection finishes. Any failure is logged and reported as an EmptyScanListener
 * event.
 */
package app.bluetooth2

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class ConnectFirstDevice(
    private val manager: DeviceViewModel
) {

    @OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
    suspend fun connectFirstDevice() {

        manager.state.update { it.copy(scanning = true) }

        // timeout throws once 15 s pass with no non-null first device, and the catch below turns
        // that into the failure event. The second read runs only if the devices flow completes
        // without such a device.
        try {
            // 等待设备(最多 15 秒)，取不到时再读取一次
            val bleState = manager.devices
                .mapLatest { devices -> devices.firstOrNull() }
                .filterNotNull()
                .timeout(15.seconds)
                .firstOrNull()
                ?: manager.devices
                    .mapLatest { devices -> devices.firstOrNull() }
                    .firstOrNull()
                ?: throw RuntimeException("BluetoothA2dp not connected")

            Log.i("TAG", "connectFirstDevice: ${bleState.bleMacAddress}----${bleState.clsName}")

            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------4------1"
            )
            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------5------0"
            )

            // Launched in viewModelScope rather than awaited. Scanning is set back to false at
            // once, and the connection outlives the caller's coroutine.
            manager.viewModelScope.launch {
                DeviceNameResolver(manager, bleState).resolve()
            }
        } catch (e: Throwable) {
            Log.i(
                "TAG",
                "handleEvent: DeviceSearchFailedFragment------4"
            )
            Log.i("TAG", "connectFirstDeviceFailed:")
            manager.events.emit(EmptyScanListener())
        }

        // Runs on both paths, since the catch takes every Throwable.
        manager.state.update { it.copy(scanning = false) }
    }
}
