package app.firmware

import app.ble.device.DeviceState
import app.bluetooth2.DialogActionHandler
import app.flow.TransformFlow
import app.fota5.FirmwareUpdateInfo
import app.upgrade.FirmwareUpdateRules
import com.calvovel.ows.R
import com.calvovel.ows.custom.dialog.CommonDialogBuilder
import com.calvovel.ows.features.mainpanel.MainActivity
import kotlinx.coroutines.flow.first

/**
 * Shows at most one firmware dialog per run. The checks run in a fixed order, and each branch that
 * shows a dialog returns.
 */
class FirmwareCheckTask(
    val viewModel: DeviceState,
    val activity: MainActivity
) {

    suspend operator fun invoke() {
        val firmwareInfo = viewModel.firmwareVersion

        val updateViewModel = activity.currentFirmwareUpdateViewModel
        // Only the first emitted update info is used. The cast throws if that value is not a
        // FirmwareUpdateInfo.
        val firmwareUpdateInfo =
            TransformFlow(UpdateInfoTransform(activity, null), updateViewModel.updateInfo).first() as FirmwareUpdateInfo

        if (FirmwareUpdateRules.isNotAllowed(firmwareInfo, firmwareUpdateInfo)) {
            return
        }

        // A forced upgrade wins over a version mismatch. Its dialog has no cancel text and is not
        // cancelable.
        if (FirmwareUpdateRules.isForceUpgrade(firmwareInfo, firmwareUpdateInfo)) {
            CommonDialogBuilder(activity).apply {
                setTitle(R.string.dialog_new_firmware_avaliable_title)
                setPositiveText(R.string.dialog_new_firmware_avaliable_msg)
                setNegativeText(R.string.dialog_new_firmware_avaliable_option_update)
                cancelText = null
                positiveListener = DialogActionHandler(activity, 4, firmwareUpdateInfo)
                cancelable = false
            }.create().show()
            return
        }

        // Reached only when no forced upgrade applies. The return keeps the optional-upgrade
        // dialog from also showing.
        if (firmwareInfo.primaryVersion != firmwareInfo.secondaryVersion) {
            CommonDialogBuilder(activity).apply {
                setTitle(R.string.dialog_firmware_version_not_same_title)
                setPositiveText(R.string.dialog_firmware_version_not_same_msg)
                setNegativeText(R.string.dialog_firmware_version_not_same_option_update)
                setMessage(R.string.request_cancel)
                positiveListener = CancelCommandTask(activity, 1)
            }.create().apply {
                setOnDismissListener(DialogDismissListener())
                show()
            }
            return
        }

        // Checked last; unlike the forced dialog, this one offers a cancel option.
        if (FirmwareUpdateRules.isOptionalUpgrade(firmwareInfo, firmwareUpdateInfo)) {
            CommonDialogBuilder(activity).apply {
                setTitle(R.string.dialog_new_firmware_avaliable_title)
                setPositiveText(R.string.dialog_new_firmware_avaliable_msg)
                setNegativeText(R.string.dialog_new_firmware_avaliable_option_update)
                cancelText = activity.getString(R.string.dialog_new_firmware_avaliable_option_cancel)
                positiveListener = CancelCommandTask(activity, 0)
                negativeListener = BleClient.cancelAction
                cancelable = false
            }.create().show()
        }
    }
}
