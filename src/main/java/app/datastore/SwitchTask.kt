package app.datastore

import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.z0_2
import app.firmware.BluetoothStateReceiver
import app.image.ToastIconDrawable
import app.net.TlsConnection
import app.scan.ScanController
import app.state.StateStore
import app.state.model.InitialState
import app.ui.common.ProductModel
import com.calvovel.ows.R
import com.calvovel.ows.base.BaseActivity
import com.calvovel.ows.custom.CustomProductView
import com.calvovel.ows.custom.CustomSpatialAudioModeSelector
import com.calvovel.ows.custom.dialog.CommonDialog
import com.calvovel.ows.custom.dialog.CustomAlertDialog
import com.calvovel.ows.databinding.CustomProductViewLayoutBinding
import com.calvovel.ows.databinding.CustomSpatialAudioModeSelectorLayoutBinding
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity
import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity
import com.calvovel.ows.features.connectmgr.ProductRenameActivity
import com.calvovel.ows.features.connectmgr.VoiceLangSettingActivity
import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment
import com.calvovel.ows.features.deviceconnect.ConnectTipsImageFragment
import com.calvovel.ows.features.lorvirio.LorviRioFragment
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity
import com.calvovel.ows.features.beldano.UpdateFailedFragment
import com.calvovel.ows.features.beldano.UpdateSuccessFragment
import com.calvovel.ows.features.spatialaudio.SpatialAudioFragment
import com.calvovel.ows.features.touchpanel.TouchActionModeCallFragment
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment
import java.io.File
import java.security.cert.X509Certificate

/**
 * Dispatches on caseIndex. The receiver must have the type that case casts to, or a
 * ClassCastException is thrown.
 */
