package app.device

import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import androidx.lifecycle.z0_2
import app.ble.device.MicBoomPlugged
import app.ble.gatt2.GattClient
import app.core.ActivityHolder
import com.calvovel.ows.base.BaseActivity
import com.calvovel.ows.base.BaseFragment
import com.calvovel.ows.features.audiopanel.AudioPanelFragment
import fa.a_2
import fa.f_2
import fa.q_2
import fa.u_2
import ga.c_2
import ja.p_2
import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.X509Certificate

/**
 * One callable whose behaviour is chosen by kind; target, argument and value are cast to whatever
 * that kind expects.
 */
class DeviceValueProvider(
    val target: Any?,
    val argument: Any?,
    val value: Any?,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity = target as BaseActivity
                // With no extras, argument is returned and must be non-null.
                if (activity.intent == null || activity.intent.extras == null) {
                    argument!!
                } else {
                    // A missing key or a value that fails the cast yields argument instead.
                    val resolved: Any? = try {
                        activity.intent.extras?.get(value as String?)
                    } catch (_: ClassCastException) {
                        null
                    }
                    resolved ?: argument
                }
            }

            1 -> {
                val fragment = target as BaseFragment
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
                    // When both write properties are set, write-without-response wins.
                    characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0 ->
                        writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0 ->
                        writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    else -> throw IllegalArgumentException("can't write to the characteristic")
                }
                // From API 33 the bytes go in the call and success is a status code; earlier APIs
                // stage value and write type on the characteristic.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    (argument as GattClient).gatt?.writeCharacteristic(
                        characteristic,
                        value as ByteArray,
                        writeType,
                    ) == BluetoothStatusCodes.SUCCESS
                } else {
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

            else -> resolveRoutes()
        }
    }

    /**
     * Handles kinds 4 and 5; every other kind lands in the last branch.
     */
    fun resolveRoutes(): List<*> {
        return when (kind) {
            4 -> {
                val responseCerts = target as f_2
                val chain = responseCerts.b
                val serverCertificates = if (chain != null) {
                    // A null result from the chain falls back to argument's list.
                    val list = chain.c(value as String?, argument as List<Certificate>)
                    list ?: (argument as List<Certificate>)
                } else {
                    argument as List<Certificate>
                }
                // Every entry must be an X509Certificate: null throws NullPointerException, any
                // other type ClassCastException.
                val result = ArrayList<X509Certificate>(serverCertificates.size)
                for (certificate in serverCertificates) {
                    if (certificate == null) {
                        throw NullPointerException(
                            "null cannot be cast to non-null type java.security.cert.X509Certificate",
                        )
                    }
                    result.add(certificate as X509Certificate)
                }
                result
            }

            5 -> {
                val plans = target as f_2
                val vaultHolder = plans.b!!
                val candidateCerts = (argument as q_2).a()
                vaultHolder.c((value as a_2).a.e, candidateCerts)
            }

            else -> {
                // A non-null argument is used as the proxy without any selection.
                if (argument != null) {
                    z0_2.D(argument as Proxy)
                } else {
                    val uri = (value as u_2).h()
                    // A URI without a host, or an empty or null selection, falls back to
                    // Proxy.NO_PROXY.
                    if (uri.host == null) {
                        c_2.k(Proxy.NO_PROXY)
                    } else {
                        val resolved = (target as p_2).e.k.select(uri)
                        if (resolved.isNullOrEmpty()) {
                            c_2.k(Proxy.NO_PROXY)
                        } else {
                            c_2.v(resolved)
                        }
                    }
                }
            }
        }
    }
}
