/*
 * Shares Bluetooth events in the view model's scope only while something subscribes, so collection
 * stops when the screen stops collecting and ends when the view model is cleared.
 */
package app.bluetooth3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.scan.ScanController
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn

/**
 * The main screen's session view model: the Bluetooth adapter and link events while the screen
 * collects them, and the EQ category whose settings EqSettingsListener takes from the SDK's reply.
 */
class EqSessionController(scanController: ScanController) : ViewModel() {

    // The custom EQ the screens write with setEQSetting(101, ...).
    @JvmField
    var categoryId: Int = 101

    /**
     * After the subscriber count falls to zero, the next subscriber reruns the callbackFlow block,
     * which creates a new BluetoothStateObserver on the producer scope.
     */
    @JvmField
    val connectionState: SharedFlow<BluetoothEvent> =
        callbackFlow<BluetoothEvent> { scanController.BluetoothStateObserver(this) }
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed())
}
