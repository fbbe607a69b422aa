/*
 * Receives results from image pickers on the feedback screen and appends the picked images to the
 * activity's image adapter without going past its maxCount. Id 0 handles a list of Uris from a
 * multi-item picker, and any other id handles a single Uri that is null when nothing was chosen.
 * Each Uri goes through readImageInfo, and a Uri it returns null for is dropped.
 */
package app.feedback.ui;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import app.pdf.FeedbackImage;
import app.pdf.FeedbackImageAdapter;

import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FeedbackResultCallback implements ActivityResultCallback {
    public final int actionId;
    public final FeedbackActivity activity;

    public FeedbackResultCallback(FeedbackActivity feedbackActivity, int i) {
        this.actionId = i;
        this.activity = feedbackActivity;
    }

    @Override
    public final void onActivityResult(Object it) {
        FeedbackActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                List addImages = (List) it;
                int i = FeedbackActivity.DEFAULT_INDEX;
                ArrayList arrayList = new ArrayList();
                Iterator it2 = addImages.iterator();
                // Uris are read in picker order, and that order reaches the adapter because take
                // keeps the first images.
                while (it2.hasNext()) {
                    FeedbackImage image = activity.readImageInfo((Uri) it2.next());
                    if (image != null) {
                        arrayList.add(image);
                    }
                }
                FeedbackImageAdapter feedbackImageAdapter = activity.imageAdapter;
                ArrayList arrayList2 = feedbackImageAdapter.items;
                int size = arrayList2.size();
                int i2 = feedbackImageAdapter.maxCount;
                // The number added is maxCount minus the current count. With maxCount 3, one image
                // shown and four picked, take(…, 2) keeps the first two picked, and the adapter
                // ends up with three. When the adapter is already full, take gets 0 and the list
                // stays the same.
                feedbackImageAdapter.replaceImages(CollectionsKt.plus(arrayList2, CollectionsKt.take(arrayList, i2 - size)));
                return;
            default:
                Uri uri = (Uri) it;
                int i3 = FeedbackActivity.DEFAULT_INDEX;
                // A null Uri ends the callback with no change to the adapter.
                if (uri != null) {
                    FeedbackImage feedbackImage = activity.readImageInfo(uri);
                    if (feedbackImage != null) {
                        List<FeedbackImage> picked = CollectionsKt.listOf(feedbackImage);
                        FeedbackImageAdapter feedbackImageAdapter2 = activity.imageAdapter;
                        ArrayList arrayList3 = feedbackImageAdapter2.items;
                        int size2 = arrayList3.size();
                        int i4 = feedbackImageAdapter2.maxCount;
                        feedbackImageAdapter2.replaceImages(CollectionsKt.plus(arrayList3, CollectionsKt.take(picked, i4 - size2)));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
