package app.bluetooth2

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import kotlinx.coroutines.channels.ProducerScope
import kotlin.jvm.internal.Ref

/**
 * 参数说明：
 * @param a2dpHolder      用于存储 BluetoothA2dp 实例
 * @param activeDeviceHolder 用于存储 当前 active 的蓝牙设备
 * @param scope 用于发送已连接的 A2DP 设备列表
 */
class A2dpServiceListener(
    private val a2dpHolder: Ref.ObjectRef<BluetoothA2dp?>,
    private val activeDeviceHolder: Ref.ObjectRef<BluetoothDevice?>,
    private val scope: ProducerScope<List<ConnectedDevice>>,
) : BluetoothProfile.ServiceListener {

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {

        val a2dp = proxy as BluetoothA2dp
        // 保存当前 A2DP 代理
        a2dpHolder.element = a2dp

        // 尝试通过反射获取 active device（部分设备没有这个方法）
        val active = try {
            val m = a2dp.javaClass.getDeclaredMethod("getActiveDevice")
            m?.run {
                isAccessible = true
                invoke(a2dpHolder.element)
            } as? BluetoothDevice
        } catch (t: Throwable) {
            // reflection 失败时忽略
            null
        }
        activeDeviceHolder.element = active

        // 遍历已连接的 A2DP 设备列表
        val devices = a2dpHolder.element?.connectedDevices?.map {
            ConnectedDevice(it, it == activeDeviceHolder.element)
        } ?: emptyList()

        scope.trySend(devices)
    }

    override fun onServiceDisconnected(profile: Int) {
    }
}
