/*
 * Subclasses Room's deletion-or-update adapter and passes the given database unchanged to the
 * superclass constructor.
 */
package app.device.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

public final class BaseDeviceDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public BaseDeviceDeleteAdapter(final RoomDatabase database) {
        super(database);
    }
}
