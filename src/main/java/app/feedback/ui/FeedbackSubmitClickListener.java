package app.feedback.ui;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.activity.p_2;

import app.feedback.viewmodel.FeedbackSubmitter;
import app.feedback.viewmodel.FeedbackViewModel;
import app.pdf.FeedbackImage;

import com.calvovel.ows.databinding.ActivityFeedbackBinding;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import fa.g0_2;
import fa.n_2;
import fa.w_2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class FeedbackSubmitClickListener implements View.OnClickListener {
    public final int actionId;
    public final FeedbackActivity activity;

    public FeedbackSubmitClickListener(FeedbackActivity feedbackActivity, int i) {
        this.actionId = i;
        this.activity = feedbackActivity;
    }

    /**
     * actionId 0 removes all attached images and 1 closes the page. Any other value validates the
     * form and submits it. Checked exceptions, for example from getPackageInfo or from reading an
     * image, are rethrown unchecked.
     */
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
                    String content = u9.j_2.S0(((ActivityFeedbackBinding) activity.getBinding()).contentEdit.getText().toString()).toString();
                    String contact = u9.j_2.S0(((ActivityFeedbackBinding) activity.getBinding()).contactWayEdit.getText().toString()).toString();
                    // An empty field throws instead of showing a message. FeedbackTextWatcher
                    // normally keeps the submit button disabled in this case.
                    if (content.length() == 0) {
                        throw new RuntimeException("Feedback content should not be empty");
                    }
                    if (contact.length() == 0) {
                        throw new RuntimeException("Feedback contact should not be empty");
                    }
                    ArrayList items = activity.imageAdapter.items;
                    ArrayList parts = new ArrayList<>();
                    for (FeedbackImage image : (ArrayList<FeedbackImage>) items) {
                        Uri uri = Uri.parse(image.uri);
                        byte[] bytes;
                        // The stream is closed after reading; an image that cannot be opened aborts the submission.
                        try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                            if (stream == null) {
                                return;
                            }
                            bytes = f9.h_2.d0(stream);
                        }
                        Pattern pattern = w_2.d;
                        g0_2 body = n_2.e(bytes, com.bumptech.glide.c_2.u("image/*"), 0, bytes.length);
                        parts.add(com.bumptech.glide.d_2.h("files", image.name, body));
                    }
                    // For example, brand "Google" and model "Pixel 7" give "Google Pixel 7", and
                    // release "14" at SDK 34 gives "Android 14 SDK Level 34".
                    String model = Build.BRAND + " " + Build.MODEL;
                    String release = Build.VERSION.RELEASE;
                    int sdkInt = Build.VERSION.SDK_INT;
                    String platform = "Android " + release + " SDK Level " + sdkInt;
                    PackageInfo packageInfo;
                    // From SDK 33 the flags-object overload of getPackageInfo is used. Older
                    // versions pass plain flags 0.
                    if (sdkInt >= 33) {
                        packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), p_2.e());
                    } else {
                        packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    }
                    String versionName = packageInfo.versionName;
                    String softName = activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
                    FeedbackViewModel viewModel = (FeedbackViewModel) activity.viewModel.getValue();
                    f9.h_2.s(versionName);
                    // This call only starts FeedbackSubmitter, so onClick returns before any
                    // result arrives.
                    b9.e_2.z(com.bumptech.glide.c_2.w(viewModel), null, null,
                            new FeedbackSubmitter(viewModel, content, contact, model, platform, versionName, softName, parts, null), 3);
                    return;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
