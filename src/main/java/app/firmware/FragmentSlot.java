package app.firmware;

import androidx.fragment.app.z_2;

import com.calvovel.ows.base.BaseFragment;

/**
 * Pairs a fragment with its page position; both are fixed at construction.
 */
public final class FragmentSlot {
    public final z_2 fragment;
    public final int position;

    public FragmentSlot(BaseFragment baseFragment, int i) {
        this.position = i;
        this.fragment = baseFragment;
    }
}
