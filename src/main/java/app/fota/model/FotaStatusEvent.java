/*
 * Wraps one SDK FotaStatus value. toString prints it inside FotaStatusEvent(status=...) so it
 * reads clearly in logs.
 */
package app.fota.model;

import com.lorvevel.sdk.api.utils.FotaStatus;

/** A status the SDK reported for the update. */
public final class FotaStatusEvent extends UpdateEvent {
    public final FotaStatus status;

    public FotaStatusEvent(FotaStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FotaStatusEvent(status=" + status + ")";
    }
}
