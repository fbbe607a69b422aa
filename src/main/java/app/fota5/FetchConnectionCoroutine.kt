/*
 * Asks the repository for the firmware record that matches firmwareType.
 */
package app.fota5

suspend fun FirmwareUpdateViewModel.fetchConnectionCoroutine(): FirmwareUpdateInfo? {
    // Any exception from the lookup also yields null, the same as a missing record.
    return runCatching {
        when (firmwareType) {
            AirflowType.AirFlow -> repository.getAirflowFirmware()
            AirflowType.AirComm -> repository.getGalvozoFirmware()
            AirflowType.AirFlowZoom -> repository.getAirFlowZoomFirmware()
            AirflowType.AirFlowSpecial -> repository.getAirFlowSpecialFirmware()
        }
    }.getOrNull()
}
