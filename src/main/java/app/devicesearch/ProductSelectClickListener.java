package app.devicesearch;

import android.view.View;

import androidx.fragment.app.s0_2;

import app.steps.EmitAirFlowCoroutine;
import app.steps.StepViewModel;
import app.ui.common.ProductModel;

import com.calvovel.ows.R;
import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsSelectProductFragment;

/**
 * Click handler for the product selection screen; action picks the branch.
 */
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
                // Emits AirFlow as the selected product through the step view model.
                b9.e_2.z(com.bumptech.glide.c_2.w(viewModel), null, null, new EmitAirFlowCoroutine(viewModel, product, null), 3);
                break;
            case 1:
                fragment.O().finish();
                break;
            case 2:
                // Adds the detail fragment only once; the tag lookup stops duplicates when the
                // button is tapped again.
                if (fragment.o().C("ConnectTipsDetailFragment") == null) {
                    s0_2 fragmentManager = fragment.o();
                    androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
                    // The same tag serves as the lookup key and the back stack name, so keep all
                    // three strings identical.
                    fragmentTransaction.f(R.id.fragment_container, new ConnectTipsDetailFragment(), "ConnectTipsDetailFragment", 2);
                    // Back stack use must be allowed before it is requested, or this throws.
                    if (!fragmentTransaction.h) {
                        throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                    }
                    fragmentTransaction.g = true;
                    fragmentTransaction.i = "ConnectTipsDetailFragment";
                    fragmentTransaction.d(false);
                }
                break;
            default:
                // -1 is Activity.RESULT_OK, set before finishing.
                fragment.O().setResult(-1);
                fragment.O().finish();
                break;
        }
    }
}
