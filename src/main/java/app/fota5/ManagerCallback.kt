/*
 * The variant is fixed per instance, so an instance always performs the same step. Variants 0, 2
 * and 4 ignore the incoming value and fetch a fresh offer on every emit. The other variants need a
 * FirmwareUpdateInfo as the value and a FirmwareRepository as the view model's repository;
 * otherwise the casts throw ClassCastException.
 */
package app.fota5

import app.fota4.FirmwareRepository
import kotlinx.coroutines.flow.FlowCollector

/**
 * One step of the update flow before the transfer (StepFlowCollector puts it between its flow and
 * the next collector). Even variants fetch the firmware offer of their product type (0 AirFlow,
 * 2 AirFlowSpecial, 4 AirFlowZoom) and hand it on; odd variants download that offer's file, check
 * its MD5 and hand on the file.
 */
class ManagerCallback(
    private val downstream: FlowCollector<Any?>,
    private val viewModel: FirmwareUpdateViewModel,
    private val variant: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Only 0, 2 and 4 fetch an offer. Every other number downloads, not just 1, 3 and 5.
        when (variant) {
            0 -> downstream.emit(viewModel.repository.getAirflowFirmware())
            2 -> downstream.emit(viewModel.repository.getAirFlowSpecialFirmware())
            4 -> downstream.emit(viewModel.repository.getAirFlowZoomFirmware())
            else -> {
                val info = value as FirmwareUpdateInfo
                downstream.emit((viewModel.repository as FirmwareRepository).downloadAndVerify(info.firmwareUrl, info.firmwareMd5))
            }
        }
    }
}
