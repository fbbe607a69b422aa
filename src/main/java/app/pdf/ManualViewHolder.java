/*
 * View holder that keeps the user manual row binding, whose root view is the item view and takes
 * the row's click listener.
 */
package app.pdf;

import com.calvovel.ows.databinding.ItemUserManualBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ManualViewHolder extends RecyclerView.ViewHolder {

    public final ItemUserManualBinding binding;

    public ManualViewHolder(ItemUserManualBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
