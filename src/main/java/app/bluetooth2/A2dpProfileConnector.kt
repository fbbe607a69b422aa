/*
 * Bridges the A2DP profile into a producer flow of connected-device lists. An A2dpServiceListener
 * sends the first list once the profile proxy connects, and an A2dpConnectionReceiver then reacts
 * to connection-state and active-device broadcasts. Both share the proxy and the active device
 * through two holders. The receiver and the proxy are released only when the producer closes.
 */
package app.bluetooth2

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.IntentFilter
import app.scan.ScanController
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.jvm.internal.Ref

class A2dpProfileConnector(
    private val scanController: ScanController,
) {
    suspend fun connect(scope: ProducerScope<List<ConnectedDevice>>) {
        val bluetoothManager =
            scanController.context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter
        // Both holders start empty and are filled asynchronously by the listener. The receiver
        // reads the same objects, so it sees the proxy only after the service has connected.
        val a2dpHolder = Ref.ObjectRef<BluetoothA2dp?>()
        val activeDeviceHolder = Ref.ObjectRef<BluetoothDevice?>()

        // get A2DP profile proxy
        adapter.getProfileProxy(
            scanController.context,
            A2dpServiceListener(a2dpHolder, activeDeviceHolder, scope),
            BluetoothProfile.A2DP
        ).takeIf { it } ?: run {
            // When the proxy request fails, closing the scope makes the awaitClose below run its
            // cleanup block straight away instead of suspending.
            scope.close()
        }

        // 注册 A2DP 状态/ActiveDevice 的广播监听
        val cr = scanController.context
        val a2dpReceiver = A2dpConnectionReceiver(a2dpHolder, scope, activeDeviceHolder)
        val filter = IntentFilter().apply {
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED")
        }
        cr.registerReceiver(a2dpReceiver, filter)
        scope.awaitClose {
            cr.unregisterReceiver(a2dpReceiver)
            // The holder is still null here if the service never connected before the flow closed.
            adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpHolder.element)
        }
    }
}
