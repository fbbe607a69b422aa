/*
 * Subclasses Room's shared SQLite statement and hands the supplied database unchanged to the
 * superclass constructor.
 */
package app.device.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDeviceStatement extends SharedSQLiteStatement {
    public UpdateDeviceStatement(final RoomDatabase database) {
        super(database);
    }
}
