package app.bluetooth3

import app.ble.device.BleSession
import app.ble.device.ValueStateUpdateLambda
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelEQPayload
import com.lorvevel.sdk.api.message.LorvevelEQSettings
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import connection.model.CustomEqParams
import connection.model.EqBand
import java.util.LinkedList

/**
 * Reads the equalizer settings for the category held by the controller. Change notifications are
 * ignored.
 */
class EqSettingsListener(val controller: EqSessionController) : LorvevelDeviceListener {

    override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
        // Any exception is caught and dropped without a trace. This includes a null message or
        // content that is not a LinkedList, since the cast then throws. The read ends with no
        // result.
        try {
            // Failed reads are dropped without notifying anyone.
            if (code != LorvevelStatusCode.STATUS_SUCCESS) return
            (msg?.msgContent as LinkedList<LorvevelEQSettings>).forEach { settings ->
                // Only process messages for the category being requested
                if (settings.categoryId != controller.categoryId)
                    return@forEach

                // Settings with no payload are skipped.
                settings.eqPayload?.let { payload ->
                    // The app's EQ state is the custom EQ of the device state: band i keeps
                    // eqBands[i]'s frequency and takes iirParams[i]'s gain. Bands are handled in
                    // order, and at most five are looked at. Parameters past index 4 are never read.
                    val eqParams = BleSession.mainChannel.requireValue().customEqParams
                    val eqBands = ArrayList(eqParams.bands)
                    for (i in 0 until minOf(payload.iirParams.size, 5)) {
                        val gain = (payload.iirParams[i] as LorvevelEQPayload.EQIDParam).gainValue
                        eqBands[i] = EqBand((eqBands[i] as EqBand).frequency, gain.toInt())
                    }
                    BleSession.mainChannel.postAction(ValueStateUpdateLambda(4, CustomEqParams(eqParams.presetId, eqParams.name, eqBands)))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only explicit reads are handled here.
     */
    override fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg) {}
}
