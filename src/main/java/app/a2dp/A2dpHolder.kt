/*
 * Mutable holder; a2dp stays null until a proxy is handed over.
 */
package app.a2dp

import android.bluetooth.BluetoothA2dp

/** Holds the A2DP profile proxy handed to a ProfileServiceListener of any kind other than 0 to 2. */
class A2dpHolder {
    var a2dp: BluetoothA2dp? = null
}
