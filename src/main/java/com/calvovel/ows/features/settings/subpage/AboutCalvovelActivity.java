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
        // Locale.equals is exact, so only zh_CN gets the contact_us_weixin image. Every other
        // locale, including "zh" alone or zh_TW, gets contact_us_web.
        getBinding().qrCode.setImageResource(Objects.equals(locale, Locale.SIMPLIFIED_CHINESE) ? R.mipmap.contact_us_weixin : Objects.equals(locale, Locale.ENGLISH) ? R.mipmap.contact_us_web : Objects.equals(locale, Locale.JAPANESE) ? R.mipmap.contact_us_web : R.mipmap.contact_us_web);
    }

    /**
     * Picks one of three URLs by the app locale and opens it in WebViewActivity. Locale.ENGLISH
     * and Locale.JAPANESE have no country, so en_US and ja_JP do not match them and both fall
     * through to the English URL.
     */
    public final void openWebPage(String title, String baseZhUrl, String baseEnUrl, String baseJaUrl) {
        String languageTag;
        Locale locale = AppCompatDelegate.getApplicationLocales().get(DEFAULT_INDEX);
        if (locale == null) {
            locale = Locale.getDefault();
        }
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
