/*
 * Returns true for a GattResult with any status except 133; the first 133 calls gatt.connect() and
 * yields false, a second 133 yields true, and other event types yield false.
 */
package app.ble.gatt2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectRetryFilter implements Function1 {
    public int attempts = 0;

    @Override
    public final Object invoke(Object obj) {
        boolean retried;
        StatusCheck event = (StatusCheck) obj;
        Intrinsics.checkNotNullParameter(event, "it");
        if (event instanceof GattResult) {
            GattResult gattResult = (GattResult) event;
            if (gattResult.status == 133) {
                // Reconnect once, give up on the next failure
                boolean giveUp = this.attempts++ >= 1;
                if (!giveUp) {
                    gattResult.gatt.connect();
                }
                retried = giveUp;
            } else {
                retried = true;
            }
        } else {
            retried = false;
        }
        return Boolean.valueOf(retried);
    }
}
