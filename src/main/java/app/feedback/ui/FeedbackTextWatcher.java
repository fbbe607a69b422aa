/*
 * Enables the feedback submit button only when both the content field and the contact field hold
 * text after trimming. Instances differ by actionId, yet both branches run the same check on both
 * fields. Editing either field therefore re-evaluates the button against the latest text of both.
 * The before-change and on-change callbacks do nothing.
 */
package app.feedback.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.calvovel.ows.databinding.ActivityFeedbackBinding;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import kotlin.text.StringsKt;

public final class FeedbackTextWatcher implements TextWatcher {
    public final int actionId;
    public final FeedbackActivity activity;

    public FeedbackTextWatcher(FeedbackActivity feedbackActivity, int i) {
        this.actionId = i;
        this.activity = feedbackActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        FeedbackActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                int i = FeedbackActivity.DEFAULT_INDEX;
                // The Editable argument is ignored, and both values are read from the bound views,
                // so the result is the same whichever field changed.
                String smartTrim = StringsKt.trim((CharSequence) ((ActivityFeedbackBinding) activity.getBinding()).contentEdit.getText().toString()).toString();
                String smartTrim2 = StringsKt.trim((CharSequence) ((ActivityFeedbackBinding) activity.getBinding()).contactWayEdit.getText().toString()).toString();
                ((ActivityFeedbackBinding) activity.getBinding()).submitButton.setEnabled(smartTrim.length() > 0 && smartTrim2.length() > 0);
                return;
            default:
                int i2 = FeedbackActivity.DEFAULT_INDEX;
                String smartTrim3 = StringsKt.trim((CharSequence) ((ActivityFeedbackBinding) activity.getBinding()).contentEdit.getText().toString()).toString();
                String smartTrim4 = StringsKt.trim((CharSequence) ((ActivityFeedbackBinding) activity.getBinding()).contactWayEdit.getText().toString()).toString();
                ((ActivityFeedbackBinding) activity.getBinding()).submitButton.setEnabled(smartTrim3.length() > 0 && smartTrim4.length() > 0);
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
