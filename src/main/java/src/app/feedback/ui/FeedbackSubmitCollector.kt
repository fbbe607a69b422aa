package app.feedback.ui

import androidx.lifecycle.withResumed
import com.calvovel.ows.R
import com.calvovel.ows.custom.dialog.CustomAlertDialog
import com.calvovel.ows.features.settings.subpage.FeedbackActivity
import app.feedback.viewmodel.AddFeedbackEvent
import kotlinx.coroutines.flow.FlowCollector

class FeedbackSubmitCollector(private val activity: FeedbackActivity) :
    FlowCollector<AddFeedbackEvent> {
    override suspend fun emit(value: AddFeedbackEvent) {
        // The block runs only while the activity is at least resumed, and suspends until then, so
        // the dialogs never open on a stopped activity.
        activity.withResumed {
            if (value.isAddSuccess) {
                CustomAlertDialog.showSuccess(
                    activity.dialog,
                    R.string.feedback_thanks
                )
                activity.binding.contentEdit.setText("")
                activity.binding.contactWayEdit.setText("")
                activity.imageAdapter.submitList(mutableListOf())
                // The activity closes only once the success dialog is dismissed. On failure the
                // form is left filled in for another try.
                activity.dialog.setOnDismissListener {
                    activity.finish()
                }
            } else {
                CustomAlertDialog.showFailed(activity.dialog, R.string.feedback_failed)
            }
        }
    }
}
