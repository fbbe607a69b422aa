package app.devicesearch;

import android.view.ViewGroup;

import androidx.fragment.app.c1_2;
import androidx.fragment.app.s0_2;

import app.pager.BasePagerAdapter;

import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;

import java.util.List;

/**
 * Pager adapter whose detaches are batched into one transaction that is committed in finishUpdate.
 */
public final class ConnectTipsPagerAdapter extends BasePagerAdapter {
    public androidx.fragment.app.a_2 currentTransaction = null;
    public androidx.fragment.app.z_2 currentFragment = null;
    public boolean detaching;

    @Override
    public final int getCount() {
        // The page count follows the fragment's page list, so an empty list gives zero pages.
        return ((List) this.fragment.pages.getValue()).size();
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        // -1 is View.NO_ID. Pages cannot be placed into a container without an id.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        } else {
            return;
        }
    }

    @Override
    public final void detachFragment(androidx.fragment.app.z_2 item) {
        // Created lazily and reused until finishUpdate commits it.
        if (this.currentTransaction == null) {
            this.currentTransaction = new androidx.fragment.app.a_2(this.fragmentManager);
        }

        androidx.fragment.app.a_2 transaction = this.currentTransaction;
        s0_2 manager = item.s;
        // A fragment owned by another manager cannot be detached through this transaction.
        if (manager != null && manager != transaction.q) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + item.toString() + " is already attached to a FragmentManager.");
        } else {
            // Op 6 is only queued here and takes effect when finishUpdate commits.
            transaction.b(new c1_2(item, 6));
            // Clears currentFragment when it is the one being detached, so no stale reference
            // remains.
            if (item.equals(this.currentFragment)) {
                this.currentFragment = null;
            }

        }
    }

    @Override
    public final void finishUpdate() {
        androidx.fragment.app.a_2 transaction = this.currentTransaction;
        if (transaction != null) {
            // detaching stops a nested commit. A nested call still drops the transaction
            // reference.
            if (!this.detaching) {
                try {
                    this.detaching = true;
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.h = false;
                    // Commit the pending transaction immediately
                    transaction.q.z(transaction, true);
                } finally {
                    // Reset in finally, so a throwing commit does not leave later commits blocked.
                    this.detaching = false;
                }
            }

            // Cleared so the next update starts a new transaction.
            this.currentTransaction = null;
        }
    }

    public final ConnectTipsDetailFragment fragment;
    public final s0_2 fragmentManager;
    public final int pageLimit = 1;

    public ConnectTipsPagerAdapter(ConnectTipsDetailFragment fragment, s0_2 fragmentManager) {
        super();
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }
}
