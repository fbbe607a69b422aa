/*
 * Agreement dialog built with setCancelable(false) whose message embeds two in-app links, one to
 * the user agreement and one to the privacy policy. The message comes from a format string filled
 * with two HTML anchors whose href is just an id. It is parsed into spans, and each resulting
 * URLSpan is swapped for a WebSiteLinkSpan that is given both WebSiteItem objects and the href.
 * The agree and disagree buttons share one listener class, told apart by codes 0 and 1 and each
 * given the platform dialog.
 */
package com.calvovel.ows.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.calvovel.ows.R;
import com.calvovel.ows.databinding.DialogUserAgreementBinding;

import app.devicesearch.SearchDependencies;

import app.agreement.AgreementButtonListener;
import app.agreement.AgreementKeyListener;
import app.agreement.WebSiteItem;
import app.agreement.WebSiteLinkSpan;

import java.util.Arrays;
import java.util.Locale;

import androidx.core.text.HtmlCompat;

public final class UserAgreementDialog extends CustomDialog<DialogUserAgreementBinding> {

    public SearchDependencies agreementInfo;

    public UserAgreementDialog(Context context) {
        super(context);
    }

    @Override // com.calvovel.ows.custom.dialog.CustomDialog
    public final CustomDialog.Builder<DialogUserAgreementBinding> configureBuilder(CustomDialog.Builder<DialogUserAgreementBinding> builder) {
        builder.setCancelable(false);
        return builder;
    }

    @Override // com.calvovel.ows.custom.dialog.CustomDialog
    public final void onBindingCreated(DialogUserAgreementBinding binding, Dialog dialog) {
        DialogUserAgreementBinding dialogUserAgreementBinding = binding;
        dialogUserAgreementBinding.agreeButton.setOnClickListener(new AgreementButtonListener(this, dialog, 0));
        dialogUserAgreementBinding.disagreeButton.setOnClickListener(new AgreementButtonListener(this, dialog, 1));
        String string = getContext().getString(R.string.welcome_request_desc_fmt);
        String string2 = getContext().getString(R.string.app_user_agreement_url);
        String string3 = getContext().getString(R.string.app_privacy_policy_url);
        String string4 = getContext().getString(R.string.statement_service_protocol);
        String string5 = getContext().getString(R.string.welcome_request_user_agreement);
        // The id "0" here must match the href of the first anchor built below, as "1" must for the
        // privacy policy.
        WebSiteItem userAgreement = new WebSiteItem("0", string4, string5, string2);
        String string6 = getContext().getString(R.string.statement_privacy_protocol);
        String string7 = getContext().getString(R.string.welcome_request_privacy_policy);
        WebSiteItem privacyPolicy = new WebSiteItem("1", string6, string7, string3);
        Object[] objArr = new Object[2];
        objArr[0] = "<a href=\"0\">" + string5 + "</a>";
        objArr[1] = "<a href=\"1\">" + string7 + "</a>";
        // The two anchors fill the format string's placeholders; a format that needs more than two
        // arguments throws MissingFormatArgumentException.
        String str = String.format(Locale.getDefault(), string, Arrays.copyOf(objArr, 2));
        CharSequence charSequenceA = HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_COMPACT);
        // Replace the plain links with clickable, colored spans
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequenceA);
        // getSpans returns an array, so the loop can remove and add spans on the builder while it
        // iterates.
        URLSpan[] uRLSpanArr = (URLSpan[]) spannableStringBuilder.getSpans(0, charSequenceA.length(), URLSpan.class);
        for (URLSpan uRLSpan : uRLSpanArr) {
            String string8 = uRLSpan.getURL().toString();
            int spanStart = spannableStringBuilder.getSpanStart(uRLSpan);
            int spanEnd = spannableStringBuilder.getSpanEnd(uRLSpan);
            // The new spans reuse the link's start, end and flags so that they cover exactly the
            // anchor text.
            int spanFlags = spannableStringBuilder.getSpanFlags(uRLSpan);
            WebSiteLinkSpan webSiteLinkSpan = new WebSiteLinkSpan(userAgreement, privacyPolicy, string8, this);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(-13918721);
            // Removing the URLSpan keeps its own click handling from opening the bare id as a URL.
            spannableStringBuilder.removeSpan(uRLSpan);
            spannableStringBuilder.setSpan(webSiteLinkSpan, spanStart, spanEnd, spanFlags);
            spannableStringBuilder.setSpan(foregroundColorSpan, spanStart, spanEnd, spanFlags);
        }
        TextView textView = dialogUserAgreementBinding.message;
        textView.setText(spannableStringBuilder);
        // A transparent highlight keeps a tapped link from showing a selection background.
        textView.setHighlightColor(0);
        // LinkMovementMethod routes taps on the text to its clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setOnKeyListener(new AgreementKeyListener());
    }
}
