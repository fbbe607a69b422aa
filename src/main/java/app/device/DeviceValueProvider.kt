/*
 * Produces a value on demand, with kind choosing how target, argument and value are read. Kinds 0
 * and 1 look up value as a key in an activity's intent extras or a fragment's arguments, and fall
 * back to argument. Kind 2 writes value as bytes to a GATT characteristic through argument's
 * client and reports whether the write was started. Kind 3 shows the boom dialog, and any other
 * kind gives null.
 */
package app.device

import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import app.ble.device.MicBoomPlugged
import app.ble.gatt2.GattClient
import app.activity.ActivityHolder
import com.calvovel.ows.base.BaseActivity
import com.calvovel.ows.base.BaseFragment
import com.calvovel.ows.features.audiopanel.AudioPanelFragment

class DeviceValueProvider(
    val target: Any?,
    val argument: Any?,
    val value: Any?,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity = target as BaseActivity<*>
                // With no intent or no extras, argument is returned as is and asserted non-null,
                // so a null argument throws NullPointerException here.
                if (activity.intent == null || activity.intent.extras == null) {
                    argument!!
                } else {
                    val resolved: Any? = try {
                        activity.intent.extras?.get(value as String?)
                    } catch (_: ClassCastException) {
                        null
                    }
                    resolved ?: argument
                }
            }

            1 -> {
                val fragment = target as BaseFragment<*>
                if (fragment.arguments == null) {
                    argument!!
                } else {
                    val resolved: Any? = try {
                        fragment.arguments?.get(value as String?)
                    } catch (_: ClassCastException) {
                        null
                    }
                    resolved ?: argument
                }
            }

            2 -> {
                val characteristic = target as BluetoothGattCharacteristic
                val writeType: Int
                when {
                    // No-response is tested first, so a characteristic that has both write flags
                    // is written without response.
                    characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0 ->
                        writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0 ->
                        writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    else -> throw IllegalArgumentException("can't write to the characteristic")
                }
                // From API 33 the call returns a status code; a null gatt makes the comparison
                // false, so the result is false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    (argument as GattClient).gatt?.writeCharacteristic(
                        characteristic,
                        value as ByteArray,
                        writeType,
                    ) == BluetoothStatusCodes.SUCCESS
                } else {
                    // Older API levels read the bytes and write type from the characteristic
                    // itself, so both are set before the write.
                    characteristic.value = value as ByteArray?
                    characteristic.writeType = writeType
                    (argument as GattClient).gatt?.writeCharacteristic(characteristic) ?: false
                }
            }

            3 -> {
                target as AudioPanelFragment
                val a0 = (argument as ActivityHolder).activity as Activity
                val a1 = value as MicBoomPlugged
                target.showBoomDialog(a0, a1)
            }

            else -> null
        }
    }
}
