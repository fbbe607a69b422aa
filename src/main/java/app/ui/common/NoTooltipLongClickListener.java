/*
 * Long-click listener that returns true for every view and every mode value, so Android treats
 * each long click as handled.
 */
package app.ui.common;

import android.view.View;

import com.calvovel.ows.custom.CustomNonTooltipBottomNavigationView;

public final class NoTooltipLongClickListener implements View.OnLongClickListener {
    public final int mode;

    public NoTooltipLongClickListener(int mode) {
        this.mode = mode;
    }

    // Consumes the long click so no tooltip is shown
    @Override
    public final boolean onLongClick(View view) {
        int defaultIndex = CustomNonTooltipBottomNavigationView.DEFAULT_INDEX;
        return true;
    }
}
