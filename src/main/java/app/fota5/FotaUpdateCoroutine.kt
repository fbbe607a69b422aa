package app.fota5

import connection.ConnectionManager
import app.ble.device.HardwareState
import firmware.UpdateFinished
import firmware.UpdateProgress
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.flow.update
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

suspend fun FirmwareUpdateViewModel.fotaUpdateCoroutine(
    clsAddress: String,
    bleAddress: String
) {
    updateState.update { Updating() }
    val branch = repository.getGalvozoFirmware()
    // No record means nothing is downloaded and the state ends as UpdateFailed.
    if (branch == null) {
        updateState.update { UpdateFailed(NoWhenBranchMatchedException()) }
        return
    }
    val file = repository.downloadFirmware(branch.recordConnected, branch.recordMaxAddress)
    val bytes = runCatching { file.readBytes() }.getOrElse { error ->
        updateState.update { UpdateFailed(error) }
        return
    }
    // Every event passes through handleUpdateResult. Because progress is dropped before timeout,
    // the 120 seconds cover the whole wait for the first non-progress event. Errors and timeout go
    // to handleUpdateError and yield null.
    val updateResult = fotaUpdater.startUpdate(clsAddress, bytes)
        .onEach { handleUpdateResult(it) }
        .dropWhile { it is UpdateProgress }
        .timeout(120.seconds)
        .catch { handleUpdateError(it) }
        .firstOrNull()
    // Only UpdateFinished continues to reconnection.
    if (updateResult != UpdateFinished) return
    // Give the device time to reboot into the new firmware before reconnecting.
    delay(10000L)
    // Waits up to 60 seconds for the rebooted device to reappear under bleAddress.
    val device = devices
        .flatMapLatest { it.asFlow() }
        .map { if (bleAddress == it.bleMacAddress) it else null }
        .filterNotNull()
        .timeout(60000.milliseconds)
        .first()
    val connectResult = runCatching {
        ConnectionManager.init(scanController.connect(
            device.bleDevice,
            HardwareState(
                device.deviceType,
                device.clsMacAddress,
                device.bleMacAddress
            )
        ))
    }
    // UpdateCompleted is set only when both connect and init succeed.
    if (connectResult.exceptionOrNull() == null) {
        updateState.update { UpdateCompleted }
        return
    }
    // The exception is created but neither thrown nor reported.
    NoWhenBranchMatchedException()
}
