/*
 * Shows one web page in a WebView. The title and URL come from the extras that Companion.start
 * writes. initView sets the toolbar, starts loading the URL, then sets the client and settings:
 * JavaScript and DOM storage enabled, zoom by gesture without on-screen buttons, and UTF-8 as the
 * default text encoding.
 */
package com.calvovel.ows.features.settings;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityWebViewBinding;

import app.devicesearch.ClickDispatcher;

import t6.NoOpWebViewClient;

import kotlin.Lazy;

public final class WebViewActivity extends BaseActivity<ActivityWebViewBinding> {
    public static final Companion Companion = new Companion();
    public final Lazy webTitle;
    public final Lazy webUrl;

    public WebViewActivity() {
        // Both extras are read on first getValue, so the keys here must stay equal to the ones in
        // Companion.start.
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
        binding2.webView.loadUrl(str);
        ActivityWebViewBinding binding3 = getBinding();
        // Once a WebViewClient is set, link handling goes through that client instead of the
        // system default, which hands links to an outside app.
        binding3.webView.setWebViewClient(new NoOpWebViewClient());
        WebSettings settings = getBinding().webView.getSettings();
        settings.setSupportZoom(true);
        // -1 is WebSettings.LOAD_DEFAULT: cached content is used when valid, otherwise the
        // network.
        settings.setCacheMode(-1);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // With built-in controls on and display off, pinch zoom works but no zoom buttons are
        // drawn.
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
    }

    public static final class Companion {
        /** Opens a web page in the app, titled with the given title. */
        public final void start(Context context, String title, String url) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("web_title", title).putExtra("web_url", url));
        }
    }
}
