/*
 * Click handler for the update-failed screen, with its behaviour chosen by variant. Variant 0
 * retries by launching an IdleLoop coroutine in the FirmwareUpdateViewModel's scope. Any other
 * variant closes the hosting activity.
 */
package app.beldano;

import android.app.Activity;
import android.view.View;

import com.calvovel.ows.features.beldano.UpdateFailedFragment;

import app.fota5.FirmwareUpdateViewModel;
import app.fota5.IdleLoop;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class FailureActionListener implements View.OnClickListener {
    public final int variant;
    public final UpdateFailedFragment fragment;

    public FailureActionListener(UpdateFailedFragment updateFailedFragment, int i) {
        this.variant = i;
        this.fragment = updateFailedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.variant;
        UpdateFailedFragment updateFailedFragment = this.fragment;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(updateFailedFragment, "this$0");
                // The view model comes from the fragment's lazy delegate, so the retry uses the
                // same instance the fragment holds. The launched coroutine outlives this click and
                // ends with that view model's scope.
                FirmwareUpdateViewModel firmwareUpdateViewModel = (FirmwareUpdateViewModel) updateFailedFragment.viewModel.getValue();
                // Retry launches a new IdleLoop in the fragment's view model scope. It does not
                // recreate the fragment.
                BuildersKt.launch(ViewModelKt.getViewModelScope(firmwareUpdateViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IdleLoop(firmwareUpdateViewModel, null));
                return;
            default:
                Intrinsics.checkNotNullParameter(updateFailedFragment, "this$0");
                Activity activity = updateFailedFragment.getActivity();
                // getActivity() is null once the fragment is detached; the click then does
                // nothing.
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
