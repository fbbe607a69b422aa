package app.devicesearch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.c1_2;
import androidx.fragment.app.p0_2;
import androidx.fragment.app.s0_2;

import app.audioeffect.CallbackDispatcher;
import app.contracts.StartActivityContract;
import app.results.ResultLauncher;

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
                StartActivityContract contract = new StartActivityContract();
                Intent intent = new Intent(fragment.P(), ConnectTipsActivity.class);
                // With no retryHandler the click does nothing.
                ResultLauncher launcher = fragment.retryHandler;
                if (launcher != null) {
                    // The activity result goes to a CallbackDispatcher of type 7 bound to this
                    // fragment.
                    launcher.launch(contract, intent, new CallbackDispatcher(7, fragment));
                }
                break;
            default:
                // The search fragment is found by a tag derived from its class. If it is absent,
                // nothing below runs.
                String searchFragmentTag = o9.r_2.a(DeviceSearchFragment.class).b();
                androidx.fragment.app.z_2 searchFragment = fragment.o().C(searchFragmentTag);
                if (searchFragment != null) {
                    s0_2 fragmentManager = fragment.o();
                    androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
                    // Both fragments must belong to this transaction's manager, or the show and
                    // hide steps throw.
                    s0_2 searchManager = searchFragment.s;
                    s0_2 transactionManager = fragmentTransaction.q;
                    if (searchManager != null && searchManager != transactionManager) {
                        throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                                + searchFragment.toString() + " is already attached to a FragmentManager.");
                    }

                    // Op 5 shows the search fragment, and op 4 below hides this one, both in a
                    // single commit.
                    fragmentTransaction.b(new c1_2(searchFragment, 5));
                    s0_2 ownManager = fragment.s;
                    if (ownManager != null && ownManager != transactionManager) {
                        throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                                + fragment.toString() + " is already attached to a FragmentManager.");
                    }

                    fragmentTransaction.b(new c1_2(fragment, 4));
                    fragmentTransaction.d(false);

                    // Hand the retry request back to the search screen
                    s0_2 resultManager = fragment.o();
                    Pair[] pairs = new Pair[1];
                    pairs[0] = new Pair("search_again", Boolean.TRUE);
                    Bundle result = com.bumptech.glide.d_2.a(pairs);
                    // A registered listener receives the result directly only if its lifecycle is
                    // at least STARTED.
                    p0_2 listener = (p0_2) resultManager.l.get("retry");
                    if (listener != null) {
                        androidx.lifecycle.s_2 started = androidx.lifecycle.s_2.STARTED;
                        if (((androidx.lifecycle.c0_2) listener.a).d.isAtLeast(started)) {
                            listener.b("retry", result);
                        } else {
                            // Otherwise the result is stored under "retry", replacing any earlier
                            // one, until a listener picks it up.
                            resultManager.k.put("retry", result);
                        }
                    } else {
                        resultManager.k.put("retry", result);
                    }
                    // Level 2 is Log.VERBOSE. Logs only when that level is enabled for the tag.
                    if (Log.isLoggable("FragmentManager", 2)) {
                        Log.v("FragmentManager", "Setting fragment result with key retry and result " + result);
                    }
                }
                break;
        }
    }
}
