/*
 * Builds a new CustomAlertDialog bound to the feedback activity each time it is invoked. The
 * actionId chosen at construction selects a branch, but every branch, including the inner switches
 * on a constant, constructs the dialog the same way. The result therefore does not depend on
 * actionId.
 */
package app.feedback.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

public final class FeedbackDialogFactory extends Lambda implements Function0 {
    public final int actionId;
    public final FeedbackActivity activity;

    public FeedbackDialogFactory(FeedbackActivity feedbackActivity, int i) {
        super(0);
        this.actionId = i;
        this.activity = feedbackActivity;
    }

    @Override
    public final Object invoke() {
        CustomAlertDialog customAlertDialog;
        CustomAlertDialog customAlertDialog2;
        FeedbackActivity feedbackActivity = this.activity;
        // Id 0 and every other id take separate branches, and each branch leaves its new dialog in
        // customAlertDialog2, which is the single value returned.
        switch (this.actionId) {
            case 0:
                switch (1) {
                    case 0:
                        customAlertDialog = new CustomAlertDialog(feedbackActivity);
                        break;
                    default:
                        customAlertDialog = new CustomAlertDialog(feedbackActivity);
                        break;
                }
                customAlertDialog2 = customAlertDialog;
                break;
            default:
                switch (0) {
                    case 0:
                        customAlertDialog = new CustomAlertDialog(feedbackActivity);
                        break;
                    default:
                        customAlertDialog = new CustomAlertDialog(feedbackActivity);
                        break;
                }
                customAlertDialog2 = customAlertDialog;
                break;
        }
        return customAlertDialog2;
    }
}
