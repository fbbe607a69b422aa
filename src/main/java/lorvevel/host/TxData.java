/*
 * A unit of data queued for sending, with its priority and locker key.
 */
package lorvevel.host;

import app.bluetooth4.Priority;

public interface TxData {
    byte[] getData();

    Priority getPriority();

    String getLockerKey();
}
