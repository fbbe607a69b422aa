package app.devicesearch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;

import java.util.List;

/**
 * Pager adapter over the detail fragment's step pages. Only the current page is resumed
 * (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT); pages scrolled away are detached in one transaction.
 */
public final class ConnectTipsPagerAdapter extends FragmentPagerAdapter {

    @Override
    public final int getCount() {
        // The page count follows the fragment's page list, so an empty list gives zero pages.
        return ((List) this.fragment.pages.getValue()).size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) ((List) this.fragment.pages.getValue()).get(position);
    }

    public final ConnectTipsDetailFragment fragment;
    public final FragmentManager fragmentManager;

    public ConnectTipsPagerAdapter(ConnectTipsDetailFragment fragment, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }
}
