/*
 * Implements the Room database that holds a single `purchases` table. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates the table and its three indices, drops it, forwards
 * create/open/destructive-migration events to registered callbacks, and checks the on-disk schema
 * against the expected one. The invalidation tracker observes only `purchases`, so queries on it
 * can be re-run when it changes. purchaseDao lazily builds one PurchaseDaoImpl bound to this
 * database and hands the same instance to every later caller.
 */
package com.ixtenix.felis.billing.core.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.PurchaseDao;
import app.storage.PurchaseDaoImpl;

public final class BillingDatabase_Impl
  extends BillingDatabase
{
  public static final int INITIAL_VALUE = 0;
  /**
   * Volatile so the unlocked read in purchaseDao sees a fully built instance published by another
   * thread.
   */
  public volatile PurchaseDao purchaseDao;
  
  public BillingDatabase_Impl() {}
  
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs)
  {
    // No automatic migrations are declared for this database, so a new empty list is returned.
    return new ArrayList();
  }
  
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker()
  {
    // Both maps are empty because there are no FTS shadow tables and no views; the tracker watches
    // only the `purchases` table.
    HashMap shadowTablesMap = new HashMap(0);
    HashMap viewTables = new HashMap(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, new String[] { "purchases" });
  }
  
  @Override
  public void clearAllTables()
  {
    // Room rejects this call on the main thread, because the delete and VACUUM below block on disk
    // I/O.
    super.assertNotMainThread();
    SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
    try
    {
      // The delete runs in a transaction: setTransactionSuccessful commits it, and if execSQL
      // throws, endTransaction in the finally block rolls it back.
      super.beginTransaction();
      database.execSQL("DELETE FROM `purchases`");
      super.setTransactionSuccessful();
      return;
    }
    finally
    {
      // These steps run even after a failure: the checkpoint copies WAL content into the main
      // file, and VACUUM runs only when no transaction is still open, since SQLite does not allow
      // VACUUM inside one.
      super.endTransaction();
      database.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!database.inTransaction()) {
        database.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration)
  {
    // Delegate(3) is schema version 3; the two hash strings are compared by RoomOpenHelper with
    // the identity hash stored in room_master_table, and the first must equal the value written in
    // createAllTables.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3)
    {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase database)
      {
        // This schema must stay identical to the expectations in onValidateSchema; changing a
        // column or index in one place only makes validation fail on open.
        database.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pId` TEXT NOT NULL, `tId` TEXT, `t` TEXT NOT NULL, `p` TEXT, `prS` INTEGER NOT NULL, `vS` INTEGER NOT NULL, `vD` TEXT, `iP` INTEGER NOT NULL, `c` TEXT, `pT` TEXT)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_pId` ON `purchases` (`pId`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_pId_t` ON `purchases` (`pId`, `t`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_pId_prS` ON `purchases` (`pId`, `prS`)");
        // One row with id 42 records the schema identity hash, which RoomOpenHelper reads on later
        // opens to detect schema changes.
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af92dc2423397fcf3eb0bcb8da8e1a9b')");
      }
      
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase database)
      {
        // Used for destructive migration: the table is dropped first, then each registered
        // callback is told via onDestructiveMigration.
        database.execSQL("DROP TABLE IF EXISTS `purchases`");
        if (BillingDatabase_Impl.this.mCallbacks != null) {
          Iterator iterator = BillingDatabase_Impl.this.mCallbacks.iterator();
          while (iterator.hasNext()) {
            ((RoomDatabase.Callback)iterator.next()).onDestructiveMigration(database);
          }
        }
      }
      
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase database)
      {
        if (BillingDatabase_Impl.this.mCallbacks != null) {
          Iterator iterator = BillingDatabase_Impl.this.mCallbacks.iterator();
          while (iterator.hasNext()) {
            ((RoomDatabase.Callback)iterator.next()).onCreate(database);
          }
        }
      }
      
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase database)
      {
        // The database is stored before the tracker is initialised and before callbacks run, so
        // anything they trigger already uses this connection.
        BillingDatabase_Impl.this.mDatabase = database;
        BillingDatabase_Impl.this.internalInitInvalidationTracker(database);
        if (BillingDatabase_Impl.this.mCallbacks != null) {
          Iterator iterator = BillingDatabase_Impl.this.mCallbacks.iterator();
          while (iterator.hasNext()) {
            ((RoomDatabase.Callback)iterator.next()).onOpen(database);
          }
        }
      }
      
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase database)
      {
        // Removes any FTS sync triggers before a migration changes tables.
        DBUtil.dropFtsSyncTriggers(database);
      }
      
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase database) {}
      
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase database)
      {
        // Each Column is (name, type, notNull, primaryKeyPosition, default, createdFrom); only id
        // has position 1, making it the sole primary key, and notNull mirrors the NOT NULL flags
        // in the CREATE statement.
        HashMap columns = new HashMap(11);
        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        columns.put("pId", new TableInfo.Column("pId", "TEXT", true, 0, null, 1));
        columns.put("tId", new TableInfo.Column("tId", "TEXT", false, 0, null, 1));
        columns.put("t", new TableInfo.Column("t", "TEXT", true, 0, null, 1));
        columns.put("p", new TableInfo.Column("p", "TEXT", false, 0, null, 1));
        columns.put("prS", new TableInfo.Column("prS", "INTEGER", true, 0, null, 1));
        columns.put("vS", new TableInfo.Column("vS", "INTEGER", true, 0, null, 1));
        columns.put("vD", new TableInfo.Column("vD", "TEXT", false, 0, null, 1));
        columns.put("iP", new TableInfo.Column("iP", "INTEGER", true, 0, null, 1));
        columns.put("c", new TableInfo.Column("c", "TEXT", false, 0, null, 1));
        columns.put("pT", new TableInfo.Column("pT", "TEXT", false, 0, null, 1));
        HashSet foreignKeys = new HashSet(0);
        // Three non-unique ascending indices, matching the CREATE INDEX statements by name and
        // column order.
        HashSet indices = new HashSet(3);
        indices.add(new TableInfo.Index("index_purchases_pId", false, Arrays.asList(new String[] { "pId" }), Arrays.asList(new String[] { "ASC" })));
        indices.add(new TableInfo.Index("index_purchases_pId_t", false, Arrays.asList(new String[] { "pId", "t" }), Arrays.asList(new String[] { "ASC", "ASC" })));
        indices.add(new TableInfo.Index("index_purchases_pId_prS", false, Arrays.asList(new String[] { "pId", "prS" }), Arrays.asList(new String[] { "ASC", "ASC" })));
        TableInfo expected = new TableInfo("purchases", columns, foreignKeys, indices);
        // Reads the actual table layout from the open database; on any mismatch the failure
        // message carries both descriptions, and RoomOpenHelper refuses to open the database.
        TableInfo existing = TableInfo.read(database, "purchases");
        if (!expected.equals(existing)) {
          return new RoomOpenHelper.ValidationResult(false, "purchases(com.ixtenix.felis.billing.core.database.Purchase).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "af92dc2423397fcf3eb0bcb8da8e1a9b", "1278afa832ee9392e05b3aa975a47a0e")).build());
  }
  
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs()
  {
    // No auto-migration spec classes are required, matching the empty list from getAutoMigrations.
    return new HashSet();
  }
  
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters()
  {
    HashMap typeConverters = new HashMap();
    // PurchaseDao is registered with an empty list: it needs no type converters.
    typeConverters.put(PurchaseDao.class, Collections.emptyList());
    return typeConverters;
  }
  
  @Override
  public PurchaseDao purchaseDao()
  {
    // Fast path: after the first call this returns without taking the lock.
    if (this.purchaseDao != null) {
      return this.purchaseDao;
    }
    synchronized (this)
    {
      // Checked again under the lock so that two threads passing the first check together still
      // create only one PurchaseDaoImpl.
      if (this.purchaseDao == null) {
        this.purchaseDao = new PurchaseDaoImpl(this);
      }
      return this.purchaseDao;
    }
  }
}
