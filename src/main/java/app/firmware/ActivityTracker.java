/*
 * Tracks the foreground activity through application lifecycle callbacks and queues zero-argument
 * actions to run when an activity next resumes. The shared static currentActivity is set with flag
 * true on resume. A pause of that same activity replaces it with a holder flagged false, and a
 * destroy of that same activity clears it to null. The other callbacks only check their arguments
 * for null. The state lives in static fields, so it updates only once the single instance is
 * registered with the Application.
 */
package app.firmware;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import app.activity.ActivityHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static ActivityHolder currentActivity;
    public static final ActivityTracker instance = new ActivityTracker();
    // Actions that run once on the next resumed activity
    public static final ArrayList pendingActions = new ArrayList();

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityHolder activityHolder = currentActivity;
        // Comparing against the held activity means a destroy of some other activity, such as one
        // finishing after a newer one has resumed, leaves the newer holder in place.
        if (Intrinsics.areEqual(activity, activityHolder != null ? (Activity) activityHolder.activity : null)) {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityHolder activityHolder = currentActivity;
        if (Intrinsics.areEqual(activity, activityHolder != null ? (Activity) activityHolder.activity : null)) {
            currentActivity = new ActivityHolder(activity, false);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The holder is replaced before the queued actions run, so any action that reads
        // currentActivity sees this resumed activity.
        currentActivity = new ActivityHolder(activity, true);
        ArrayList arrayList = pendingActions;
        // Actions must not add to pendingActions while they run, because changing the ArrayList
        // during this iteration makes its iterator throw.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((Function0) it.next()).invoke();
        }
        // Clearing happens only after every action has returned, so an action that throws skips
        // this and leaves the whole queue for the next resume.
        arrayList.clear();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
