/*
 * Launches an activity-result contract through the host activity's registry with a fresh key per
 * call; the launcher unregisters itself on the first result before passing it to the caller's
 * callback, so no registration outlives its answer.
 */
package app.retry;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts an activity for a result on behalf of a fragment. Each launch registers its own entry in
 * the host activity's result registry and removes it when the result arrives, so a handler can be
 * made and used at any point of the fragment's life.
 */
public final class RetryHandler {
    public final Fragment fragment;
    /**
     * getAndIncrement keeps keys distinct across launches from one handler, even from several
     * threads.
     */
    public final AtomicInteger nextRequest = new AtomicInteger();

    public RetryHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    public final <I, O> void launch(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        ActivityResultRegistry registry = fragment.requireActivity().getActivityResultRegistry();
        // The identity hash separates handlers and the counter separates launches, e.g.
        // "RetryHandler#<hash>#0", then "#1"; requireActivity throws IllegalStateException if the
        // fragment is not attached.
        String key = "RetryHandler#" + System.identityHashCode(this) + "#" + nextRequest.getAndIncrement();
        // A one-element array lets the result lambda reach the launcher that register returns,
        // which is not yet assigned when the lambda is created.
        ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = registry.register(key, contract, result -> {
            // Unregistering first frees the key even if the callback throws.
            launcher[0].unregister();
            callback.onActivityResult(result);
        });
        launcher[0].launch(input);
    }
}
