/*
 * Click listener for the product selection screen; its action code picks between choosing AirFlow
 * in the step view model, closing the activity, opening the tips detail screen, or finishing with
 * a result.
 */
package app.devicesearch;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.BuildersKt;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelKt;

import android.view.View;


import app.steps.EmitAirFlowCoroutine;
import app.steps.StepViewModel;
import app.ui.common.ProductModel;

import com.calvovel.ows.R;
import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsSelectProductFragment;

public final class ProductSelectClickListener implements View.OnClickListener {
    public final int action;
    public final ConnectTipsSelectProductFragment fragment;

    public ProductSelectClickListener(ConnectTipsSelectProductFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        ConnectTipsSelectProductFragment fragment = this.fragment;
        switch(action) {
            case 0:
                StepViewModel viewModel = (StepViewModel) fragment.viewModel.getValue();
                ProductModel product = ProductModel.AirFlow;
                // The emit runs in the view model's scope, so the click returns before it finishes
                // and the job is cancelled only when the view model is cleared.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmitAirFlowCoroutine(viewModel, product, null));
                break;
            case 1:
                // No result is set here, so the caller gets RESULT_CANCELED unless one was set
                // earlier.
                fragment.requireActivity().finish();
                break;
            case 2:
                FragmentManager fragmentManager = fragment.getParentFragmentManager();
                // The tag check keeps repeated taps from stacking a second detail fragment on an
                // existing one.
                if (fragmentManager.findFragmentByTag("ConnectTipsDetailFragment") == null) {
                    // addToBackStack lets Back return to product selection instead of leaving the
                    // activity; commit runs the transaction later, not at once.
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, new ConnectTipsDetailFragment(), "ConnectTipsDetailFragment")
                            .addToBackStack("ConnectTipsDetailFragment")
                            .commit();
                }
                break;
            default:
                // Any action above 2 reports RESULT_OK (-1) before finishing.
                fragment.requireActivity().setResult(-1);
                fragment.requireActivity().finish();
                break;
        }
    }
}
