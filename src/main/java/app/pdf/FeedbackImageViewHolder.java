/*
 * View holder that keeps the feedback image item binding so the adapter can reach its picture and
 * delete views; the binding's root is the item view.
 */
package app.pdf;

import com.calvovel.ows.databinding.ItemFeedBackImageBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class FeedbackImageViewHolder extends RecyclerView.ViewHolder {

    public final ItemFeedBackImageBinding binding;

    public FeedbackImageViewHolder(ItemFeedBackImageBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
