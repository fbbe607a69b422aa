/*
 * Rebuilds the connection manager's device list each time it is invoked with scan results and the
 * scan state. It reads the current device state and, if a client exists, that client's BLE MAC.
 * The scanned device with that MAC is marked as linked, and only that item gets the left and right
 * connection states; every other item shows disconnected. Items are then sorted by name and
 * replace the adapter's contents.
 */
package app.connectmgr.handlers

import app.devices.FoundDeviceItem
import app.fota5.AirflowType
import app.ble.device.BleSession
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity
import app.bluetooth2.DeviceModel
import app.bluetooth2.FoundDevice
import app.bluetooth2.ScanDeviceState
import app.device.settings.ConnectionState

/**
 * 合并扫描到的设备与扫描状态：找到当前已连接的设备后，
 * 生成设备列表项，按名称排序并刷新设备列表。
 */
class ConnectManagerCoroutine(
    private val activity: ConnectManagerActivity
) : suspend (List<FoundDevice>, ScanDeviceState) -> Unit {
    override suspend operator fun invoke(scan: List<FoundDevice>, handler: ScanDeviceState) {
        val status = BleSession.mainChannel.requireValue()
        // runCatching turns a throw from requireClient into null instead of letting it escape this
        // suspend call.
        val connected = runCatching { BleSession.requireClient() }.getOrNull()

        // If no scanned device has the client's MAC, no item is marked as linked and the list
        // is still refreshed.
        scan.firstOrNull { it.bleMacAddress == connected?.clientState?.bleMacAddress }.let { onLinked ->
            scan.map { oneOf ->
                val isLinked = oneOf == onLinked
                FoundDeviceItem(
                    oneOf.bleName,
                    oneOf.deviceType,
                    oneOf.deviceColor,
                    when (oneOf.deviceType) {
                        // As an expression, this when has to cover every DeviceModel value;
                        // AirFlow and OldAirFlow both map to AirflowType.AirFlow.
                        DeviceModel.AirFlow,
                        DeviceModel.OldAirFlow -> AirflowType.AirFlow

                        DeviceModel.AirComm -> AirflowType.AirComm
                        DeviceModel.AirFlowZoom -> AirflowType.AirFlowZoom
                        DeviceModel.AirFlowSpecial -> AirflowType.AirFlowSpecial
                    },
                    isLinked,
                    // the device a connect is running for
                    oneOf.bleMacAddress == handler.connectingBleMac,
                    if (isLinked) status.leftConnectState else ConnectionState.Disconnected,
                    if (isLinked) status.rightConnectState else ConnectionState.Disconnected,
                    oneOf.bleMacAddress,
                    oneOf.clsMacAddress
                )
            }.sortedBy { e -> e.name }.also { sorted ->
                val deviceAdapter = activity.deviceAdapter
                // The adapter's own list is cleared and refilled rather than replaced, and
                // notifyDataSetChanged redraws every row; for example, scanned names B, A become
                // rows A, B.
                deviceAdapter.items.clear()
                deviceAdapter.items.addAll(sorted)
                deviceAdapter.notifyDataSetChanged()
            }
        }
    }
}
