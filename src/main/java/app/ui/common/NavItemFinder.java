/*
 * Single-argument Kotlin function that maps a MenuItem to the descendant of the bound navigation
 * view whose id equals the item id. Both values of kind lead to the same lookup.
 */
package app.ui.common;

import android.view.MenuItem;
import android.view.View;

import com.calvovel.ows.custom.CustomNonTooltipBottomNavigationView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NavItemFinder extends Lambda implements Function1 {
    public final CustomNonTooltipBottomNavigationView navigationView;
    public final int kind;


    public NavItemFinder(CustomNonTooltipBottomNavigationView navigationView, int kind) {
        super(1);
        this.kind = kind;
        this.navigationView = navigationView;
    }


    @Override
    public final Object invoke(Object value) {
        View view;
        switch (kind) {
            case 0:
                MenuItem menuItem = (MenuItem) value;
                Intrinsics.checkNotNullParameter(menuItem, "it");
                // findViewById returns null when no descendant has that id, and that null is
                // returned as is. A null argument fails the not-null check first.
                view = this.navigationView.findViewById(menuItem.getItemId());
                break;
            default:
                MenuItem menuItem2 = (MenuItem) value;
                Intrinsics.checkNotNullParameter(menuItem2, "it");
                view = this.navigationView.findViewById(menuItem2.getItemId());
                break;
        }
        return view;
    }
}
