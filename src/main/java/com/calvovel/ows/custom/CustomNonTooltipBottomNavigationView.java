package com.calvovel.ows.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.f_2;
import androidx.lifecycle.z0_2;

import callbacks.IndexedCallback;

import com.calvovel.ows.R;

import intrinsics.KotlinIntrinsics;

import menus.MenuItemSequence;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sequences.FilteredSequence;
import sequences.MappedSequence;
import sequences.SequenceIterator;

import styleables.StyleableArrays;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.internal.ThemeEnforcement;

import app.ui.common.NavItemFinder;
import app.ui.common.NoTooltipLongClickListener;

/**
 * A bottom navigation bar whose item views get their own long-click listener in place of the
 * default one.
 */
public final class CustomNonTooltipBottomNavigationView extends BottomNavigationView {

    public static final int DEFAULT_INDEX = 0;

    public CustomNonTooltipBottomNavigationView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Every read from these attributes has to happen before the recycle() call below.
        TintTypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        getContext(),
                        attrs,
                        StyleableArrays.bottomNavigationView,
                        R.attr.bottomNavigationStyle,
                        R.style.Widget_Design_BottomNavigationView);

        setItemHorizontalTranslationEnabled(attributes.getBoolean(2, true));

        // Minimum height is overridden only when the attribute is set, so otherwise the base
        // default stays.
        if (attributes.hasValue(0)) {
            setMinimumHeight(attributes.getDimensionPixelSize(0, 0));
        }

        attributes.getBoolean(1, true);

        attributes.recycle();

        z0_2.n(
                this,
                new IndexedCallback(14, this)
        );

    }

    /**
     * Only items already in the menu get the new long-click listener. Items added after this call
     * keep the default handling until a listener is set again.
     */
    @Override
    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        Menu menu = this.getMenu();
        KotlinIntrinsics.checkValueNotNull(menu, "getMenu(...)");
        MenuItemSequence menuItems = new MenuItemSequence(0, menu);

        NavItemFinder filteredListener = new NavItemFinder(this, 0);
        FilteredSequence filtered = new FilteredSequence(menuItems, filteredListener);
        MappedSequence mapped = new MappedSequence(filtered);
        SequenceIterator iterator = new SequenceIterator(mapped);

        // Replace the default long-click handling of every item view
        while (iterator.hasNext()) {
            View next = (View) iterator.next();
            next.setOnLongClickListener(new NoTooltipLongClickListener(0));
        }

        // The caller's listener is wrapped, not passed on directly. Null is handed to the wrapper
        // unchanged.
        super.setOnItemSelectedListener(new f_2(this, 1, listener));
    }

}
