/*
 * Hands item selections from a bottom navigation bar to a caller-supplied listener that may be
 * absent, so that a missing listener never blocks a selection.
 */
package app.ui.common;

import android.view.MenuItem;

import com.calvovel.ows.custom.CustomNonTooltipBottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * The listener CustomNonTooltipBottomNavigationView installs around its caller's: the item is
 * handed on to the caller's listener; with none set, every item may be selected.
 */
public final class NavItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
    public final CustomNonTooltipBottomNavigationView view;
    public final NavigationBarView.OnItemSelectedListener listener;

    public NavItemSelectedListener(CustomNonTooltipBottomNavigationView view, NavigationBarView.OnItemSelectedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // With no listener the result is true and nothing is called; otherwise the caller's return
        // value decides, and false leaves the item unselected.
        return this.listener == null || this.listener.onNavigationItemSelected(item);
    }
}
