/*
 * Captures the main activity and the holder when it is queued. On invoke, it builds the warning
 * dialog on the holder's activity, which may not be target, and dismissing the dialog runs
 * ConnectAfterDismissListener with both activities.
 */
package app.actions;

import android.app.Activity;

import app.activity.ActivityHolder;
import app.firmware.ConnectAfterDismissListener;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.mainpanel.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A call queued on ActivityTracker.pendingActions while the tracked activity is in the background;
 * it runs when an activity resumes. Kind 7: the main screen's "earphone disconnected" warning,
 * shown on the activity the holder keeps.
 */
public final class PendingAction implements Function0 {
    public final MainActivity target;
    public final int kind;
    public final ActivityHolder holder;

    public PendingAction(MainActivity target, int kind, ActivityHolder holder) {
        this.target = target;
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        // The holder stores its activity as Object, so this cast assumes an Activity was stored.
        Activity activity = (Activity) this.holder.activity;
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        // The dismiss listener is attached before showWarning, so it is in place once the dialog
        // is showing.
        dialog.setOnDismissListener(new ConnectAfterDismissListener(this.target, activity));
        CustomAlertDialog.showWarning(dialog, R.string.alert_earphone_disconnected);
        return Unit.INSTANCE;
    }
}
