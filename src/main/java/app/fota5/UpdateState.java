/*
 * Base of the firmware update states. Each state carries an int code, and reduce maps an incoming
 * update event to the next state. Progress events become a ProgressState with the event's value;
 * status events are sorted by the raw ordinal of their status.
 */
package app.fota5;

import app.fota.model.FotaProgressEvent;
import app.fota.model.FotaStatusEvent;
import app.fota.model.UpdateEvent;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public abstract class UpdateState {
    public final int code;

    public UpdateState(int i) {
        this.code = i;
    }

    public final UpdateState reduce(UpdateEvent event) {
        Intrinsics.checkNotNullParameter(event, "updateEvent");
        UpdateState reducedState;
        if (event instanceof FotaProgressEvent) {
            reducedState = new ProgressState(((FotaProgressEvent) event).progress);
        } else {
            if (event instanceof FotaStatusEvent) {
                FotaStatusEvent statusEvent = (FotaStatusEvent) event;
                // Branches on the ordinal, so reordering the status enum's constants changes which
                // state each status yields.
                switch (statusEvent.status.ordinal()) {
                    case 0:
                        // Ordinal 0 gives the shared success singleton, whose code is 100.
                        reducedState = UpdateSuccessState.SUCCESS;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        // Error states keep this state's code and have no cause. Ordinals 5 and 9,
                        // and any ordinal beyond 34, end the same way.
                        reducedState = new ErrorState(this.code, null);
                        break;
                    case 5:
                    case 9:
                        reducedState = new ErrorState(this.code, null);
                        break;
                    case 32:
                        // Ordinal 32 returns the shared preparation state, whose code is 0.
                        reducedState = PrepareState.PREPARE;
                        break;
                    case 33:
                    case 34:
                        // Ordinals 33 and 34 keep the current progress: from ProgressState(40) the
                        // result is ProgressState(40).
                        reducedState = new ProgressState(this.code);
                        break;
                    default:
                        reducedState = new ErrorState(this.code, null);
                        break;
                }
            } else {
                // Any other UpdateEvent type throws.
                throw new NoWhenBranchMatchedException();
            }
        }
        return reducedState;
    }
}
