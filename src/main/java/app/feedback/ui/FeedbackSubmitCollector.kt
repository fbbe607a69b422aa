/*
 * Handles each AddFeedbackEvent once the activity is resumed, using the activity's dialog to show
 * success or failure. On success it clears the text fields and the image list, and finishes the
 * activity when the dialog is dismissed.
 */
package app.feedback.ui

import androidx.lifecycle.withResumed
import com.calvovel.ows.R
import com.calvovel.ows.custom.dialog.CustomAlertDialog
import com.calvovel.ows.features.settings.subpage.FeedbackActivity
import app.feedback.viewmodel.AddFeedbackEvent

class FeedbackSubmitCollector(private val activity: FeedbackActivity) :
    suspend (AddFeedbackEvent) -> Unit {
    override suspend fun invoke(value: AddFeedbackEvent) {
        activity.withResumed {
            // The cast throws if the dialog value is null or of another type.
            val dialog = activity.dialog.value as CustomAlertDialog
            if (value.isAddSuccess) {
                // 3000 ms, dismissing itself (mask 6 takes both defaults).
                CustomAlertDialog.showSuccess(
                    dialog,
                    R.string.feedback_thanks,
                    0L,
                    6
                )
                activity.binding.contentEdit.setText("")
                activity.binding.contactWayEdit.setText("")
                activity.imageAdapter.replaceImages(mutableListOf())
                // This ties the timed dismissal of the success dialog to closing the screen.
                dialog.setOnDismissListener {
                    activity.finish()
                }
            } else {
                CustomAlertDialog.showFailed(dialog, R.string.feedback_failed)
            }
        }
    }
}
