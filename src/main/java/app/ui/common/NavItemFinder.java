package app.ui.common;

import android.view.MenuItem;
import android.view.View;

import com.calvovel.ows.custom.CustomNonTooltipBottomNavigationView;

import app.function.SingleArgFunction;
import app.intrinsics.KotlinIntrinsics;
import app.lambda.ArityLambda;

public final class NavItemFinder extends ArityLambda implements SingleArgFunction {
    public final CustomNonTooltipBottomNavigationView navigationView;
    public final int kind;


    public NavItemFinder(CustomNonTooltipBottomNavigationView navigationView, int kind) {
        // super(1) declares a lambda taking one argument.
        super(1);
        this.kind = kind;
        this.navigationView = navigationView;
    }


    @Override
    public final Object findItemView(Object value) {
        View view;
        switch (kind) {
            case 0:
                MenuItem menuItem = (MenuItem) value;
                KotlinIntrinsics.checkNotNullParameter(menuItem, "it");
                view = this.navigationView.findViewById(menuItem.getItemId());
                break;
            default:
                MenuItem menuItem2 = (MenuItem) value;
                KotlinIntrinsics.checkNotNullParameter(menuItem2, "it");
                view = this.navigationView.findViewById(menuItem2.getItemId());
                break;
        }
        return view;
    }
}
