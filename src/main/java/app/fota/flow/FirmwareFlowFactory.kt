/*
 * Each update is a cold flow that runs only when collected. upload and download wrap a
 * ConnectDataTask in flatMapLatest over a single Unit. createFlow chains connect and then
 * transfer. connect emits the target address, either at once when the link already exists or later
 * from StatusCallback. transfer starts the SDK's data transfer and keeps its channel open for
 * FotaStatusListener.
 */
package app.fota.flow

import app.fota.model.Side
import app.fota.model.TransportType
import app.fota4.ConnectDataTask
import app.fota4.FotaStatusListener
import app.fota4.StatusCallback
import app.lorvevel.control.DeviceManager
import com.lorvevel.sdk.api.device.ApiStrategy
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.ota.FotaSettings
import com.lorvevel.sdk.api.utils.ConnectionProtocol
import com.lorvevel.sdk.api.utils.ConnectionUUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import java.io.File
import java.util.UUID

/**
 * Hands a verified firmware file to the chip vendor SDK: the update screen's steps call upload or
 * download, which run ConnectDataTask; each side's flow links the SDK to the earbud and runs the
 * SDK's FOTA control, whose FotaStatusListener turns progress and statuses into update events.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class FirmwareFlowFactory {

    /**
     * upload and download pass identical arguments to ConnectDataTask, so the two calls differ
     * only in name.
     */
    fun upload(bleAddress: String, clsAddress: String, file: File, side: Side, transportType: TransportType): Flow<Any?> =
        flowOf(Unit).flatMapLatest(ConnectDataTask(side, this, bleAddress, clsAddress, file, transportType, true, null) as suspend (Unit) -> Flow<Any?>)

    fun download(bleAddress: String, clsAddress: String, file: File, side: Side, transportType: TransportType): Flow<Any?> =
        flowOf(Unit).flatMapLatest(ConnectDataTask(side, this, bleAddress, clsAddress, file, transportType, true, null) as suspend (Unit) -> Flow<Any?>)

    /**
     * The update of one side (or of both as a pair): over BLE the SDK links to the BLE address,
     * over SPP to the classic one. [retries] goes to applyNewFirmware as the battery threshold.
     */
    fun createFlow(deviceAddress: String, peerAddress: String, retries: Int, file: File, side: Side, transportType: TransportType, flag: Boolean): Flow<Any?> {
        val address = when (transportType) {
            TransportType.BLE -> deviceAddress
            TransportType.SPP -> peerAddress
        }
        val protocol = when (transportType) {
            TransportType.BLE -> ConnectionProtocol.PROTOCOL_BLE
            TransportType.SPP -> ConnectionProtocol.PROTOCOL_SPP
        }
        // flatMapLatest starts transfer for each address that connect emits, and cancels a running
        // transfer if another address arrives. The emitted address itself is not passed to
        // transfer.
        return connect(address, protocol).flatMapLatest { transfer(retries, file, side, flag) }
    }

    /** Emits the address once the SDK is linked to it and has read the chip (status 1012). */
    private fun connect(address: String, protocol: ConnectionProtocol): Flow<Any?> = callbackFlow {
        val connector = DeviceManager.INSTANCE.connector
        // When the link already exists and the chip is initialised, the address is emitted and the
        // flow closed at once, so no new connection is made.
        if (connector.transport.isConnected(address) && DeviceManager.INSTANCE.chipInitialized) {
            trySend(address)
            close()
        } else {
            val device = LorvevelDevice()
            device.setApiStrategy(ApiStrategy())
            device.targetAddr = address
            device.preferredProtocol = protocol
            // The status listener is swapped and connect3 is called while the connector's
            // listeners lock is held. Other code that takes the same lock therefore sees both
            // changes as one step.
            synchronized(connector.listeners) {
                connector.statusListener = StatusCallback(this, 0, address)
                connector.connect3(device, ConnectionUUID(UUID.fromString("00000000-0000-0000-0099-AABBCCDDEEFF")))
            }
        }
        // The flow stays open until StatusCallback or a cancelling collector closes it. The close
        // block is empty, so the connector's status listener stays set afterwards.
        awaitClose { }
    }

    private fun transfer(retries: Int, file: File, side: Side, flag: Boolean): Flow<Any?> = callbackFlow {
        val settings = FotaSettings()
        // Only Dual becomes the pair target. DualInSingle, Left and Right all use Single.
        settings.fotaTarget = when (side) {
            Side.Dual -> FotaSettings.FotaTargetEnum.Dual
            else -> FotaSettings.FotaTargetEnum.Single
        }
        // Both paths point at the same file, so in a Dual update both earbuds are given the same
        // image.
        settings.leftBinFilePath = file.path
        settings.rightBinFilePath = file.path
        settings.batteryLevelThrd = retries
        // A false return means the SDK did not start the transfer. The flow then ends with this
        // exception instead of waiting for statuses.
        if (!DeviceManager.INSTANCE.fotaControl.startDataTransfer(settings, FotaStatusListener(flag, retries, this))) {
            close(IllegalStateException("FOTA transfer not started"))
        }
        awaitClose { }
    }
}
