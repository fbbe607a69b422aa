/*
 * Dismiss listener whose type code picks the reaction: type 0 sends false into a producer channel
 * and closes it, while types 1 and 2 restart DeviceConnectActivity from the update failed or
 * success screen. target holds the channel or fragment and is cast to match the type, so a
 * mismatched pair throws ClassCastException.
 */
package app.devicesearch;

import androidx.fragment.app.Fragment;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.beldano.UpdateFailedFragment;
import com.calvovel.ows.features.beldano.UpdateSuccessFragment;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DialogDismissHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0: {
                Boolean value = Boolean.FALSE;
                ProducerScope sink = (ProducerScope) target;
                // After the update button the channel is already closed; this send then fails
                // quietly instead of throwing.
                ChannelsKt.trySendBlocking(sink, value);
                // Closing after the send completes the flow fed by this channel, so its collector
                // stops waiting for more values.
                sink.close(null);
                return;
            }
            case 1: {
                Fragment fragment = (UpdateFailedFragment) target;
                Intent intent = new Intent(fragment.requireContext(), DeviceConnectActivity.class);
                // NEW_TASK | CLEAR_TASK | TASK_ON_HOME
                intent.setFlags(268484608);
                // CLEAR_TASK, used with NEW_TASK, removes the activities already in the task, so
                // Back does not return to the update screens.
                fragment.requireContext().startActivity(intent);
                return;
            }
            case 2: {
                // Same restart as type 1, started from the success screen.
                Fragment fragment = (UpdateSuccessFragment) target;
                Intent intent = new Intent(fragment.requireContext(), DeviceConnectActivity.class);
                // NEW_TASK | CLEAR_TASK | TASK_ON_HOME
                intent.setFlags(268484608);
                fragment.requireContext().startActivity(intent);
                return;
            }
            // Unknown type codes do nothing.
            default:
                return;
        }
    }
}
