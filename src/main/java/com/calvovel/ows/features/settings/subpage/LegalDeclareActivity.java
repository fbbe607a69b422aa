/*
 * Shows the legal-declaration screen: a back button and three tappable rows, each with a
 * LegalDeclareClickListener told apart by an index. The three link values are built lazily by
 * LegalLinkInitializer, each on its first read.
 */
package com.calvovel.ows.features.settings.subpage;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityLegalDeclareBinding;

import app.feedback.ui.LegalDeclareClickListener;
import app.feedback.ui.LegalLinkInitializer;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LegalDeclareActivity extends BaseActivity<ActivityLegalDeclareBinding> {
    public static final int DEFAULT_INDEX = 0;
    public final Lazy legalNoticeLink;
    public final Lazy privacyPolicyLink;
    public final Lazy userAgreementLink;

    public LegalDeclareActivity() {
        LegalLinkInitializer userAgreementInit = new LegalLinkInitializer(this, 2);
        // Indices 2, 1 and 0 select which link each initializer builds. None is computed until it
        // is first read.
        this.userAgreementLink = LazyKt.lazy(userAgreementInit);
        LegalLinkInitializer privacyPolicyInit = new LegalLinkInitializer(this, 1);
        this.privacyPolicyLink = LazyKt.lazy(privacyPolicyInit);
        LegalLinkInitializer legalNoticeInit = new LegalLinkInitializer(this, 0);
        this.legalNoticeLink = LazyKt.lazy(legalNoticeInit);
    }

    @Override
    public void initView() {
        // Index 0 is back; indices 1 to 3 are the privacy, user agreement and open-source rows, in
        // order.
        getBinding().toolbar.setNavigationOnClickListener(new LegalDeclareClickListener(this, 0));
        getBinding().privacyPolicyText.setOnClickListener(new LegalDeclareClickListener(this, 1));
        getBinding().userAgreementText.setOnClickListener(new LegalDeclareClickListener(this, 2));
        getBinding().openSourceDeclareText.setOnClickListener(new LegalDeclareClickListener(this, 3));
    }
}
