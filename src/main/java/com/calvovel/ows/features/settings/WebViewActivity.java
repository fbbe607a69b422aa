package com.calvovel.ows.features.settings;

import android.webkit.WebSettings;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityWebViewBinding;

import app.devicesearch.ClickDispatcher;
import app.devicesearch.EarphoneNameHolder;

import t6.NoOpWebViewClient;

import support.LazyValue;

/**
 * Loads the "web_url" extra in a WebView and shows "web_title" in the toolbar.
 */
public final class WebViewActivity extends BaseActivity<ActivityWebViewBinding> {
    public static final EarphoneNameHolder Companion = new EarphoneNameHolder(9, 0);
    public final LazyValue webTitle;
    public final LazyValue webUrl;

    public WebViewActivity() {
        this.webTitle = BaseActivity.lazyExtra(this, "web_title");
        this.webUrl = BaseActivity.lazyExtra(this, "web_url");
    }

    @Override
    public void initView() {
        ActivityWebViewBinding binding = getBinding();
        binding.toolbar.setNavigationOnClickListener(new ClickDispatcher(5, this));
        ActivityWebViewBinding binding1 = getBinding();
        CharSequence charSequence = (String) this.webTitle.getValue();
        binding1.toolbar.setTitle(charSequence);
        ActivityWebViewBinding binding2 = getBinding();
        String str = (String) this.webUrl.getValue();
        // The load starts before the client and the settings below, including JavaScript and DOM
        // storage, are applied.
        binding2.webView.loadUrl(str);
        ActivityWebViewBinding binding3 = getBinding();
        binding3.webView.setWebViewClient(new NoOpWebViewClient());
        WebSettings settings = getBinding().webView.getSettings();
        settings.setSupportZoom(true);
        // -1 is WebSettings.LOAD_DEFAULT: the cache is used according to the HTTP cache headers.
        settings.setCacheMode(-1);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
    }
}
