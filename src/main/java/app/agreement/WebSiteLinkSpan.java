/*
 * Clickable text span that opens one of two web pages in the in-app web view. It holds an English
 * and a Chinese WebSiteItem plus a siteKey. On click it picks the item whose mark equals siteKey
 * and starts WebViewActivity with that item's name and URL, using the owning dialog's context.
 */
package app.agreement;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.features.settings.WebViewActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class WebSiteLinkSpan extends ClickableSpan {

    public final WebSiteItem englishSite;

    public final WebSiteItem chineseSite;

    public final String siteKey;

    public final UserAgreementDialog dialog;

    public WebSiteLinkSpan(WebSiteItem englishSite, WebSiteItem chineseSite, String siteKey, UserAgreementDialog dialog) {
        this.englishSite = englishSite;
        this.chineseSite = chineseSite;
        this.siteKey = siteKey;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        // Look up the clicked site by its mark.
        final WebSiteItem webSite = (WebSiteItem) MapsKt.mapOf(new Pair[]{new Pair(this.englishSite.mark, this.englishSite), new Pair(this.chineseSite.mark, this.chineseSite)}).get(this.siteKey);
        // If siteKey matches neither mark, the click does nothing. If both marks are equal, the
        // Chinese entry, added later, wins the map key.
        if (webSite == null) {
            return;
        }
        Context context = this.dialog.getContext();
        WebViewActivity.Companion.start(context, webSite.name, webSite.url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link styling, and only the underline is switched off
        // afterwards.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