class SwitchTask(val caseIndex: Int, val receiver: Any?) :
    Function0<Any?> {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                // Case 0 registers the file's absolute path in a shared set under a lock, so a
                // second active store for the same path is rejected.
                val file = (receiver as AudioListener<*>).produceFile.invoke() as File
                val canonicalPath = file.absolutePath
                synchronized(AudioListener.activeFilesLock) {
                    val activeFiles = AudioListener.activeFiles
                    // check throws IllegalStateException before the add, so a duplicate leaves the
                    // set unchanged.
                    check(!activeFiles.contains(canonicalPath)) {
                        "There are multiple DataStores active for the same file: $file. You should" +
                                " either maintain your DataStore as a singleton or confirm that there is" +
                                " no two DataStore's active on the same file (by confirming that the scope" +
                                " is cancelled)."
                    }
                    activeFiles.add(canonicalPath)
                }
                file
            }

            1 -> z0_2.y(receiver as ViewModelStoreOwner)

            2 -> {
                val activity = receiver as BaseActivity<*>
                activity.getSystemService("input_method") as InputMethodManager
            }

            3 -> {
                val view = receiver as CustomProductView
                val context = view.context
                CustomProductViewLayoutBinding.inflate(LayoutInflater.from(context), view, true)
            }

            4 -> {
                val selector = receiver as CustomSpatialAudioModeSelector
                val context = selector.context
                CustomSpatialAudioModeSelectorLayoutBinding.inflate(LayoutInflater.from(context), selector, true)
            }

            // Cases 5–9, 13, 15, 16 and 19–21 all build a CustomAlertDialog, and createAlertDialog
            // switches on caseIndex again to pick the receiver type.
            5 -> createAlertDialog()

            6 -> createAlertDialog()

            7 -> createAlertDialog()

            8 -> createAlertDialog()

            9 -> createAlertDialog()

            10 -> createItemList()

            11 -> {
                val fragment = receiver as ConnectTipsImageFragment
                ToastIconDrawable.create(fragment.l(), (fragment.imgResId.value as Number).toInt())
            }

            12 -> {
                // Cases 12, 17 and 18 run only for their side effect and return Unit.
                cleanup()
                Unit
            }

            13 -> createAlertDialog()

            14 -> {
                val activity = receiver as FirmwareUpdateActivity
                val debugMode = activity.debugMode.value as Boolean
                val fragment = UpdateFailedFragment()
                // The failed-update fragment gets the current debug flag as an argument under the
                // key "debugMode".
                fragment.S(com.bumptech.glide.d_2.a(Pair("debugMode", debugMode)))
                fragment
            }

            15 -> createAlertDialog()

            16 -> createAlertDialog()

            17 -> {
                cleanup()
                Unit
            }

            18 -> {
                cleanup()
                Unit
            }

            19 -> createAlertDialog()

            20 -> createAlertDialog()

            21 -> createAlertDialog()

            // Case 22 and every unlisted index go to createItemList. Unlisted indexes fall to its
            // TLS certificate branch.
            22 -> createItemList()

            else -> createItemList()
        }
    }

    /**
     * The else branch serves case 21 only when the caller's dispatch holds.
     */
    private fun createAlertDialog(): CustomAlertDialog {
        return when (caseIndex) {
            5 -> CustomAlertDialog(receiver as AudioEffectCustomActivity)
            6 -> CustomAlertDialog(receiver as ConnectManagerActivity)
            7 -> CustomAlertDialog(receiver as EarphoneSettingActivity)
            8 -> CustomAlertDialog(receiver as ProductRenameActivity)
            9 -> CustomAlertDialog(receiver as VoiceLangSettingActivity)
            13 -> CustomAlertDialog((receiver as LorviRioFragment).P())
            15 -> CustomAlertDialog((receiver as UpdateFailedFragment).P())
            16 -> CustomAlertDialog((receiver as UpdateSuccessFragment).P())
            19 -> CustomAlertDialog((receiver as SpatialAudioFragment).P())
            20 -> CustomAlertDialog((receiver as TouchActionModeCallFragment).P())
            else -> CustomAlertDialog((receiver as TouchActionModeMusicFragment).P())
        }
    }

    private fun createItemList(): List<*> {
        return when (caseIndex) {
            10 -> {
                val fragment = receiver as ConnectTipsDetailFragment
                // The product value is cast but not kept. A value that is not a ProductModel
                // throws here.
                fragment.viewModel.productHolder.product.value as ProductModel
                val basicStepImage = ConnectTipsImageFragment()
                // One image fragment per connection step, each given its drawable under
                // "imgResId".
                basicStepImage.S(com.bumptech.glide.d_2.a(Pair("imgResId", R.mipmap.anim_connect_step_1)))
                val difficultStepImage = ConnectTipsImageFragment()
                difficultStepImage.S(com.bumptech.glide.d_2.a(Pair("imgResId", R.mipmap.anim_connect_step_2)))
                z0_2.E(basicStepImage, difficultStepImage)
            }

            22 -> {
                receiver as List<*>
            }

            else -> {
                // Throws NullPointerException when the connection has no TLS session. Each peer
                // certificate must be an X509Certificate, or the cast throws.
                val provider = (receiver as TlsConnection).tlsSession!!
                val certificates = provider.peerCertificates
                val resultList = ArrayList<X509Certificate>()
                for (certificate in certificates) {
                    resultList.add(certificate as X509Certificate)
                }
                resultList
            }
        }
    }

    /**
     * Case 12 dismisses a dialog and case 17 resets the store to InitialState. Any other index
     * unregisters the Bluetooth receiver.
     */
    private fun cleanup() {
        when (caseIndex) {
            12 -> {
                val dialog = receiver as CommonDialog
                dialog.dismiss()
            }
            17 -> {
                val store = receiver as StateStore
                store.state.set(InitialState())
            }
            else -> {
                val provider = BluetoothStateReceiver.instance
                val context = (receiver as ScanController).context
                // unregisterReceiver throws IllegalArgumentException if this receiver is not
                // registered on that context.
                context.unregisterReceiver(provider)
                BluetoothStateReceiver.controller = null
            }
        }
    }
}
