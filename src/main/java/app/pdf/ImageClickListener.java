/*
 * Handles taps on a feedback image cell by previewing or removing that image through the adapter's
 * host screen. Preview builds an ImagePreviewDialog with the image URL under the "imageUrl"
 * argument and shows it with the activity's fragment manager. Removal filters the activity's image
 * adapter items and passes the rest to replaceImages, which updates the list, the count label and
 * the RecyclerView. Both actions do nothing while the adapter has no host.
 */
package app.pdf;

import android.view.View;

import androidx.core.os.BundleKt;

import app.preview.ImagePreviewDialog;

import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Click listener of a feedback image: mode 0 opens the image preview,
 * any other mode removes the image.
 */
public final class ImageClickListener implements View.OnClickListener {
    public final int mode;
    public final FeedbackImageAdapter adapter;
    public final FeedbackImage image;

    public ImageClickListener(FeedbackImageAdapter adapter, FeedbackImage image, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.image = image;
    }

    @Override
    public final void onClick(View it) {
        final int mode = this.mode;
        final FeedbackImage image = this.image;
        final FeedbackImageAdapter adapter = this.adapter;
        switch (mode) {
            case 0: {
                // The host is cast to FeedbackActivity; any other FeedbackHost type throws
                // ClassCastException here.
                final FeedbackHost host = adapter.host;
                if (host != null) {
                    final FeedbackActivity activity = (FeedbackActivity) host;
                    final String imageUrl = image.imageUrl;
                    final ImagePreviewDialog previewDialog = new ImagePreviewDialog();
                    previewDialog.setArguments(BundleKt.bundleOf(new Pair("imageUrl", imageUrl)));
                    // The tag "dialog" names the fragment in the manager.
                    previewDialog.show(activity.getSupportFragmentManager(), "dialog");
                }
                break;
            }
            default: {
                final FeedbackHost host = adapter.host;
                if (host != null) {
                    final FeedbackActivity activity = (FeedbackActivity) host;
                    final List removed = CollectionsKt.listOf(image);
                    // This edits the activity's imageAdapter rather than the adapter field.
                    final FeedbackImageAdapter imageAdapter = activity.imageAdapter;
                    final ArrayList items = imageAdapter.items;
                    final Collection toRemove = removed;
                    // Keep every image that is not being removed.
                    List remaining;
                    if (toRemove.isEmpty()) {
                        remaining = CollectionsKt.toList(items);
                    } else {
                        ArrayList filtered = new ArrayList<>();
                        for (Object item : items) {
                            // contains uses FeedbackImage.equals, so every image equal in URL,
                            // name and size is dropped, including duplicates of the tapped one.
                            if (!toRemove.contains(item)) {
                                filtered.add(item);
                            }
                        }
                        remaining = filtered;
                    }
                    imageAdapter.replaceImages(remaining);
                }
                break;
            }
        }
    }
}
