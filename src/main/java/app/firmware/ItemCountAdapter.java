package app.firmware;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.tasks.ItemsHolder;

/**
 * Page count and pages come from source. Variant 0 expects an ItemsHolder whose items is an
 * ArrayList of FragmentSlot; any other variant expects source itself to be a List of fragments. A
 * mismatched source throws ClassCastException in getItemCount() and createFragment().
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
    public final int getItemCount() {
        int i = this.variant;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((ArrayList) ((ItemsHolder) obj).items).size();
            default:
                return ((List) obj).size();
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (this.variant) {
            case 0:
                return ((FragmentSlot) ((ItemsHolder) this.source).items.get(position)).fragment;
            default:
                return (Fragment) ((List) this.source).get(position);
        }
    }
}
