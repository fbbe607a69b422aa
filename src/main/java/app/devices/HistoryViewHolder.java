package app.devices;

import com.calvovel.ows.databinding.ItemConnectHistoryBinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a connection-history row binding; rootView is the item view given to the base holder.
 */
public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public final ItemConnectHistoryBinding binding;

    public HistoryViewHolder(ItemConnectHistoryBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
