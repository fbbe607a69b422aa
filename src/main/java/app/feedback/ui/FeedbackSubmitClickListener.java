/*
 * Handles the buttons of the feedback screen, selected by actionId: 0 empties the image list, 1
 * closes the screen and any other id submits. Submission reads the trimmed content and contact
 * text, loads each attached image into a multipart part and collects device and app details. It
 * then launches a FeedbackSubmitter with all of these on the view model's scope. Any throwable,
 * checked ones from reading images included, leaves onClick through sneakyThrow.
 */
package app.feedback.ui;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import app.feedback.viewmodel.FeedbackSubmitter;
import app.feedback.viewmodel.FeedbackViewModel;
import app.pdf.FeedbackImage;

import com.calvovel.ows.databinding.ActivityFeedbackBinding;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.InputStream;
import java.util.ArrayList;

import kotlin.io.ByteStreamsKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import util.PackageInfoUtils;

import androidx.lifecycle.ViewModelKt;

public final class FeedbackSubmitClickListener implements View.OnClickListener {
    public final int actionId;
    public final FeedbackActivity activity;

    public FeedbackSubmitClickListener(FeedbackActivity feedbackActivity, int i) {
        this.actionId = i;
        this.activity = feedbackActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            FeedbackActivity activity = this.activity;
            switch (this.actionId) {
                case 0:
                    int i = FeedbackActivity.DEFAULT_INDEX;
                    ArrayList cleared = new ArrayList<>();
                    activity.imageAdapter.replaceImages(cleared);
                    return;
                case 1:
                    int i2 = FeedbackActivity.DEFAULT_INDEX;
                    activity.finish();
                    return;
                default:
                    int i3 = FeedbackActivity.DEFAULT_INDEX;
                    // Both fields are trimmed, so text made only of whitespace counts as empty for
                    // the checks below, and "  hi " is sent as "hi".
                    String content = StringsKt.trim((CharSequence) ((ActivityFeedbackBinding) activity.getBinding()).contentEdit.getText().toString()).toString();
                    String contact = StringsKt.trim((CharSequence) ((ActivityFeedbackBinding) activity.getBinding()).contactWayEdit.getText().toString()).toString();
                    // An empty field throws a RuntimeException that reaches the caller through the
                    // catch below, and nothing is sent.
                    if (content.length() == 0) {
                        throw new RuntimeException("Feedback content should not be empty");
                    }
                    if (contact.length() == 0) {
                        throw new RuntimeException("Feedback contact should not be empty");
                    }
                    ArrayList items = activity.imageAdapter.items;
                    ArrayList parts = new ArrayList<>();
                    // Each image becomes one form part named "files" that carries its imageName
                    // and raw bytes, in adapter order; with no images the parts list stays empty.
                    for (FeedbackImage image : (ArrayList<FeedbackImage>) items) {
                        Uri uri = Uri.parse(image.imageUrl);
                        byte[] bytes;
                        // The stream is closed after reading; an image that cannot be opened aborts the submission.
                        try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                            if (stream == null) {
                                return;
                            }
                            bytes = ByteStreamsKt.readBytes(stream);
                        }
                        RequestBody body = RequestBody.create(bytes, MediaType.parse("image/*"), 0, bytes.length);
                        parts.add(MultipartBody.Part.createFormData("files", image.imageName, body));
                    }
                    // The model text joins the brand and the model with a space, and the platform
                    // text combines the release name with the numeric SDK level.
                    String model = Build.BRAND + " " + Build.MODEL;
                    String release = Build.VERSION.RELEASE;
                    int sdkInt = Build.VERSION.SDK_INT;
                    String platform = "Android " + release + " SDK Level " + sdkInt;
                    PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(activity);
                    String versionName = packageInfo.versionName;
                    // The app name is the label that the package manager reports for this
                    // package's own application entry.
                    String softName = activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
                    FeedbackViewModel viewModel = (FeedbackViewModel) activity.viewModel.getValue();
                    // versionName must be non-null here; a null value throws before the coroutine
                    // is launched.
                    Intrinsics.checkNotNull(versionName);
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new FeedbackSubmitter(viewModel, content, contact, model, platform, versionName, softName, parts));
                    return;
            }
        } catch (Throwable throwable) {
            // The caught throwable is rethrown as it is, so validation failures and read errors
            // propagate from onClick to its caller.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
