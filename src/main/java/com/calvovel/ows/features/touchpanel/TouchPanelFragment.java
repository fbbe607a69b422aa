/*
 * Builds the touch panel page. It sets up a view pager holding the music and call pages with
 * swiping turned off, and a tab layout whose tab tooltips are cleared and whose tab selections go
 * to a listener.
 */
package com.calvovel.ows.features.touchpanel;

import androidx.appcompat.widget.TooltipCompat;

import app.firmware.ItemCountAdapter;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentTouchPanelBinding;

import app.ui.common.TaggedValue;

import java.util.List;

import kotlin.collections.CollectionsKt;

import com.google.android.material.tabs.TabLayout.Tab;

public final class TouchPanelFragment extends BaseFragment<FragmentTouchPanelBinding> {
    public static final int $stable = 0;

    @Override // com.calvovel.ows.base.BaseFragment
    public final void initView() {
        // The page order is fixed: index 0 is music and index 1 is call.
        List list = CollectionsKt.listOf(new BaseFragment[]{new TouchActionModeMusicFragment(), new TouchActionModeCallFragment()});
        ((FragmentTouchPanelBinding) getBinding()).viewPager.setUserInputEnabled(false);
        ((FragmentTouchPanelBinding) getBinding()).viewPager.setAdapter(new ItemCountAdapter(list, getChildFragmentManager(), getLifecycle(), 1));
        int tabCount = ((FragmentTouchPanelBinding) getBinding()).tabLayout.getTabCount();
        // The loop runs up to and including tabCount; getTabAt returns null past the last tab, so
        // the null check skips that index.
        for (int i = 0; i <= tabCount; i++) {
            Tab tabItem = ((FragmentTouchPanelBinding) getBinding()).tabLayout.getTabAt(i);
            if (tabItem != null) {
                // Clearing the tooltip text stops a long press on a tab from showing its label as
                // a tooltip.
                TooltipCompat.setTooltipText(tabItem.view, null);
            }
        }
        ((FragmentTouchPanelBinding) getBinding()).tabLayout.addOnTabSelectedListener(new TaggedValue(1, this));
    }
}
