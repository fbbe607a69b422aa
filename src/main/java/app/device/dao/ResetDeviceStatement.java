/*
 * Extends Room's shared SQLite statement type; the constructor only forwards the database to the
 * superclass.
 */
package app.device.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResetDeviceStatement extends SharedSQLiteStatement {
    public ResetDeviceStatement(final RoomDatabase database) {
        super(database);
    }
}
