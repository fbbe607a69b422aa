/*
 * Receives Bluetooth profile proxy callbacks and routes them by kind to one of four targets. For
 * the linker it keeps the LE Audio proxy in leAudio while the service is connected and clears it
 * on disconnect. For the SPP target it stores the A2DP proxy in a companion field and then handles
 * a pending A2DP connect. For the holder it stores the A2DP proxy. For the GATT target it picks
 * one connected LE Audio device that matches the link addresses, hands it to
 * notifyConnectableDelayed and bumps pendingCount, which flips the scan direction for the next
 * callback.
 */
package app.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothLeAudio
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.a2dp.A2dpHolder
import app.ble.gatt.GattController
import spp.SppConnection
import com.lorvevel.liblogger.LorvevelLogger
import link.ConnectParams
import physical.OperationBase

/**
 * One listener type serves four targets; kind picks the cast: 0 LorvevelLinker, 1 GattController, 2
 * SppConnection, any other value A2dpHolder. If target does not match kind, the cast throws
 * ClassCastException.
 */
class ProfileServiceListener(
    var kind: Int,
    val target: Any
) : BluetoothProfile.ServiceListener {

    /**
     * Only kinds 0 and 1 have their own constructors, so the SPP and A2DP-holder targets need the
     * primary constructor with an explicit kind; kind is a var, so changing it later changes the
     * cast that both callbacks perform.
     */
    constructor(linker: LorvevelLinker) : this(0, linker)

    constructor(controller: GattController) : this(1, controller)

    @SuppressLint("MissingPermission")
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        when (kind) {
            1 -> {
                val ba = target as GattController
                if (profile == BluetoothProfile.LE_AUDIO) {
                    // Without BLUETOOTH_CONNECT the device list is never read, so nothing is
                    // notified and pendingCount stays as it was.
                    if (ContextCompat.checkSelfPermission(ba.context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        val leaDevices: MutableList<BluetoothDevice> = (proxy as BluetoothLeAudio).connectedDevices
                        val leaSize: Int = leaDevices.size
                        val leaDevice: BluetoothDevice?
                        val variable = "mLeaReconnectCnt: " + ba.pendingCount
                        (ba.logger as LorvevelLogger).d("LorvevelGATT", "variable = $variable")
                        // The search direction alternates with every reconnect attempt
                        if (ba.pendingCount % 2 == 0) {
                            // An even count scans from the first device. For example, with
                            // matching devices A and B, count 0 picks A and count 1 (scanning
                            // downward) picks B.
                            val indices = 0 until leaSize
                            leaDevice = findLinkedDevice(leaDevices, indices)
                            // If nothing matches, including an empty list, this returns before
                            // pendingCount++, so the next callback scans in the same direction.
                            if (leaDevice == null) return
                        } else {
                            val indices = (leaSize - 1) downTo 0
                            leaDevice = findLinkedDevice(leaDevices, indices)
                            if (leaDevice == null) return
                        }
                        ba.notifyConnectableDelayed(leaDevice)
                        // The count is incremented only after a device has been handed on.
                        ba.pendingCount++
                    }
                }
            }
            0 -> {
                val linker = target as LorvevelLinker
                if (profile == BluetoothProfile.LE_AUDIO
                    && ContextCompat.checkSelfPermission(linker.context as Context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                ) {
                    val audio = proxy as BluetoothLeAudio
                    linker.leAudio = audio
                    // The devices are only logged here; the proxy itself stays reachable through
                    // linker.leAudio.
                    for (device in audio.connectedDevices) {
                        (linker.logger as LorvevelLogger).d("LorvevelLinker", "LEA_ADDR=${device.address}")
                    }
                }
            }
            2 -> {
                val self = target as SppConnection
                val tag = "LorvevelSPP"
                val variable = "profile is $profile"
                (self.logger as LorvevelLogger).w(tag,"function = onServiceConnected, variable = $variable")
                if (profile == BluetoothProfile.A2DP) {
                    val linkParams = self.linkParams
                    // The proxy is stored in a companion field, so every SppConnection sees the
                    // latest A2DP proxy, and it is set before the pending connect for the BLE
                    // address is handled.
                    SppConnection.mA2dpProfile = proxy as BluetoothA2dp?
                    self._handlePendingA2dpConnect(linkParams.bleAddress)
                }
            }
            else -> {
                val holder = target as A2dpHolder
                // This kind has no profile check, so whatever proxy arrives is cast to
                // BluetoothA2dp.
                holder.a2dp = proxy as BluetoothA2dp
            }
        }
    }

    override fun onServiceDisconnected(profile: Int) {
        when (kind) {
            1 -> {
                if (profile == BluetoothProfile.LE_AUDIO) {
                    target as GattController
                }
            }
            0 -> {
                if (profile == BluetoothProfile.LE_AUDIO) {
                    val linker = target as LorvevelLinker
                    // Drops the proxy that onServiceConnected stored, so the linker stops holding
                    // a proxy for a service that is gone.
                    linker.leAudio = null
                }
            }
            2 -> {
                val self = target as SppConnection
                val tag = "LorvevelSPP"
                val variable = "profile is $profile"
                (self.logger as LorvevelLogger).w(tag,"function = onServiceDisconnected, variable = $variable")
                if (profile == BluetoothProfile.A2DP) {
                    // Clears the shared proxy for all SppConnection instances at once.
                    SppConnection.mA2dpProfile = null
                }
            }
            else -> {}
        }
    }

    /**
     * Returns the first device, in the order given by indices, whose address equals bleAddress
     * exactly or equals relatedMac ignoring case. indices decides both the order and which
     * positions are visited.
     */
    private fun findLinkedDevice(
        leAudioBtDeviceArr: MutableList<BluetoothDevice>,
        indices: IntProgression
    ): BluetoothDevice? {
        val target = target as GattController
        val logger = target.logger as LorvevelLogger
        for (i in indices) {
            val leAudioBtDevice = leAudioBtDeviceArr[i]
            logger.d("LorvevelGATT", "LEA_device = ${leAudioBtDevice.name}, LEA_address=${leAudioBtDevice.address}")
            val connectAddress = target.linkParams.clsAddress
            if (leAudioBtDevice.address == target.linkParams.bleAddress ||
                connectAddress?.let { leAudioBtDevice.address.equals(it, ignoreCase = true) } == true
            ) {
                return leAudioBtDevice
            }
        }
        return null
    }

}

private val OperationBase.logger: LorvevelLogger
    get() = value

/**
 * bleAddress and clsAddress are short names for ConnectParams.targetAddress and relatedMac.
 */
private val ConnectParams.bleAddress: String?
    get() = targetAddress

private val ConnectParams.clsAddress: String?
    get() = relatedMac
