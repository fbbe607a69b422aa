/*
 * Turns an activity result into a single Boolean on a producer channel and then closes the
 * channel. A collector of that channel therefore receives exactly one value followed by
 * completion, rather than waiting for more.
 */
package app.devicesearch;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlinx.coroutines.channels.ProducerScope;

public final class PermissionResultCallback implements ActivityResultCallback<ActivityResult> {
    public final ProducerScope continuation;

    public PermissionResultCallback(ProducerScope flow) {
        this.continuation = flow;
    }

    @Override
    public final void onActivityResult(ActivityResult data) {
        // Only -1, Activity.RESULT_OK, counts as granted. The value is sent before close(null).
        Boolean isPermitted = data.getResultCode() == -1;
        ProducerScope sink = (ProducerScope) this.continuation;
        sink.offer(isPermitted);
        sink.close(null);
    }
}
