/*
 * Keeps only the RoomDatabase it was built with. BlockRecordDao declares no queries, so nothing
 * else is implemented, and getRequiredConverters returns the shared immutable empty list.
 */
package com.galvozo.devicemanager.db;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of BlockRecordDao, bound to the database that created it.
 */
public final class BlockRecordDao_Impl implements BlockRecordDao {
    public final RoomDatabase database;

    public BlockRecordDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * The DAO uses no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
