package app.devicesearch;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Reflection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BundleKt;

import app.audioeffect.CallbackDispatcher;
import app.retry.RetryHandler;

import com.calvovel.ows.features.deviceconnect.ConnectTipsActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFailedFragment;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import kotlin.Pair;

/**
 * Click handler for the search-failed screen. Action 0 opens the connect tips, and any other
 * action returns to the search fragment.
 */
public final class SearchFailedClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceSearchFailedFragment fragment;

    public SearchFailedClickListener(DeviceSearchFailedFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        DeviceSearchFailedFragment fragment = this.fragment;
        switch (action) {
            case 0:
                ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
                Intent intent = new Intent(fragment.requireContext(), ConnectTipsActivity.class);
                // With no retryHandler the click does nothing.
                RetryHandler launcher = fragment.retryHandler;
                if (launcher != null) {
                    // The activity result goes to a CallbackDispatcher of type 7 bound to this
                    // fragment.
                    launcher.launch(contract, intent, new CallbackDispatcher(7, fragment));
                }
                break;
            default:
                // The search fragment is found by a tag derived from its class. If it is absent,
                // nothing below runs.
                String searchFragmentTag = Reflection.getOrCreateKotlinClass(DeviceSearchFragment.class).getSimpleName();
                Fragment searchFragment = fragment.getParentFragmentManager().findFragmentByTag(searchFragmentTag);
                if (searchFragment != null) {
                    // Both fragments must belong to this transaction's manager, or the show and
                    // hide steps throw.
                    // Shows the search fragment and hides this one in a single commit.
                    fragment.getParentFragmentManager().beginTransaction().show(searchFragment).hide(fragment).commit();

                    // Hand the retry request back to the search screen
                    Bundle result = BundleKt.bundleOf(new Pair("search_again", Boolean.TRUE));
                    // A registered listener receives the result directly only if its lifecycle is
                    // at least STARTED.
                    // Otherwise the result is stored under "retry", replacing any earlier
                    // one, until a listener picks it up.
                    fragment.getParentFragmentManager().setFragmentResult("retry", result);
                }
                break;
        }
    }
}
