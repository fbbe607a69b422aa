/*
 * Immutable pair: both fields are final, so a change of activity or state needs a new holder.
 */
package app.activity;

/**
 * The activity ActivityTracker last saw resumed or paused, with whether it is in the foreground
 * (resumed) at the moment.
 */
public final class ActivityHolder {
    public final Object activity;
    public final boolean active;

    public ActivityHolder(Object activity, boolean active) {
        this.activity = activity;
        this.active = active;
    }
}
