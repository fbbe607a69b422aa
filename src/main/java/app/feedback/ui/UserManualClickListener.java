/*
 * A click handler for the user manual page. The actionId parameter lets one class serve several
 * views of the same activity.
 */
package app.feedback.ui;

import android.content.Intent;
import android.view.View;

import app.ui.common.ProductModel;

import com.calvovel.ows.features.settings.subpage.UserManualActivity;
import com.calvovel.ows.features.settings.subpage.UserManualListActivity;

public final class UserManualClickListener implements View.OnClickListener {
    /**
     * This is fixed at construction. Only 0 is singled out, so any other id opens the manual list.
     */
    public final int actionId;
    public final UserManualActivity activity;

    public UserManualClickListener(UserManualActivity userManualActivity, int i) {
        this.actionId = i;
        this.activity = userManualActivity;
    }

    /**
     * actionId 0 closes the page; any other value opens the AirFlow manual list (extra "product").
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UserManualActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                // finish closes this page and returns to the screen that started it.
                activity.finish();
                return;
            default:
                activity.startActivity(new Intent(activity, UserManualListActivity.class).putExtra("product", ProductModel.AirFlow));
                return;
        }
    }
}
