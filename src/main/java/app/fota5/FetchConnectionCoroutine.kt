package app.fota5

import connection.model.ConnectionRecord

suspend fun FirmwareUpdateViewModel.fetchConnectionCoroutine(): ConnectionRecord? {
    // Any repository exception becomes null, so a failure looks the same as a missing record.
    return runCatching {
        when (firmwareType) {
            FirmwareType.AIR_FLOW -> repository.getAirflowFirmware()
            FirmwareType.GALVOZO -> repository.getGalvozoFirmware()
            FirmwareType.AIR_FLOW_ZOOM -> repository.getAirFlowZoomFirmware()
            FirmwareType.AIR_FLOW_SPECIAL -> repository.getAirFlowSpecialFirmware()
        }
    }.getOrNull()
}
