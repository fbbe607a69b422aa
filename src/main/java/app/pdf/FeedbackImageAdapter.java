/*
 * Shows the feedback images in a RecyclerView, followed by an add button cell, capped at maxCount
 * cells. items holds the images. replaceImages swaps its contents, diffs the old list against the
 * new one, updates the count label and delete button on the host screen, and dispatches the diff
 * through FeedbackItemsCallback. Image cells load through Glide and get preview and delete
 * listeners, while the add cell hands clicks to a ClickDispatcher. The adapter keeps its
 * RecyclerView between attach and detach so the callback can refresh item decorations.
 */
package app.pdf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesearch.ClickDispatcher;
import app.devices.ItemDiffCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityFeedbackBinding;
import com.calvovel.ows.databinding.ItemFeedBackImageBinding;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;


import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FeedbackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound on the number of cells, add cell included; the constructor sets it to 9.
     */
    public final int maxCount;

    public final ArrayList<FeedbackImage> items = new ArrayList<>();

    /**
     * With a null host, the count label is left untouched and image taps do nothing. A non-null
     * host is cast to FeedbackActivity.
     */
    public FeedbackHost host;

    /**
     * Set on attach and cleared on detach; FeedbackItemsCallback reads it to invalidate
     * decorations.
     */
    public RecyclerView recyclerView;

    public FeedbackImageAdapter() {
        this.maxCount = 9;
    }

    @Override
    public int getItemCount() {
        // One cell per image plus the add cell, capped at maxCount. For example, 3 images give 4
        // cells and 8 images give 9. With 9 images there are 9 cells, so the add cell disappears
        // once the list is full.
        return Math.min(this.items.size() + 1, this.maxCount);
    }

    // View type 1 shows an image, view type 2 the "add image" button.
    @Override
    public int getItemViewType(int position) {
        return position < this.items.size() ? 1 : 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FeedbackImageViewHolder feedbackImageViewHolder = (FeedbackImageViewHolder) holder;
        if (feedbackImageViewHolder.getItemViewType() == 1) {
            // View type 1 is given only to positions below items.size(), so this index lies inside
            // the list.
            final Object element = this.items.get(feedbackImageViewHolder.getBindingAdapterPosition());
            final ItemFeedBackImageBinding itemFeedBackImageBinding = feedbackImageViewHolder.binding;
            final FeedbackImage feedbackImage = (FeedbackImage) element;
            Context context = itemFeedBackImageBinding.rootView.getContext();
            if (context == null) {
                throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            }
            RequestManager requestManager = Glide.with(context);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(feedbackImage.imageUrl);
            requestBuilder.into(itemFeedBackImageBinding.pictureImage);
            // Shows the delete icon again, because a recycled holder may last have been an add
            // cell, which hides it.
            itemFeedBackImageBinding.deleteImage.setVisibility(0);
            // Tapping the picture opens a preview (mode 0), and tapping the delete icon removes
            // this image (mode 1).
            itemFeedBackImageBinding.pictureImage.setOnClickListener(new ImageClickListener(this, feedbackImage, 0));
            itemFeedBackImageBinding.deleteImage.setOnClickListener(new ImageClickListener(this, feedbackImage, 1));
        } else {
            if (feedbackImageViewHolder.getItemViewType() == 2) {
                final ItemFeedBackImageBinding itemFeedBackImageBinding2 = feedbackImageViewHolder.binding;
                // 4 is View.INVISIBLE, so the hidden icon still keeps its layout space.
                itemFeedBackImageBinding2.deleteImage.setVisibility(4);
                itemFeedBackImageBinding2.pictureImage.setImageResource(R.drawable.icon_feedback_image_add);
                itemFeedBackImageBinding2.pictureImage.setOnClickListener(new ClickDispatcher(6, this));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemFeedBackImageBinding itemFeedBackImageBinding = ItemFeedBackImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Round all four corners of the image by 16dp.
        final float cornerRadius = TypedValue.applyDimension(1, 16.0f, parent.getContext().getResources().getDisplayMetrics());
        final ShapeAppearanceModel.Builder shapeBuilder = ShapeAppearanceModel.builder();
        shapeBuilder.setTopLeftCornerSize(new AbsoluteCornerSize(cornerRadius));
        shapeBuilder.setTopRightCornerSize(new AbsoluteCornerSize(cornerRadius));
        shapeBuilder.setBottomRightCornerSize(new AbsoluteCornerSize(cornerRadius));
        shapeBuilder.setBottomLeftCornerSize(new AbsoluteCornerSize(cornerRadius));
        itemFeedBackImageBinding.pictureImage.setShapeAppearanceModel(shapeBuilder.build());
        return new FeedbackImageViewHolder(itemFeedBackImageBinding);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clearing the reference stops FeedbackItemsCallback from touching a RecyclerView the
        // adapter is no longer attached to.
        this.recyclerView = null;
    }

    public final void replaceImages(List<FeedbackImage> images) {
        final ArrayList<FeedbackImage> items = this.items;
        // The old list is copied with toList before clear, so the diff compares the previous
        // images against the new ones and not against an emptied list.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(CollectionsKt.toList(items), images, 1));
        items.clear();
        // The elements are copied into items, so later changes to the caller's list do not reach
        // the adapter.
        items.addAll(images);
        final FeedbackHost host = this.host;
        if (host != null) {
            // The label and button reflect the new count: 0 images shows "0" and hides the delete
            // button.
            final int size = items.size();
            final BaseActivity activity = (FeedbackActivity) host;
            ((ActivityFeedbackBinding) activity.getBinding()).imageCurrentSize.setText(String.valueOf(size));
            ((ActivityFeedbackBinding) activity.getBinding()).imageDeleteButton.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        }
        // This runs after items already holds the new list, so getItemCount matches the
        // notifications RecyclerView receives.
        diffResult.dispatchUpdatesTo(new FeedbackItemsCallback(this));
    }
}
