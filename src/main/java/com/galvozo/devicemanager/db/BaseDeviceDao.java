package com.galvozo.devicemanager.db;

/**
 * Room DAO of the base_device table.
 */
public interface BaseDeviceDao {
}
