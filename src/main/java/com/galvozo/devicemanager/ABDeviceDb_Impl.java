/*
 * Room database implementation for a single base_device table, accessed through one lazily created
 * BaseDeviceDao_Impl. The Room base class asks createOpenHelper for the SQLite helper and
 * createInvalidationTracker for change tracking, and open and schema events are then handled by
 * DeviceDbOpenDelegate. clearAllTables deletes every row and then checkpoints and vacuums the
 * file. Static helpers expose the inherited mCallbacks list, overwrite mDatabase and trigger the
 * inherited tracker initialisation from outside the class.
 */
package com.galvozo.devicemanager;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galvozo.devicemanager.db.BaseDeviceDao;
import com.galvozo.devicemanager.db.BaseDeviceDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ABDeviceDb_Impl extends ABDeviceDb {
   /**
    * Volatile so a thread taking the fast path in getBaseDeviceDao sees a fully constructed DAO.
    */
   public volatile BaseDeviceDao_Impl _baseDeviceDao;

   // Static accessors for protected RoomDatabase state
   public static List getCallbacks(ABDeviceDb_Impl impl) {
      // Hands back the inherited list object itself; each callback accessor below returns that
      // same reference.
      return impl.mCallbacks;
   }

   public static List getCallbackList(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List callbacksOf(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List callbackListOf(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List readCallbacks(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List fetchCallbacks(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List loadCallbacks(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List currentCallbacks(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static List registeredCallbacks(ABDeviceDb_Impl impl) {
      return impl.mCallbacks;
   }

   public static void setDatabase(ABDeviceDb_Impl impl, SupportSQLiteDatabase database) {
      // Replaces only the database handle; initInvalidationTracker has to be called on its own to
      // attach the tracker.
      impl.mDatabase = database;
   }

   public static void initInvalidationTracker(ABDeviceDb_Impl impl, SupportSQLiteDatabase database) {
      impl.internalInitInvalidationTracker(database);
   }

   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // RoomOpenHelper compares the two fixed hash strings with those recorded in the database
      // file, and the built helper is set as the SQLite callback so lifecycle events reach
      // DeviceDbOpenDelegate.
      RoomOpenHelper helper = new RoomOpenHelper(configuration, new DeviceDbOpenDelegate(this), "aceb51004628f9518e316da307c8bc22", "74b7307df40bbc080504be55ac21eeb5");
      return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(helper).build());
   }

   public InvalidationTracker createInvalidationTracker() {
      // Changes are tracked for base_device alone; the empty maps mean no shadow tables and no
      // views.
      return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[]{"base_device"});
   }

   public void clearAllTables() {
      this.assertNotMainThread();
      SupportSQLiteDatabase writableDatabase = this.getOpenHelper().getWritableDatabase();

      try {
         // An exception from the DELETE leaves the transaction unmarked, so endTransaction rolls
         // it back.
         this.beginTransaction();
         writableDatabase.execSQL("DELETE FROM `base_device`");
         this.setTransactionSuccessful();
      } finally {
         this.endTransaction();
         // The finally block runs this on success and failure alike; VACUUM only runs once no
         // transaction remains open, since SQLite rejects it inside one.
         writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!writableDatabase.inTransaction()) {
            writableDatabase.execSQL("VACUUM");
         }

      }
   }

   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap map = new HashMap();
      map.put(BaseDeviceDao.class, BaseDeviceDao_Impl.getRequiredConverters());
      return map;
   }

   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public final BaseDeviceDao getBaseDeviceDao() {
      // Checked once without the lock and again under it, so racing first calls still share one
      // DAO instance.
      if (this._baseDeviceDao != null) {
         return this._baseDeviceDao;
      } else {
         synchronized (this) {
            if (this._baseDeviceDao == null) {
               this._baseDeviceDao = new BaseDeviceDao_Impl(this);
            }

            return this._baseDeviceDao;
         }
      }
   }
}
