package picker;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Opens the system photo picker for an activity at any time (not only during its creation) and
 * hands the picked images to the callback.
 */
public final class ImagePicker {
    public final ComponentActivity activity;

    public ImagePicker(ComponentActivity activity) {
        this.activity = activity;
    }

    public final <I, O> void launch(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        // One key: a later pick replaces the callback of an earlier one.
        this.activity.getActivityResultRegistry().register("picker.ImagePicker", contract, callback).launch(input);
    }
}
