/*
 * Pairs a fragment with an integer position; ItemCountAdapter reads only the fragment when it
 * builds pages.
 */
package app.firmware;

import androidx.fragment.app.Fragment;

import com.calvovel.ows.base.BaseFragment;

public final class FragmentSlot {
    public final Fragment fragment;
    public final int position;

    public FragmentSlot(BaseFragment baseFragment, int i) {
        this.position = i;
        this.fragment = baseFragment;
    }
}
