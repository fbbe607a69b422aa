package app.bluetooth3

import app.settings.AppSettings
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelEQPayload
import com.lorvevel.sdk.api.message.LorvevelEQSettings
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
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
                    val size = payload.iirParams.size
                    // Each band step always fails; the exception is swallowed below and ends the read.
                    if (size > 0) {
                        // Band i pairs eqBands[i] with iirParams[i]. The size guard keeps shorter
                        // payloads from indexing past their end.
                        androidx.activity.h_2.C(AppSettings.instance.current().state.eqBands[0])
                        (payload.iirParams[0] as LorvevelEQPayload.EQIDParam).gainValue.toString()
                        throw NullPointerException()
                    }
                    // Bands are handled in order, and at most five are looked at. Parameters past
                    // index 4 are never read.
                    if (size > 1) {
                        androidx.activity.h_2.C(AppSettings.instance.current().state.eqBands[1])
                        (payload.iirParams[1] as LorvevelEQPayload.EQIDParam).gainValue.toString()
                        throw NullPointerException()
                    }
                    if (size > 2) {
                        androidx.activity.h_2.C(AppSettings.instance.current().state.eqBands[2])
                        (payload.iirParams[2] as LorvevelEQPayload.EQIDParam).gainValue.toString()
                        throw NullPointerException()
                    }
                    if (size > 3) {
                        androidx.activity.h_2.C(AppSettings.instance.current().state.eqBands[3])
                        (payload.iirParams[3] as LorvevelEQPayload.EQIDParam).gainValue.toString()
                        throw NullPointerException()
                    }
                    if (size > 4) {
                        androidx.activity.h_2.C(AppSettings.instance.current().state.eqBands[4])
                        (payload.iirParams[4] as LorvevelEQPayload.EQIDParam).gainValue.toString()
                        throw NullPointerException()
                    }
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
