/*
 * Decides whether a connected device is offered a firmware update. run lets each device address
 * through once and launches invoke. invoke waits for update info and then checks, in order,
 * whether the update is disallowed, forced, blocked by a left-right version mismatch, or optional.
 * The dialogs differ in their buttons, whether they can be cancelled and which handler receives
 * the update info.
 */
package app.firmware

import androidx.lifecycle.lifecycleScope
import app.ble.device.DeviceState
import app.ble.device.HardwareState
import app.bluetooth2.DialogActionHandler
import app.fota5.FirmwareUpdateInfo
import app.fota5.FirmwareUpdateViewModel
import app.upgrade.FirmwareUpdateRules
import com.calvovel.ows.R
import com.calvovel.ows.custom.dialog.CommonDialog
import com.calvovel.ows.custom.dialog.CommonDialogBuilder
import com.calvovel.ows.features.mainpanel.MainActivity
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Shows at most one firmware dialog per run. The checks run in a fixed order, and each branch that
 * shows a dialog returns. Posted by the main screen two seconds after a device state arrives; the
 * run is a coroutine in the screen's lifecycle scope, once per earbuds (their address is kept in
 * the screen's registeredAddresses).
 */
class FirmwareCheckTask(
    val viewModel: DeviceState,
    val activity: MainActivity,
    val hardwareState: HardwareState
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // HashSet.add returns false for an address already present, so a repeat post for the same
        // device launches nothing. Nothing here removes the address.
        if ((activity.registeredAddresses as HashSet<String>).add(hardwareState.bleMacAddress)) {
            activity.lifecycleScope.launch { invoke() }
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() {
        val firmwareInfo = viewModel.firmwareVersion

        // first() suspends the coroutine until pendingFlow emits a non-null value, so no check
        // runs before update info exists.
        val updateViewModel = activity.updateViewModel.value as FirmwareUpdateViewModel
        // Only the first update info the view model holds is used.
        val firmwareUpdateInfo = updateViewModel.pendingFlow.filterNotNull().first() as FirmwareUpdateInfo

        // A disallowed pairing of installed and offered versions ends the run silently, ahead of
        // every other check.
        if (FirmwareUpdateRules.isNotAllowed(firmwareInfo, firmwareUpdateInfo)) {
            return
        }

        // A forced upgrade drops the negative button and cannot be cancelled. Its positive handler
        // gets the update info through DialogActionHandler with index 4.
        if (FirmwareUpdateRules.isForceUpgrade(firmwareInfo, firmwareUpdateInfo)) {
            CommonDialogBuilder(activity).apply {
                setTitle(R.string.dialog_new_firmware_avaliable_title)
                setMessage(R.string.dialog_new_firmware_avaliable_msg)
                setPositiveText(R.string.dialog_new_firmware_avaliable_option_update)
                negativeText = null
                positiveListener = DialogActionHandler(activity, 4, firmwareUpdateInfo) as CommonDialog.() -> Unit
                cancelable = false
            }.create().show()
            return
        }

        // This runs only after the force rule, so a forced upgrade wins over a mismatch. This
        // dialog's positive handler gets no update info, and only this dialog gets a dismiss
        // listener.
        if (firmwareInfo.left != firmwareInfo.right) {
            CommonDialogBuilder(activity).apply {
                setTitle(R.string.dialog_firmware_version_not_same_title)
                setMessage(R.string.dialog_firmware_version_not_same_msg)
                setPositiveText(R.string.dialog_firmware_version_not_same_option_update)
                setNegativeText(R.string.request_cancel)
                positiveListener = FirmwareUpdateLambda(activity, 1) as CommonDialog.() -> Unit
            }.create().apply {
                setOnDismissListener(DialogDismissListener())
                show()
            }
            return
        }

        // Here the cancel text is a resolved string, not a resource id, and the negative action is
        // the shared DismissDialogLambda instance.
        if (FirmwareUpdateRules.isOptionalUpgrade(firmwareInfo, firmwareUpdateInfo)) {
            CommonDialogBuilder(activity).apply {
                setTitle(R.string.dialog_new_firmware_avaliable_title)
                setMessage(R.string.dialog_new_firmware_avaliable_msg)
                setPositiveText(R.string.dialog_new_firmware_avaliable_option_update)
                negativeText = activity.getString(R.string.dialog_new_firmware_avaliable_option_cancel)
                positiveListener = FirmwareUpdateLambda(activity, 0) as CommonDialog.() -> Unit
                negativeListener = DismissDialogLambda.instance as CommonDialog.() -> Unit
                cancelable = false
            }.create().show()
        }
    }
}
