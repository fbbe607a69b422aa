package app.ble.gatt2;

import f9.h_2;
import n9.l_2;

public final class ConnectRetryFilter implements l_2 {
    /**
     * Never reset, so one instance allows a single reconnect in its lifetime.
     */
    public int attempts = 0;

    @Override
    public final Object n(Object obj) {
        boolean retried;
        StatusCheck event = (StatusCheck) obj;
        h_2.v(event, "it");
        if (event instanceof GattResult) {
            GattResult gattResult = (GattResult) event;
            // The first 133 reconnects and yields false. The next 133 yields true, and so does any
            // other status.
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
