package app.beldano

import androidx.fragment.app.commit
import androidx.lifecycle.withStarted
import app.fota5.ErrorState
import app.fota5.PrepareState
import app.fota5.ProgressState
import app.fota5.UpdateState
import app.fota5.UpdateSuccessState
import com.calvovel.ows.R
import com.calvovel.ows.base.BaseFragment
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity

/**
 * Picks one fragment for each of the four state kinds and shows it in the activity's fragment
 * container.
 */
class UpdateStateCollector(private val activity: FirmwareUpdateActivity) {
    suspend fun onState(state: UpdateState) {
        val fragment: BaseFragment<*> = when (state) {
            is PrepareState -> activity.cancelDialog.value
            is ProgressState -> activity.successDialog.value
            is UpdateSuccessState -> activity.failureDialog.value
            is ErrorState -> activity.backPressCallback.value
            else -> throw NoWhenBranchMatchedException()
        }
        // Switch screens only once the activity is at least started
        activity.lifecycle.withStarted {
            activity.supportFragmentManager.commit {
                // Replaces the screen shown in the container; the same fragment is kept as it is.
                replace(R.id.fragment_container, fragment)
            }
        }
    }
}
