package com.galvozo.devicemanager.db;

/**
 * Room DAO of the block_record table.
 */
public interface BlockRecordDao {
}
