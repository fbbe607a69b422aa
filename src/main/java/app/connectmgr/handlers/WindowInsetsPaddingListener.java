/*
 * Pads a view by the system bar and caption insets so that its content sits clear of them, and
 * returns the insets as received rather than consumed.
 */
package app.connectmgr.handlers;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.calvovel.ows.features.connectmgr.ProductRenameActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int renameNone = ProductRenameActivity.RENAME_NONE;
        Intrinsics.checkNotNullParameter(view, "v");
        // Type mask 7: status bars, navigation bars and caption bar.
        Insets insets = windowInsetsCompat.getInsets(7);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        // This replaces the view's padding outright, so any padding set in its layout is lost once
        // insets arrive.
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsetsCompat;
    }
}
