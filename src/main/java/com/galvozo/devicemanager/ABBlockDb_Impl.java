/*
 * Room database implementation for a single block_record table, served through one lazily built
 * BlockRecordDao_Impl. The Room base class obtains its open helper and invalidation tracker from
 * createOpenHelper and createInvalidationTracker, and schema create and open events then flow to
 * BlockDbOpenDelegate. clearAllTables empties the table and then compacts the file. Static helpers
 * let outside code read the inherited mCallbacks list, replace mDatabase and run the inherited
 * tracker setup.
 */
package com.galvozo.devicemanager;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galvozo.devicemanager.db.BlockRecordDao;
import com.galvozo.devicemanager.db.BlockRecordDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ABBlockDb_Impl extends ABBlockDb {
   /**
    * Volatile so that the unlocked check in getBlockRecordDao never sees a half-built DAO.
    */
   public volatile BlockRecordDao_Impl _blockRecordDao;

   // Static accessors for protected RoomDatabase state
   public static List getCallbacks(ABBlockDb_Impl impl) {
      // Returns the field itself, not a copy, so callers share the live list; every other callback
      // accessor below does the same.
      return impl.mCallbacks;
   }

   public static List getCallbackList(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List callbacksOf(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List callbackListOf(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List readCallbacks(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List fetchCallbacks(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List loadCallbacks(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List currentCallbacks(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List registeredCallbacks(ABBlockDb_Impl impl) {
      return impl.mCallbacks;
   }

   /**
    * Only swaps the mDatabase handle; the tracker is wired separately through
    * initInvalidationTracker.
    */
   public static void setDatabase(ABBlockDb_Impl impl, SupportSQLiteDatabase database) {
      impl.mDatabase = database;
   }

   public static void initInvalidationTracker(ABBlockDb_Impl impl, SupportSQLiteDatabase database) {
      impl.internalInitInvalidationTracker(database);
   }

   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The two fixed strings are the schema hashes RoomOpenHelper checks against the opened file,
      // and the helper is registered as the SQLite callback so create, open and upgrade events
      // reach the delegate.
      RoomOpenHelper helper = new RoomOpenHelper(configuration, new BlockDbOpenDelegate(this), "957358835a3d7330cca6470b33503d14", "2340104d4e419b1576c385c64dfa3721");
      return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(helper).build());
   }

   public InvalidationTracker createInvalidationTracker() {
      // Only block_record is observed; the two empty maps declare no shadow tables and no views.
      return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[]{"block_record"});
   }

   public void clearAllTables() {
      this.assertNotMainThread();
      SupportSQLiteDatabase writableDatabase = this.getOpenHelper().getWritableDatabase();

      try {
         // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls the
         // delete back.
         this.beginTransaction();
         writableDatabase.execSQL("DELETE FROM `block_record`");
         this.setTransactionSuccessful();
      } finally {
         this.endTransaction();
         // Runs even after a failed delete; VACUUM is skipped while an outer transaction is still
         // open, because SQLite refuses VACUUM inside a transaction.
         writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!writableDatabase.inTransaction()) {
            writableDatabase.execSQL("VACUUM");
         }

      }
   }

   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap map = new HashMap();
      map.put(BlockRecordDao.class, BlockRecordDao_Impl.getRequiredConverters());
      return map;
   }

   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public final BlockRecordDao getBlockRecordDao() {
      // Double-checked locking: the lock on this makes concurrent first calls create exactly one
      // DAO.
      if (this._blockRecordDao != null) {
         return this._blockRecordDao;
      } else {
         synchronized (this) {
            if (this._blockRecordDao == null) {
               this._blockRecordDao = new BlockRecordDao_Impl(this);
            }

            return this._blockRecordDao;
         }
      }
   }
}
