/*
 * Registers a fresh launcher for each call under a unique key and launches it at once. Registering
 * by key on the registry itself, with no lifecycle owner, is allowed after the activity has
 * started. The caller must unregister, which the result callback does.
 */
package app.menu;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts an activity for its result from code that runs after the screen was created (dialog
 * buttons): each launch registers its contract with the activity's result registry, and the
 * registration is dropped once the result is delivered.
 */
public final class MenuHelper {
    public final ComponentActivity activity;
    /**
     * getAndIncrement gives each launch its own key even across threads: menu_helper_rq#0, then
     * menu_helper_rq#1. The keys are unique only within this helper.
     */
    public final AtomicInteger nextKey = new AtomicInteger();

    public MenuHelper(ComponentActivity activity) {
        this.activity = activity;
    }

    public final <I, O> void launch(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        String key = "menu_helper_rq#" + this.nextKey.getAndIncrement();
        // A one-element array lets the callback lambda reach the launcher, which is assigned only
        // after register returns, because a lambda can capture only effectively final locals.
        ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = this.activity.getActivityResultRegistry().register(key, contract, result -> {
            // Unregistering comes before the callback, so the registration is dropped even if the
            // callback throws.
            launcher[0].unregister();
            callback.onActivityResult(result);
        });
        launcher[0].launch(input);
    }
}
