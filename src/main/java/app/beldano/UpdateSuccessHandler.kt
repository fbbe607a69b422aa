/*
 * Checks from an UpdateSuccessFragment whether the earphone is still reachable. If it is not, it
 * presents the disconnected alert and closes the activity on dismissal, using the same test and
 * steps as UpdateFailedHandler.
 */
package app.beldano

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import app.agreement.ToastIconType
import app.ble.device.BleSession
import com.calvovel.ows.R
import com.calvovel.ows.features.beldano.UpdateSuccessFragment
import kotlinx.coroutines.CoroutineScope

class UpdateSuccessHandler(private val fragment: UpdateSuccessFragment) {
    suspend fun CoroutineScope.checkEarphoneConnection() {
        // Earphone counts as connected when the headset or A2DP profile is connected
        val adapter = (fragment.requireContext().getSystemService("bluetooth") as BluetoothManager).adapter
        val bluetoothConnected = listOf(BluetoothProfile.HEADSET, BluetoothProfile.A2DP).any {
            adapter.getProfileConnectionState(it) == BluetoothProfile.STATE_CONNECTED
        }
        // Passing needs both a connected HEADSET or A2DP profile and a non-null BleSession.client.
        if (!bluetoothConnected || BleSession.client == null) {
            fragment.backPressCallback.value.apply {
                setOnDismissListener { fragment.requireActivity().finish() }
                present(ToastIconType.FAILED, R.string.alert_earphone_disconnected, -1L, false)
            }
            // The dismissal is posted on mainHandler 1000 ms later, so the alert stays up for
            // about one second first.
            fragment.mainHandler.postDelayed({ fragment.backPressCallback.value.dismiss() }, 1000L)
        }
    }
}
