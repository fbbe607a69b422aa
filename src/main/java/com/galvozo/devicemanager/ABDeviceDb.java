/*
 * Callers reach base_device only through getBaseDeviceDao, the one DAO this database declares.
 */
package com.galvozo.devicemanager;

import androidx.room.RoomDatabase;

import com.galvozo.devicemanager.db.BaseDeviceDao;

/**
 * Room database of known devices (table base_device); Room builds it as ABDeviceDb_Impl.
 */
public abstract class ABDeviceDb extends RoomDatabase {
    public abstract BaseDeviceDao getBaseDeviceDao();
}
