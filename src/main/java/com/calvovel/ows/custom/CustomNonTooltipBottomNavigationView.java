/*
 * Bottom navigation bar that, each time an item-selected listener is set, also takes over the
 * long-click handling of every item view. It then passes the selection listener to the superclass
 * wrapped in a NavItemSelectedListener tied to this bar.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import androidx.core.view.MenuKt;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import app.ui.common.NavItemFinder;
import app.ui.common.NavItemSelectedListener;
import app.ui.common.NoTooltipLongClickListener;

public final class CustomNonTooltipBottomNavigationView extends BottomNavigationView {

    public static final int DEFAULT_INDEX = 0;

    public CustomNonTooltipBottomNavigationView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        Menu menu = this.getMenu();
        Intrinsics.checkNotNullExpressionValue(menu, "getMenu(...)");
        // Menu items are mapped to their views through NavItemFinder, and mapNotNull drops items
        // that yield no view. Only items present at this call are affected; items added later keep
        // the default long-click handling.
        Iterator iterator = SequencesKt.mapNotNull(MenuKt.getChildren(menu), new NavItemFinder(this, 0)).iterator();

        // Replace the default long-click handling of every item view
        while (iterator.hasNext()) {
            View next = (View) iterator.next();
            next.setOnLongClickListener(new NoTooltipLongClickListener(0));
        }

        // The superclass never receives the caller's listener, which may be null, directly; it
        // gets the wrapper instead.
        super.setOnItemSelectedListener(new NavItemSelectedListener(this, listener));
    }

}
