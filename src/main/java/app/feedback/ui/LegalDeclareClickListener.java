/*
 * Handles the legal declaration screen's buttons by actionId: 0 closes the screen, 1 opens the
 * privacy policy, 2 opens the user agreement and any other id opens the legal notice. Each
 * document opens in WebViewActivity, which is given the name and url of that document's
 * WebSiteItem.
 */
package app.feedback.ui;

import android.view.View;

import app.agreement.WebSiteItem;

import com.calvovel.ows.features.settings.WebViewActivity;
import com.calvovel.ows.features.settings.subpage.LegalDeclareActivity;

public final class LegalDeclareClickListener implements View.OnClickListener {
    public final int actionId;
    public final LegalDeclareActivity activity;

    public LegalDeclareClickListener(LegalDeclareActivity legalDeclareActivity, int i) {
        this.actionId = i;
        this.activity = legalDeclareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LegalDeclareActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                int i = LegalDeclareActivity.DEFAULT_INDEX;
                activity.finish();
                return;
            case 1:
                int i2 = LegalDeclareActivity.DEFAULT_INDEX;
                // The WebSiteItem values come from the activity's link holders, so changing a
                // document's title or address means changing that holder, not this listener.
                WebViewActivity.Companion.start(activity, ((WebSiteItem) activity.privacyPolicyLink.getValue()).name, ((WebSiteItem) activity.privacyPolicyLink.getValue()).url);
                return;
            case 2:
                int i3 = LegalDeclareActivity.DEFAULT_INDEX;
                WebViewActivity.Companion.start(activity, ((WebSiteItem) activity.userAgreementLink.getValue()).name, ((WebSiteItem) activity.userAgreementLink.getValue()).url);
                return;
            default:
                int i4 = LegalDeclareActivity.DEFAULT_INDEX;
                WebViewActivity.Companion.start(activity, ((WebSiteItem) activity.legalNoticeLink.getValue()).name, ((WebSiteItem) activity.legalNoticeLink.getValue()).url);
                return;
        }
    }
}
