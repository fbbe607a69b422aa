/*
 * Routes clicks on the about page to one of four actions, chosen by the actionId given at
 * construction, so one class serves several buttons of the same activity. Ids 0, 1 and 2 close the
 * page, open the website page and open the story page; any other id opens the feedback screen.
 */
package app.feedback.ui;

import android.content.Intent;
import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.features.settings.subpage.AboutCalvovelActivity;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final int actionId;
    public final AboutCalvovelActivity activity;

    public AboutClickListener(AboutCalvovelActivity aboutCalvovelActivity, int i) {
        this.actionId = i;
        this.activity = aboutCalvovelActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final AboutCalvovelActivity activity = this.activity;
        // Any value other than 0, 1 or 2 falls through to the feedback screen, so a new button
        // needs its own case placed before default.
        switch (this.actionId) {
            case 0:
                int i = AboutCalvovelActivity.DEFAULT_INDEX;
                activity.finish();
                return;
            case 1:
                int i2 = AboutCalvovelActivity.DEFAULT_INDEX;
                String string = activity.getString(R.string.calvovel_website);
                // The page title comes from a string resource, and openWebPage receives three
                // candidate addresses and decides which one to load.
                activity.openWebPage(string, "https://vendor.example/", "https://vendor-global.example/", "https://vendor-jp.example/");
                return;
            case 2:
                int i3 = AboutCalvovelActivity.DEFAULT_INDEX;
                String string2 = activity.getString(R.string.calvovel_story);
                activity.openWebPage(string2, "https://vendor.example/about/company-profile", "https://vendor-global.example/pages/about", "https://vendor-jp.example/pages/about-new");
                return;
            default:
                int i4 = AboutCalvovelActivity.DEFAULT_INDEX;
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                return;
        }
    }
}
