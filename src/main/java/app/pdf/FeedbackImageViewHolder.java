package app.pdf;

import com.calvovel.ows.databinding.ItemFeedBackImageBinding;

import g1.q1_2;

/**
 * One holder type serves both image cells and the add-image cell.
 */
public final class FeedbackImageViewHolder extends q1_2 {

    public final ItemFeedBackImageBinding binding;

    public FeedbackImageViewHolder(ItemFeedBackImageBinding binding) {
        super(binding.rootLayout);
        this.binding = binding;
    }
}
