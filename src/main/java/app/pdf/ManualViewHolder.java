package app.pdf;

import com.calvovel.ows.databinding.ItemUserManualBinding;

import g1.q1_2;

/**
 * One holder type serves both site rows and the help instruction row.
 */
public final class ManualViewHolder extends q1_2 {

    public final ItemUserManualBinding binding;

    public ManualViewHolder(ItemUserManualBinding binding) {
        super(binding.rootLayout);
        this.binding = binding;
    }
}
