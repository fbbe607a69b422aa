/*
 * Callers reach block_record only through getBlockRecordDao, the one DAO this database declares.
 */
package com.galvozo.devicemanager;

import androidx.room.RoomDatabase;

import com.galvozo.devicemanager.db.BlockRecordDao;

/**
 * Room database of blocked device addresses (table block_record); Room builds it as ABBlockDb_Impl.
 */
public abstract class ABBlockDb extends RoomDatabase {
    public abstract BlockRecordDao getBlockRecordDao();
}
