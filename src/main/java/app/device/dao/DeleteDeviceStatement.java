/*
 * Extends Room's shared SQLite statement type; the constructor only passes the database to the
 * superclass.
 */
package app.device.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteDeviceStatement extends SharedSQLiteStatement {
    public DeleteDeviceStatement(final RoomDatabase database) {
        super(database);
    }
}
