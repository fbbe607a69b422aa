/*
 * Maps a navigation item to a ViewPager page. It walks the ItemsHolder's slots in order and
 * compares each slot's position with the item's id.
 */
package app.firmware;

import android.view.MenuItem;

import com.calvovel.ows.databinding.ActivityMainBinding;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;

import app.tasks.ItemsHolder;

/**
 * The main screen's bottom navigation: a selected item shows the page whose slot carries the
 * item's id. Items without a page are not selected.
 */
public final class PageSelectListener implements NavigationBarView.OnItemSelectedListener {
    public final ItemsHolder itemsHolder;
    public final MainActivity activity;

    public PageSelectListener(ItemsHolder itemsHolder, MainActivity activity) {
        this.itemsHolder = itemsHolder;
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        ArrayList items = this.itemsHolder.items;
        for (int i = 0; i < items.size(); i++) {
            // The first matching slot wins, and its list index is the page index. For example, if
            // the second slot carries the item's id, page 1 is shown.
            if (((FragmentSlot) items.get(i)).position == item.getItemId()) {
                ((ActivityMainBinding) this.activity.getBinding()).viewPager.setCurrentItem(i, false);
                // Passing false jumps to the page without the swipe animation. Returning true lets
                // the bar show the item as selected.
                return true;
            }
        }
        return false;
    }
}
