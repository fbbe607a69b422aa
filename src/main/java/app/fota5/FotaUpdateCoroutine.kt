package app.fota5

import app.ble.device.BleSession
import app.ble.device.HardwareState
import app.fota.model.FotaProgressEvent
import app.fota.model.FotaStatusEvent
import app.fota.model.Side
import app.fota.model.TransportType
import app.fota.model.UpdateEvent
import app.fota4.FirmwareRepository
import com.lorvevel.sdk.api.utils.FotaStatus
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
    state.update { ProgressState(0) }
    val branch = repository.getGalvozoFirmware()
    // No record means nothing is downloaded and the state ends as an error.
    if (branch == null) {
        state.update { ErrorState(it.code, NoWhenBranchMatchedException()) }
        return
    }
    val file = (repository as FirmwareRepository).downloadAndVerify(branch.firmwareUrl, branch.firmwareMd5)
    val bytes = runCatching { file.readBytes() }.getOrElse { error ->
        state.update { ErrorState(it.code, error) }
        return
    }
    // Every event is reduced into the state. Because progress (and the start) is dropped before
    // timeout, the 120 seconds cover the whole wait for the first result. Errors and timeout go
    // to the error state and yield null.
    val updateResult = prefs.upload(bleAddress, clsAddress, file, Side.Dual, TransportType.SPP)
        .onEach { event -> state.update { it.reduce(event as UpdateEvent) } }
        .dropWhile { it is FotaProgressEvent || (it is FotaStatusEvent && it.status == FotaStatus.STATUS_STARTED) }
        .timeout(120.seconds)
        .catch { error -> state.update { ErrorState(it.code, error) } }
        .firstOrNull()
    // Only the success status continues to reconnection.
    if (!(updateResult is FotaStatusEvent && updateResult.status == FotaStatus.STATUS_SUCCEED)) return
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
        BleSession.init(bleHelper.connect(
            device.bleDevice,
            HardwareState(
                device.deviceType,
                device.clsMacAddress,
                device.bleMacAddress
            )
        ))
    }
    // The success state is set only when both connect and init succeed.
    if (connectResult.exceptionOrNull() == null) {
        state.update { UpdateSuccessState.SUCCESS }
        return
    }
    // The failure of connect or init is reported as an error state.
    state.update { ErrorState(it.code, connectResult.exceptionOrNull()!!) }
}
