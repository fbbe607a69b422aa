package app.devices;

import com.calvovel.ows.databinding.ItemConnectHistoryBinding;

import g1.q1_2;

/**
 * Holds a connection-history row binding; rootLayout is the item view given to the base holder.
 */
public final class HistoryViewHolder extends q1_2 {
    public final ItemConnectHistoryBinding binding;

    public HistoryViewHolder(ItemConnectHistoryBinding binding) {
        super(binding.rootLayout);
        this.binding = binding;
    }
}
