package com.calvovel.ows.features.settings.subpage;

import androidx.appcompat.app.AppCompatDelegate;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityAboutCalvovelBinding;
import com.calvovel.ows.features.settings.WebViewActivity;

import java.util.Locale;
import java.util.Objects;

import app.feedback.ui.AboutClickListener;

/**
 * About page: website, company stories, feedback, and a contact QR code chosen by the app locale.
 */
public final class AboutCalvovelActivity extends BaseActivity<ActivityAboutCalvovelBinding> {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void initView() {
        getBinding().toolbar.setNavigationOnClickListener(new AboutClickListener(this, 0));
        getBinding().officialWebsite.setOnClickListener(new AboutClickListener(this, 1));
        getBinding().calvovelStories.setOnClickListener(new AboutClickListener(this, 2));
        getBinding().feedback.setOnClickListener(new AboutClickListener(this, 3));
        Locale locale = AppCompatDelegate.getApplicationLocales().get(DEFAULT_INDEX);
        if (locale == null) {
            // A null first app locale falls back to the device default.
            locale = Locale.getDefault();
        }
        // Simplified Chinese (zh_CN or the Hans script) counts as zh_CN and every other locale as
        // its bare language, so only Simplified Chinese gets the contact_us_weixin image.
        locale = "zh".equals(locale.getLanguage()) && ("Hans".equals(locale.getScript()) || (locale.getScript().isEmpty() && "CN".equals(locale.getCountry()))) ? Locale.SIMPLIFIED_CHINESE : new Locale(locale.getLanguage());
        getBinding().qrCode.setImageResource(Objects.equals(locale, Locale.SIMPLIFIED_CHINESE) ? R.mipmap.contact_us_weixin : Objects.equals(locale, Locale.ENGLISH) ? R.mipmap.contact_us_web : Objects.equals(locale, Locale.JAPANESE) ? R.mipmap.contact_us_web : R.mipmap.contact_us_web);
    }

    /**
     * Picks one of three URLs by the app locale's language (Simplified Chinese, English or
     * Japanese) and opens it in WebViewActivity; any other language gets the English URL.
     */
    public final void openWebPage(String title, String baseZhUrl, String baseEnUrl, String baseJaUrl) {
        String languageTag;
        Locale locale = AppCompatDelegate.getApplicationLocales().get(DEFAULT_INDEX);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        locale = "zh".equals(locale.getLanguage()) && ("Hans".equals(locale.getScript()) || (locale.getScript().isEmpty() && "CN".equals(locale.getCountry()))) ? Locale.SIMPLIFIED_CHINESE : new Locale(locale.getLanguage());
        if (Objects.equals(locale, Locale.SIMPLIFIED_CHINESE)) {
            languageTag = baseZhUrl;
        } else if (Objects.equals(locale, Locale.ENGLISH)) {
            languageTag = baseEnUrl;
        } else {
            languageTag = Objects.equals(locale, Locale.JAPANESE) ? baseJaUrl : baseEnUrl;
        }
        WebViewActivity.Companion.start(this, title, languageTag);
    }
}
