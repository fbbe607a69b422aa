package app.firmware;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import app.tasks.ItemsHolder;

/**
 * Page count comes from source. Variant 0 expects an ItemsHolder whose items is an ArrayList; any
 * other variant expects source itself to be a List. A mismatched source throws ClassCastException
 * in a().
 */
public final class ItemCountAdapter extends FragmentStateAdapter {
    public final int variant;
    public final Object source;

    public ItemCountAdapter(Object obj, FragmentManager manager, Lifecycle lifecycle, int i) {
        super(manager, lifecycle);
        this.variant = i;
        this.source = obj;
    }

    @Override
    public final int a() {
        int i = this.variant;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((ArrayList) ((ItemsHolder) obj).items).size();
            default:
                return ((List) obj).size();
        }
    }
}
