/*
 * Handles a firmware update ErrorState for an UpdateFailedFragment. It builds one text from the
 * state's code and its cause's stack trace, logs it and saves it to a timestamped file. If the
 * earphone is not reachable, it presents the disconnected alert and ties finishing the activity to
 * that alert's dismissal. In debug mode it also shows the same text in a dialog.
 */
package app.beldano

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.util.Log
import androidx.appcompat.app.AlertDialog
import app.agreement.ToastIconType
import app.ble.device.BleSession
import app.fota5.ErrorState
import com.calvovel.ows.R
import com.calvovel.ows.features.beldano.UpdateFailedFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class UpdateFailedHandler(private val fragment: UpdateFailedFragment) {
    suspend fun onState(state: ErrorState) {
        with(fragment) {
            // Log the error details
            val errorMessage = buildString {
                append("Progress:  ${state.code}\n")
                // A null cause adds an empty string, so the text still carries the code line.
                append("Exception: ${state.cause?.stackTraceToString() ?: ""}")
            }
            Log.e(javaClass.simpleName, "UpgradeFailed: $errorMessage")

            // Write the error message to a log file with current time in the filename
            val currentTime = System.currentTimeMillis()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val formattedTime = dateFormat.format(currentTime)
            // The name comes from the current time to the second, under the app-specific directory
            // from getExternalFilesDir(null).
            val file = File(requireContext().getExternalFilesDir(null), "update_error_log_$formattedTime.log")
            // The writer from Kotlin's writer() encodes UTF-8, and use closes it even if write
            // throws.
            file.outputStream().writer().buffered().use {
                it.write(errorMessage)
            }

            // Earphone counts as connected when the headset or A2DP profile is connected
            val adapter = (requireContext().getSystemService("bluetooth") as BluetoothManager).adapter
            // any stops at the first match, so A2DP is only queried when HEADSET is not connected.
            val bluetoothConnected = listOf(BluetoothProfile.HEADSET, BluetoothProfile.A2DP).any {
                adapter.getProfileConnectionState(it) == BluetoothProfile.STATE_CONNECTED
            }
            // The alert is shown if neither profile is connected or if no BleSession.client is
            // set.
            if (!bluetoothConnected || BleSession.client == null) {
                backPressCallback.value.apply {
                    setOnDismissListener { requireActivity().finish() }
                    present(ToastIconType.FAILED, R.string.alert_earphone_disconnected, -1L, false)
                }
                // The dismissal is posted on mainHandler to run 1000 ms after present, on the same
                // backPressCallback.value.
                mainHandler.postDelayed({ backPressCallback.value.dismiss() }, 1000L)
            }

            // Show error dialog
            if (debugMode.value) {
                // This dialog can appear alongside the disconnected alert. It cannot be cancelled,
                // so only OK closes it.
                AlertDialog.Builder(requireContext())
                    .setTitle("Update Failed")
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setMessage(errorMessage)
                    .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                    .setCancelable(false)
                    .show()
            }
        }
    }
}
