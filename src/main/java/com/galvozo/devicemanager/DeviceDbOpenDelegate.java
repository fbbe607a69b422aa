/*
 * Supplies Room's open-helper hooks for a one-table database of base_device rows, each keyed by
 * address with a name and a binary random value. Room's open helper calls createAllTables for a
 * new file and onValidateSchema to compare an existing file with the expected layout. It calls
 * dropAllTables during destructive migration, and onCreate and onOpen to pass those events on to
 * the callbacks registered on deviceDb. The structure follows the block-record delegate; only the
 * table and the hash differ.
 */
package com.galvozo.devicemanager;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class DeviceDbOpenDelegate extends RoomOpenHelper.Delegate {
    public final ABDeviceDb_Impl deviceDb;

    public DeviceDbOpenDelegate(ABDeviceDb_Impl db) {
        // Schema version 1. Room compares it with the version stored in the database file.
        super(1);
        deviceDb = db;
    }

    @Override
    public final void createAllTables(@NonNull SupportSQLiteDatabase database) {
        // All three columns are NOT NULL, so name and random must be set before an insert. address
        // is unique because it is the primary key.
        database.execSQL("CREATE TABLE IF NOT EXISTS `base_device` (`address` TEXT NOT NULL, `name` TEXT NOT NULL, `random` BLOB NOT NULL, PRIMARY KEY(`address`))");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_base_device_address` ON `base_device` (`address`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads row 42 back on open and compares the stored hash with the one it expects for
        // this schema.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aceb51004628f9518e316da307c8bc22')");
    }

    public final void dropAllTables(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `base_device`");
        // The table is dropped before callbacks hear of the destructive migration. When there is
        // no callback list, nothing is notified.
        if (ABDeviceDb_Impl.getCallbackList(deviceDb) != null) {
            int size = ABDeviceDb_Impl.getCallbacks(deviceDb).size();

            for(int i = 0; i < size; ++i) {
                ((RoomDatabase.Callback)ABDeviceDb_Impl.callbacksOf(deviceDb).get(i)).onDestructiveMigration(database);
            }
        }

    }

    public final void onCreate(@NonNull SupportSQLiteDatabase database) {
        // Passes the first-creation event to each registered callback. Room calls this after
        // createAllTables has built the tables.
        if (ABDeviceDb_Impl.callbackListOf(deviceDb) != null) {
            int size = ABDeviceDb_Impl.readCallbacks(deviceDb).size();

            for(int i = 0; i < size; ++i) {
                ((RoomDatabase.Callback)ABDeviceDb_Impl.fetchCallbacks(deviceDb).get(i)).onCreate(database);
            }
        }

    }

    public final void onOpen(@NonNull SupportSQLiteDatabase database) {
        // deviceDb receives the opened database and sets up invalidation tracking before any
        // callback's onOpen is invoked.
        ABDeviceDb_Impl.setDatabase(deviceDb, database);
        ABDeviceDb_Impl.initInvalidationTracker(deviceDb, database);
        if (ABDeviceDb_Impl.loadCallbacks(deviceDb) != null) {
            int size = ABDeviceDb_Impl.currentCallbacks(deviceDb).size();

            for(int i = 0; i < size; ++i) {
                ((RoomDatabase.Callback)ABDeviceDb_Impl.registeredCallbacks(deviceDb).get(i)).onOpen(database);
            }
        }

    }

    public final void onPreMigrate(@NonNull SupportSQLiteDatabase database) {
        // This Room helper removes full-text-search sync triggers before migrations run.
        // onPostMigrate below does nothing.
        DBUtil.dropFtsSyncTriggers(database);
    }

    public final void onPostMigrate(@NonNull SupportSQLiteDatabase database) {
    }

    @NonNull
    public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase database) {
        HashMap _columnsBaseDevice = new HashMap<>(3);
        // The column arguments are name, affinity, not-null, primary-key position, default value
        // and origin. Position 1 marks address as the sole key column, and 0 is used for the
        // others.
        _columnsBaseDevice.put("address", new TableInfo.Column("address", "TEXT", true, 1, (String)null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaseDevice.put("name", new TableInfo.Column("name", "TEXT", true, 0, (String)null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaseDevice.put("random", new TableInfo.Column("random", "BLOB", true, 0, (String)null, TableInfo.CREATED_FROM_ENTITY));
        HashSet _foreignKeysBaseDevice = new HashSet<>(0);
        HashSet _indicesBaseDevice = new HashSet<>(1);
        _indicesBaseDevice.add(new TableInfo.Index("index_base_device_address", false, Arrays.asList("address"), Arrays.asList("ASC")));
        // Foreign keys are empty and the only index is the one on address, which matches
        // createAllTables.
        TableInfo _infoBaseDevice = new TableInfo("base_device", _columnsBaseDevice, _foreignKeysBaseDevice, _indicesBaseDevice);
        TableInfo _existingBaseDevice = TableInfo.read(database, "base_device");
        // Any difference from what TableInfo.read finds fails validation, and the message shows
        // both layouts. Otherwise the result is valid with no message.
        return !_infoBaseDevice.equals(_existingBaseDevice)? new RoomOpenHelper.ValidationResult(false, "base_device(com.galvozo.devicemanager.db.BaseDevice).\n Expected:\n" + _infoBaseDevice + "\n Found:\n" + _existingBaseDevice):new RoomOpenHelper.ValidationResult(true, (String)null);
    }
}
