package app.fota5

import com.lorvevel.sdk.api.utils.FotaStatus
import app.ble.device.BleSession
import app.ble.device.HardwareState
import app.fota.model.FotaStatusEvent
import app.fota.model.UpdateEvent
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.timeout
import kotlin.time.Duration.Companion.milliseconds

suspend fun FirmwareUpdateViewModel.resumeFotaCoroutine(
    address: String,
    result: UpdateEvent
) {
    // Any other event, or a status other than STATUS_SUCCEED, returns without reconnecting.
    val success = result as? FotaStatusEvent ?: return
    if (success.status == FotaStatus.STATUS_SUCCEED) {
        // Waits up to 60 seconds for a scanned device whose bleMacAddress matches. On timeout the
        // exception propagates to the caller.
        val device = devices
            .flatMapLatest { it.asFlow() }
            .map { if (address == it.bleMacAddress) it else null }
            .filterNotNull()
            .timeout(60000.milliseconds)
            .first()
        // Exceptions from BleSession.init are caught here too, not only those from connect.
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
        // A failed reconnection aborts the coroutine.
        if (connectResult.exceptionOrNull() != null) {
            throw NoWhenBranchMatchedException()
        }
    }
}
