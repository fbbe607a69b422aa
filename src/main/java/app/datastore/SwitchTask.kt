/*
 * Bundles many zero-argument actions into one Function0, picking one by caseIndex and applying it
 * to receiver. invoke switches on the index and either builds the result inline or forwards to one
 * of three private helpers, which switch on the same index again to decide how to cast receiver.
 * Both fields are fixed at construction, so an index paired with a receiver of another type fails
 * with a ClassCastException only when invoke runs. Results include a system service, inflated view
 * bindings, dialogs, an animated drawable, a fragment, a list, or Unit.
 */
package app.datastore

import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import app.firmware.BluetoothStateReceiver
import app.scan.ScanController
import app.steps.StepViewModel
import app.ui.common.ProductModel
import com.github.penfeizhou.animation.webp.WebPDrawable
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

class SwitchTask(val caseIndex: Int, val receiver: Any?) :
    Function0<Any?> {
    override fun invoke(): Any? {
        return when (caseIndex) {
            2 -> {
                val activity = receiver as BaseActivity<*>
                // The literal is the input method service name. The cast throws if the lookup
                // returns null.
                activity.getSystemService("input_method") as InputMethodManager
            }

            3 -> {
                val view = receiver as CustomProductView
                val context = view.context
                // Inflating with the view as parent and attachToParent true puts the layout inside
                // the custom view itself, and the returned binding is the result.
                CustomProductViewLayoutBinding.inflate(LayoutInflater.from(context), view, true)
            }

            4 -> {
                val selector = receiver as CustomSpatialAudioModeSelector
                val context = selector.context
                CustomSpatialAudioModeSelectorLayoutBinding.inflate(LayoutInflater.from(context), selector, true)
            }

            // Each dialog index defers to createAlertDialog, which switches on caseIndex again to
            // pick the receiver's type.
            5 -> createAlertDialog()

            6 -> createAlertDialog()

            7 -> createAlertDialog()

            8 -> createAlertDialog()

            9 -> createAlertDialog()

            10 -> createItemList()

            11 -> {
                val fragment = receiver as ConnectTipsImageFragment
                // imgResId.value is read as a Number and narrowed to Int, which serves as the
                // resource id of the animated WebP drawable.
                WebPDrawable.fromResource(fragment.requireContext(), (fragment.imgResId.value as Number).toInt())
            }

            12 -> {
                // Cases 12 and 18 run only for their side effect and return Unit.
                cleanup()
                Unit
            }

            13 -> createAlertDialog()

            14 -> {
                val activity = receiver as FirmwareUpdateActivity
                val debugMode = activity.debugMode.value as Boolean
                val fragment = UpdateFailedFragment()
                // The flag travels in the fragment's arguments under the key debugMode rather than
                // through a constructor, so a re-created fragment still has it.
                fragment.arguments = bundleOf(Pair("debugMode", debugMode))
                fragment
            }

            15 -> createAlertDialog()

            16 -> createAlertDialog()

            18 -> {
                cleanup()
                Unit
            }

            19 -> createAlertDialog()

            20 -> createAlertDialog()

            21 -> createAlertDialog()

            // Case 22 and every unlisted index go to createItemList, which hands the list back.
            else -> createItemList()
        }
    }

    /**
     * Its else branch serves index 21 but also any other index that reaches it, casting receiver
     * to TouchActionModeMusicFragment. Activities are passed directly as the context. Fragments go
     * through requireContext, which throws if the fragment is not attached.
     */
    private fun createAlertDialog(): CustomAlertDialog {
        return when (caseIndex) {
            5 -> CustomAlertDialog(receiver as AudioEffectCustomActivity)
            6 -> CustomAlertDialog(receiver as ConnectManagerActivity)
            7 -> CustomAlertDialog(receiver as EarphoneSettingActivity)
            8 -> CustomAlertDialog(receiver as ProductRenameActivity)
            9 -> CustomAlertDialog(receiver as VoiceLangSettingActivity)
            13 -> CustomAlertDialog((receiver as LorviRioFragment).requireContext())
            15 -> CustomAlertDialog((receiver as UpdateFailedFragment).requireContext())
            16 -> CustomAlertDialog((receiver as UpdateSuccessFragment).requireContext())
            19 -> CustomAlertDialog((receiver as SpatialAudioFragment).requireContext())
            20 -> CustomAlertDialog((receiver as TouchActionModeCallFragment).requireContext())
            else -> CustomAlertDialog((receiver as TouchActionModeMusicFragment).requireContext())
        }
    }

    /**
     * Index 10 builds two tip pages. Every other index returns receiver cast to a list.
     */
    private fun createItemList(): List<*> {
        return when (caseIndex) {
            10 -> {
                val fragment = receiver as ConnectTipsDetailFragment
                (fragment.viewModel.value as StepViewModel).airFlowView.value as ProductModel
                // Each page is a new image fragment whose arguments carry one animation resource
                // under imgResId: step 1 first, then step 2.
                val basicStepImage = ConnectTipsImageFragment()
                basicStepImage.arguments = bundleOf(Pair("imgResId", R.mipmap.anim_connect_step_1))
                val difficultStepImage = ConnectTipsImageFragment()
                difficultStepImage.arguments = bundleOf(Pair("imgResId", R.mipmap.anim_connect_step_2))
                listOf(basicStepImage, difficultStepImage)
            }

            else -> receiver as List<*>
        }
    }

    /**
     * Case 12 dismisses a dialog. Any other index unregisters the Bluetooth receiver.
     */
    private fun cleanup() {
        when (caseIndex) {
            12 -> {
                val dialog = receiver as CommonDialog
                dialog.dismiss()
            }
            else -> {
                // unregisterReceiver throws if this receiver was never registered on that context,
                // and then the static controller stays set. On success the controller reference is
                // cleared.
                val provider = BluetoothStateReceiver.instance
                val context = (receiver as ScanController).context
                context.unregisterReceiver(provider)
                BluetoothStateReceiver.controller = null
            }
        }
    }
}
