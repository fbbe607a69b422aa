/*
 * Inflates activity_web_view and binds its toolbar and the web_view WebView. inflate looks up
 * toolbar first and web_view second, and builds the binding only when both exist. Otherwise it
 * throws a NullPointerException naming the missing ID. getRoot returns the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for activity_web_view: the toolbar and the web_view WebView.
 */
public final class ActivityWebViewBinding implements ViewBinding {
    /**
     * Root view cast from the inflated layout. A root that is not a ConstraintLayout makes inflate
     * throw ClassCastException.
     */
    public final ConstraintLayout a;

    public final MaterialToolbar toolbar;

    public final WebView webView;

    public ActivityWebViewBinding(ConstraintLayout constraintLayout, MaterialToolbar materialToolbar, WebView webView) {
        this.a = constraintLayout;
        this.toolbar = materialToolbar;
        this.webView = webView;
    }

    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_web_view, viewGroup, false);
        // Attaching happens before the lookups, so if a lookup then fails with z true, the root
        // already sits in viewGroup.
        if (z) {
            viewGroup.addView(inflate);
        }
        int i = R.id.toolbar;
        MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
        if (materialToolbar != null) {
            // i is moved to the next ID before each lookup, which is how the message below reports
            // the view that was not found.
            i = R.id.web_view;
            WebView webView = (WebView) ViewBindings.findChildViewById(inflate, R.id.web_view);
            if (webView != null) {
                return new ActivityWebViewBinding((ConstraintLayout) inflate, materialToolbar, webView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.a;
    }
}
