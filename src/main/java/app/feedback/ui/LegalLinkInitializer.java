/*
 * A no-argument function that builds a new WebSiteItem each time it is invoked, chosen by the
 * index fixed in the constructor. Every text and URL is read from the activity's resources at call
 * time, so they follow the current configuration. The code strings run opposite to the index:
 * index 0 gives "2", index 1 gives "1", and any other index gives "0".
 */
package app.feedback.ui;

import app.agreement.WebSiteItem;

import com.calvovel.ows.R;
import com.calvovel.ows.features.settings.subpage.LegalDeclareActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds a legal statement's link from the app's strings: 0 the open-source statement, 1 the
 * privacy policy, any other value the user agreement (as the user agreement dialog builds them).
 */
public final class LegalLinkInitializer extends Lambda implements Function0 {
    public final int index;
    public final LegalDeclareActivity activity;

    public LegalLinkInitializer(LegalDeclareActivity activity, int index) {
        super(0);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        LegalDeclareActivity activity = this.activity;
        switch (this.index) {
            case 0:
                // The open-source item uses the same string for both its title and its second
                // text.
                return new WebSiteItem("2", activity.getString(R.string.statement_open_source), activity.getString(R.string.statement_open_source), activity.getString(R.string.app_open_source_url));
            case 1:
                return new WebSiteItem("1", activity.getString(R.string.statement_privacy_protocol), activity.getString(R.string.welcome_request_privacy_policy), activity.getString(R.string.app_privacy_policy_url));
            default:
                return new WebSiteItem("0", activity.getString(R.string.statement_service_protocol), activity.getString(R.string.welcome_request_user_agreement), activity.getString(R.string.app_user_agreement_url));
        }
    }
}
