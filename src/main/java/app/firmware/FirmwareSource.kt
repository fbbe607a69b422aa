/*
 * Only getGalvozoFirmware is declared nullable, so only its callers must handle a missing offer.
 * All four calls may suspend while they wait on the source.
 */
package app.firmware

import app.fota5.FirmwareUpdateInfo

/** Where the firmware offers of the product types come from (the update server). */
interface FirmwareSource {
    suspend fun getGalvozoFirmware(): FirmwareUpdateInfo?

    suspend fun getAirflowFirmware(): FirmwareUpdateInfo

    suspend fun getAirFlowSpecialFirmware(): FirmwareUpdateInfo

    suspend fun getAirFlowZoomFirmware(): FirmwareUpdateInfo
}
