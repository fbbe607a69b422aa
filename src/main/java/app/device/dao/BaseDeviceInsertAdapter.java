/*
 * Subclasses Room's insertion adapter, handing the given database unchanged to the superclass
 * constructor.
 */
package app.device.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class BaseDeviceInsertAdapter extends EntityInsertionAdapter {
    public BaseDeviceInsertAdapter(final RoomDatabase database) {
        super(database);
    }
}
