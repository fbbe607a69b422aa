/*
 * Supplies Room's open-helper hooks for a one-table database of block_record rows, each keyed by
 * address and holding a non-null integer block_time. Room's open helper calls these hooks.
 * createAllTables builds the schema in a new file, and onValidateSchema compares an existing file
 * with the expected layout. dropAllTables clears the table during destructive migration. onCreate
 * and onOpen pass those events on to the callbacks registered on blockDb.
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

public final class BlockDbOpenDelegate extends RoomOpenHelper.Delegate {
    public final ABBlockDb_Impl blockDb;
    public BlockDbOpenDelegate(ABBlockDb_Impl db) {
        // Schema version 1. Room compares it with the version stored in the database file to
        // decide whether a migration is needed.
        super(1);
        blockDb = db;
    }

    @Override
    public final void createAllTables(@NonNull SupportSQLiteDatabase database) {
        // address is the primary key, so each address can appear in at most one row.
        database.execSQL("CREATE TABLE IF NOT EXISTS `block_record` (`address` TEXT NOT NULL, `block_time` INTEGER NOT NULL, PRIMARY KEY(`address`))");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_block_record_address` ON `block_record` (`address`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads row 42 back on open and compares the stored hash with the one it expects for
        // this schema.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '957358835a3d7330cca6470b33503d14')");
    }

    @Override
    public final void dropAllTables(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `block_record`");
        // Callbacks hear of the destructive migration only after the table is dropped, and only
        // when blockDb has a callback list. The count is read once, before the loop.
        if (ABBlockDb_Impl.getCallbackList(blockDb) != null) {
            int size = ABBlockDb_Impl.getCallbacks(blockDb).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback)ABBlockDb_Impl.callbacksOf(blockDb).get(i)).onDestructiveMigration(database);
            }
        }
    }

    @Override
    public final void onCreate(@NonNull SupportSQLiteDatabase database) {
        // Passes the first-creation event to each registered callback. Room calls this after
        // createAllTables has built the tables.
        if (ABBlockDb_Impl.callbackListOf(blockDb) != null) {
            int size = ABBlockDb_Impl.readCallbacks(blockDb).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback)ABBlockDb_Impl.fetchCallbacks(blockDb).get(i)).onCreate(database);
            }
        }
    }

    @Override
    public final void onOpen(@NonNull SupportSQLiteDatabase database) {
        // blockDb receives the opened database and sets up invalidation tracking before any
        // registered onOpen callback is invoked.
        ABBlockDb_Impl.setDatabase(blockDb, database);
        ABBlockDb_Impl.initInvalidationTracker(blockDb, database);
        if (ABBlockDb_Impl.loadCallbacks(blockDb) != null) {
            int size = ABBlockDb_Impl.currentCallbacks(blockDb).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback)ABBlockDb_Impl.registeredCallbacks(blockDb).get(i)).onOpen(database);
            }
        }
    }

    @Override
    public final void onPreMigrate(@NonNull SupportSQLiteDatabase database) {
        // This Room helper removes full-text-search sync triggers before migrations run.
        // onPostMigrate below does nothing.
        DBUtil.dropFtsSyncTriggers(database);
    }

    @Override
    public final void onPostMigrate(@NonNull SupportSQLiteDatabase database) {
    }
    @NonNull
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase database) {
        HashMap columns = new HashMap<>(2);
        // The arguments are name, affinity, not-null, primary-key position, default value and
        // origin. Position 1 marks address as the only key column, and 0 means the column is not
        // part of the key.
        columns.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("block_time", new TableInfo.Column("block_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        HashSet tables = new HashSet<>(0);
        HashSet fks = new HashSet<>(1);
        fks.add(new TableInfo.Index("index_block_record_address", false, Arrays.asList("address"), Arrays.asList("ASC")));
        // The empty set fills the foreign-key slot and the set holding the address index fills the
        // index slot, which matches the CREATE statements above.
        TableInfo infoRecord = new TableInfo("block_record", columns, tables, fks);
        TableInfo existRecord = TableInfo.read(database, "block_record");
        // Any difference in columns, keys or indices fails validation. The message shows both the
        // expected and the found layout, so the mismatch can be seen.
        if (!infoRecord.equals(existRecord)) {
            return new RoomOpenHelper.ValidationResult(false, "block_record(com.galvozo.devicemanager.db.BlockRecord).\n Expected:\n" + infoRecord + "\n Found:\n" + existRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
