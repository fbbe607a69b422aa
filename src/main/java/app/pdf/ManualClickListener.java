/*
 * Opens the manual web page of a ManualSiteItem in the in-app web view, using the item's name
 * resource as the title. The page is chosen from the app's current language, which comes from the
 * per-app locale when one is set and from the system default otherwise.
 */
package app.pdf;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.calvovel.ows.features.settings.WebViewActivity;

import java.util.Locale;
import java.util.Objects;

public final class ManualClickListener implements View.OnClickListener {
    public final ManualAdapter adapter;
    public final Context context;
    public final ManualItem item;

    public ManualClickListener(ManualAdapter adapter, Context context, ManualItem item) {
        this.adapter = adapter;
        this.context = context;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        ManualItem userManualItem = this.item;
        Context ctx = this.context;
        // Works only for ManualSiteItem; any other item throws ClassCastException.
        ManualSiteItem site = (ManualSiteItem) userManualItem;
        String webSiteName = ctx.getString(site.nameResId);
        // The first per-app locale wins. With none set, get(0) returns null and the system default
        // is used.
        Locale currentLanguage = AppCompatDelegate.getApplicationLocales().get(0);
        if (currentLanguage == null) {
            currentLanguage = Locale.getDefault();
        }
        // Simplified Chinese and Japanese have their own pages, every other language uses the English one.
        String language = currentLanguage.getLanguage();
        String script = currentLanguage.getScript();
        // zh counts as Simplified when its script is Hans, or when no script is given and the
        // country is CN. So zh-Hans-TW and zh-CN match, while zh-TW and zh-Hant do not.
        boolean simplifiedChinese = Objects.equals(language, Locale.SIMPLIFIED_CHINESE.getLanguage())
                && ("Hans".equals(script) || (script.isEmpty() && Objects.equals(currentLanguage.getCountry(), Locale.SIMPLIFIED_CHINESE.getCountry())));
        // For example, fr, en and zh-TW all resolve to englishUrl, and only ja gets japaneseUrl.
        final String webSiteUrl = simplifiedChinese ? site.chineseUrl : (Objects.equals(language, Locale.ENGLISH.getLanguage()) || !Objects.equals(language, Locale.JAPANESE.getLanguage())) ? site.englishUrl : site.japaneseUrl;
        WebViewActivity.Companion.start(ctx, webSiteName, webSiteUrl);
    }
}
