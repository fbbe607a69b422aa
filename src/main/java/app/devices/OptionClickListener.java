/*
 * Handles taps on list rows. Kind 0 flips a history row's checkbox and enables the delete button
 * only while some row is checked. Every other kind moves a single selection in a LanguageAdapter
 * and redraws just the old and the new row. Kind 0 casts target to HistoryItem, so it works only
 * through the second constructor. The first constructor passes an adapter as target.
 */
package app.devices;

import android.view.View;

import com.calvovel.ows.databinding.ActivityConnectHistoryBinding;
import com.calvovel.ows.features.connectmgr.ConnectHistoryActivity;

import app.pdf.LanguageOption;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LanguageAdapter;

import java.util.ArrayList;

public final class OptionClickListener implements android.view.View.OnClickListener {
    public final int kind;
    /**
     * The row position given when the listener is created. It is used for every notify call.
     */
    public final int position;
    public final Object target;
    public final Object data;

    public OptionClickListener(int position, RecyclerView.Adapter target, Object data, int kind) {
        this.kind = kind;
        this.position = position;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HistoryItem item = (HistoryItem) this.target;
                ConnectHistoryAdapter adapter = (ConnectHistoryAdapter) this.data;
                // The item is changed in place, then only that row is rebound.
                item.selected = !item.selected;
                adapter.notifyItemRangeChanged(this.position, 1, null);
                HistoryView listener = adapter.getListener();
                if (listener != null) {
                    ArrayList<HistoryItem> arrayList;
                    // The listener must be a ConnectHistoryActivity, or this cast throws.
                    ConnectHistoryActivity activity = (ConnectHistoryActivity) listener;
                    arrayList = activity.historyAdapter.getCheckedItems();
                    ActivityConnectHistoryBinding binding = (ActivityConnectHistoryBinding) activity.getBinding();
                    // Deleting is only possible while at least one entry is checked
                    boolean it = (arrayList.isEmpty() ^ true);
                    binding.deleteHistory.setEnabled(it);
                }
                return;
            case 1:
                LanguageAdapter languageAdapter = (LanguageAdapter) this.target;
                Language language = (Language) this.data;
                // Tapping the row that is already selected changes nothing.
                if (this.position == languageAdapter.selectedIndex) {
                    return;
                }
                int size = languageAdapter.items.size();
                int oldIndex = languageAdapter.selectedIndex;
                // The old row is refreshed only if it is a valid position, so a selectedIndex of
                // -1 skips it. Example: selected 2, tap 4: rows 2 and 4 rebind and selectedIndex
                // becomes 4.
                if (0 <= oldIndex && oldIndex < size) {
                    languageAdapter.notifyItemRangeChanged(oldIndex, 1, null);
                }
                languageAdapter.selectedIndex = this.position;
                languageAdapter.notifyItemRangeChanged(this.position, 1, null);
                return;
            default:
                // Same selection logic as kind 1. The LanguageOption data is cast but not
                // otherwise read.
                LanguageAdapter languageAdapter2 = (LanguageAdapter) this.target;
                LanguageOption language2 = (LanguageOption) this.data;
                if (this.position == languageAdapter2.selectedIndex) {
                    return;
                }
                int size2 = languageAdapter2.items.size();
                int oldIndex2 = languageAdapter2.selectedIndex;
                if (0 <= oldIndex2 && oldIndex2 < size2) {
                    languageAdapter2.notifyItemRangeChanged(oldIndex2, 1, null);
                }
                languageAdapter2.selectedIndex = this.position;
                languageAdapter2.notifyItemRangeChanged(this.position, 1, null);
                return;
        }
    }

    /**
     * Fixes kind 0, with the history item as target and its adapter as data, to match the casts in
     * onClick.
     */
    public OptionClickListener(HistoryItem item, ConnectHistoryAdapter adapter, int position) {
        this.kind = 0;
        this.target = item;
        this.data = adapter;
        this.position = position;
    }
}
